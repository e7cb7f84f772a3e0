/*
 * Precomputes 101 rows along the board length, each holding a position and the keel height plus
 * the cross section's minZ and maxZ. Gap queries snap x to the nearest row.
 */
package unnamed;

public final class SpacingTable
{
    private HullModel vehicle;
    public double[][] table;

    public SpacingTable(HullModel vehicle)
    {
        this(vehicle, (byte) 0);
    }

    private SpacingTable(HullModel vehicle, byte pad)
    {
        this.vehicle = vehicle;
        double bl = vehicle.getBoardLength();
        table = new double[101][];
        double step = bl / 100.0;
        // The first row sits at 0.001 instead of 0, and the last is clamped to bl - 0.001 once x
        // reaches bl, which keeps both ends inside the board.
        double x = 0.001;
        boolean firstTime = true;
        for (int j = 0; j <= 100; j++) {
            double keelHt = vehicle.getKeelHeightAt(x);
            Bounds crossSection = Station.findIntermediate(vehicle, x);
            table[j] = new double[] { x, keelHt + crossSection.minZ, keelHt + crossSection.maxZ };

            if (firstTime) {
                firstTime = false;
                x = 0.0;
            }
            x = x + step;
            if (x >= bl) {
                x = bl - 0.001;
            }
        }
    }

    /**
     * Returns zero or a negative amount: column 1 minus the keel height at the row, zeroed within
     * 0.005 below it. An x outside the table gives zero.
     */
    public final double getUpperGap(double x)
    {
        int index = findRow(x);
        if (index == -1) {
            return 0.0;
        }
        double position = table[index][0];
        double topZ = table[index][1];
        double keelHeight = vehicle.getKeelHeightAt(position);
        if (topZ >= keelHeight - 0.005) {
            return 0.0;
        }
        return topZ - keelHeight;
    }

    /**
     * Also returns zero or a negative amount, comparing column 2 with keel height plus difference
     * at the row, using a tolerance of 0.01.
     */
    public final double getLowerGap(double x)
    {
        int index = findRow(x);
        if (index == -1) {
            return 0.0;
        }
        double position = table[index][0];
        double bottomZ = table[index][2];
        double keelHeight = vehicle.getKeelHeightAt(position) + vehicle.getDifferenceAt(position);
        if (bottomZ <= keelHeight + 0.01) {
            return 0.0;
        }
        return keelHeight - bottomZ;
    }

    /**
     * Returns the nearer of the two bracketing rows, with ties going to the later one. With rows
     * at 2.0 and 3.0, 2.4 maps to the first and 2.5 to the second.
     */
    private int findRow(double x)
    {
        for (int i = 0; i < table.length - 1; i++) {
            if (x >= table[i][0] && x <= table[i + 1][0]) {
                if (x - table[i][0] < table[i + 1][0] - x) {
                    return i;
                }
                return i + 1;
            }
        }
        return -1;
    }
}
