package unnamed;

/**
 * The sum of two curves of a hull model.
 */
final class SumFunction
    implements RealFunction {

    private HullModel source;

    // Constructor.
    SumFunction(HullModel source) {
        this.source = source;
    }

    @Override
    public final double evaluate(double x) {
        // Sums the keelCurve and baseCurve values of the model at the same x.
        return source.keelCurve.yAt(x) + source.baseCurve.yAt(x);
    }
}
