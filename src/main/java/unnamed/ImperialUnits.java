/*
 * Converts lengths held in centimetres into feet, inches and fractional-inch text or numbers. The
 * static initializer builds two threshold tables once; they hold the midpoints between adjacent
 * eighths and between adjacent sixteenths of an inch. formatInches and formatSixteenths compare a
 * length's fractional inch against these tables to round it to the nearest fraction. The other
 * methods round to hundredths, split a length into feet and inches, or map a sixteenth count to a
 * reduced fraction string. The two tables are the only shared state.
 */
package unnamed;

/**
 * Central class for converting to and from internal units.
 */
public final class ImperialUnits {

	/**
	 * Entry i holds (2i+1)/32, the midpoint between i/16 and (i+1)/16 inch. For example, entry 0
	 * is 1/32, so anything below 1/32 rounds to no fraction.
	 */
	private static double[] sixteenthThresholds = new double[16];
	/**
	 * Entry i holds (2i+1)/16, the midpoint between i/8 and (i+1)/8 inch. For example, entry 1 is
	 * 0.1875.
	 */
	private static double[] eighthThresholds = new double[8];

	static {
		int numer = 1;
		for (int i = 0; i < sixteenthThresholds.length; ++i) {
			sixteenthThresholds[i] = numer / (double) 32;
			numer += 2;
		}

		numer = 1;
		for (int i = 0; i < eighthThresholds.length; ++i) {
			eighthThresholds[i] = numer / (double) 16;
			numer += 2;
		}

	}

	public static double toMillimeters(double centimeters) { return centimeters * 10.0; }

	/** The number of centimeters in one foot. */
	public static double centimetersPerFoot() { return 30.48; }

	/**
	 * Format a dimension as inches.
	 *
	 * @param centimeters the internal unit to be formatted as inches
	 */
	public static String formatInches(double centimeters) {
		double inches = centimeters / 2.54;
		double[] thresholds = ImperialUnits.eighthThresholds;

		// The % 12 keeps only the inches past the last whole foot, so 30 inches formats as "6".
		double remainder = inches % 12.0;
		int floor = (int) Math.floor(remainder);
		double delta = remainder - floor;

		String fraction = "";
		// For example, 7.3 inches gives floor 7 and delta 0.3, which falls between 0.1875 and
		// 0.3125, so the result is "7 1/4".
		if (delta >= 0 && delta < thresholds[0]) { fraction = ""; }
		else if (delta >= thresholds[0] && delta < thresholds[1]) { fraction = "1/8"; }
		else if (delta >= thresholds[1] && delta < thresholds[2]) { fraction = "1/4"; }
		else if (delta >= thresholds[2] && delta < thresholds[3]) { fraction = "3/8"; }
		else if (delta >= thresholds[3] && delta < thresholds[4]) { fraction = "1/2"; }
		else if (delta >= thresholds[4] && delta < thresholds[5]) { fraction = "5/8"; }
		else if (delta >= thresholds[5] && delta < thresholds[6]) { fraction = "3/4"; }
		else if (delta >= thresholds[6] && delta < thresholds[7]) {
			fraction = "7/8";
		}
		else {
			// A fraction of 15/16 or more rounds up to the next whole inch with no fraction; for
			// example, 5.95 inches gives "6".
			floor++;
		}

		String result;
		if (fraction.equals("")) { result = Integer.toString(floor); }
		else {
			result = floor + " " + fraction;
		}
		return result;
	}

	/**
	 * Format a dimension as inches, rounding to nearest hundredth.  Inches are relative to the
	 * current feet value.
	 */
	public static String roundedInchesInFoot(double centimeters) {
		// Unlike roundedInches, this drops the whole feet. For example, 40 cm is 15.748 inches,
		// leaving 3.748, which rounds to "3.75".
		double inches = centimeters / 2.54 % 12.0;
		// Math.round on the value scaled by 100 rounds to two decimals; Double.toString prints
		// whole values with a trailing ".0".
		double rounded = Math.round(inches * 100) / 100.0;
		return Double.toString(rounded);
	}

	/**
	 * Format a dimension as inches, rounding to nearest hundredth.  Inches are NOT relative to the
	 * current feet value.
	 */
	public static String roundedInches(double centimeters) {
		double inches = centimeters / 2.54;
		double rounded = Math.round(inches * 100) / 100.0;
		return Double.toString(rounded);
	}

	/**
	 * Pairs wholeFeet with roundedInchesInFoot, so 40 cm gives {"1", "3.75"}.
	 */
	public static String[] feetAndInchesStrings(double centimeters) {
		String[] result = new String[2];
		result[0] = ImperialUnits.wholeFeet(centimeters);
		result[1] = ImperialUnits.roundedInchesInFoot(centimeters);
		return result;
	}

	public static double[] feetAndInchesValues(double centimeters) {
		double[] result = new double[2];
		double inches = centimeters / 2.54;
		// Math.floor makes negative lengths give a negative foot count, and the inches below are
		// taken relative to that floor, so they are never negative.
		result[0] = Math.floor(inches / 12);
		// For example, -10 inches gives a floor of -1 foot and 2 inches; 40 cm gives 1 foot and
		// about 3.75 inches.
		result[1] = inches - result[0] * 12;
		return result;
	}

	public static String wholeFeet(double centimeters) {
		// The int cast truncates toward zero before the integer division. So -10 inches gives 0
		// feet here, while feetAndInchesValues gives -1.
		return Integer.toString((int) (centimeters / 2.54) / 12);
	}

	public static String formatSixteenths(double centimeters) {
		// The sign is stripped so rounding works on the magnitude, then "-" is prefixed at the
		// end. For example, 1.3 inches has delta 0.3, which lies between 9/32 and 11/32, giving "1
		// 5/16".
		boolean negative = centimeters < 0;
		if (negative) { centimeters = -centimeters; }
		double inches = centimeters / 2.54;
		double[] thresholds = ImperialUnits.sixteenthThresholds;

		int floor = (int) Math.floor(inches);
		double delta = inches - floor;

		String fraction;
		if (delta >= 0 && delta < thresholds[0]) { fraction = ""; }
		else if (delta >= thresholds[0] && delta < thresholds[1]) { fraction = "1/16"; }
		else if (delta >= thresholds[1] && delta < thresholds[2]) { fraction = "1/8"; }
		else if (delta >= thresholds[2] && delta < thresholds[3]) { fraction = "3/16"; }
		else if (delta >= thresholds[3] && delta < thresholds[4]) { fraction = "1/4"; }
		else if (delta >= thresholds[4] && delta < thresholds[5]) { fraction = "5/16"; }
		else if (delta >= thresholds[5] && delta < thresholds[6]) { fraction = "3/8"; }
		else if (delta >= thresholds[6] && delta < thresholds[7]) { fraction = "7/16"; }
		else if (delta >= thresholds[7] && delta < thresholds[8]) { fraction = "1/2"; }
		else if (delta >= thresholds[8] && delta < thresholds[9]) { fraction = "9/16"; }
		else if (delta >= thresholds[9] && delta < thresholds[10]) { fraction = "5/8"; }
		else if (delta >= thresholds[10] && delta < thresholds[11]) { fraction = "11/16"; }
		else if (delta >= thresholds[11] && delta < thresholds[12]) { fraction = "3/4"; }
		else if (delta >= thresholds[12] && delta < thresholds[13]) { fraction = "13/16"; }
		else if (delta >= thresholds[13] && delta < thresholds[14]) { fraction = "7/8"; }
		else if (delta >= thresholds[14] && delta < thresholds[15]) { fraction = "15/16"; }
		else {
			// A fraction at or above 31/32 rounds up to the next inch; the fraction stays empty,
			// so the result still ends in a space, as in "2 ".
			floor++;
			fraction = "";
		}

		String result = floor + " " + fraction;
		if (negative) { result = "-" + result; }
		return result;
	}

	/**
	 * Works on the magnitude: it rounds the fraction to the nearest sixteenth, then carries 16
	 * sixteenths into an inch and 12 inches into a foot. For example, 11.98 inches gives
	 * round(15.68) = 16, which carries to {1, 0, 0}.
	 */
	public static int[] toFeetInchesSixteenths(double centimeters) {
		boolean isNegative = false;
		if (centimeters < 0.0) {
			isNegative = true;
			centimeters = -centimeters;
		}
		double totalInches = centimeters / 2.54;
		int floor = (int) Math.floor(totalInches);
		double delta = totalInches - floor;
		// floor is non-negative here, so the integer division already equals its floor.
		int feet = (int) Math.floor(floor / 12);
		int inches = floor - (feet * 12);
		int sixteenths = (int) Math.round(delta * 16);
		if (sixteenths == 16) {
			sixteenths = 0;
			inches++;
			if (inches == 12) {
				inches = 0;
				feet++;
			}
		}

		// The minus sign goes only on the first non-zero component. For example, -13 inches gives
		// {-1, 1, 0} and -0.5 inch gives {0, 0, -8}.
		if (isNegative) {
			if (feet == 0) {
				if (inches == 0) {
					return new int[]{ feet, inches, -sixteenths };
				}
				else {
					return new int[]{ feet, -inches, sixteenths };
				}
			}
			else {
				return new int[]{ -feet, inches, sixteenths };
			}
		}

		return new int[]{ feet, inches, sixteenths };
	}

	/**
	 * Even counts reduce to eighths, quarters or a half, and 0 gives an empty string. Any other
	 * value, including odd, negative or out-of-range ones, is shown over 16; for example, 5 gives
	 * "5/16".
	 */
	public static String sixteenthFraction(int sixteenths) {
		switch (sixteenths) {
			case 4 :
				return "1/4";
			case 8 :
				return "1/2";
			case 12 :
				return "3/4";
			case 2 :
				return "1/8";
			case 6 :
				return "3/8";
			case 10 :
				return "5/8";
			case 14 :
				return "7/8";

			case 0 :
				return "";
		}

		return sixteenths + "/16";
	}
}
