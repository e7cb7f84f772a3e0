/*
 * Constant function: evaluate returns 1.0 for every input, ignoring its argument.
 */
package unnamed;

final class UnitFunction implements RealFunction {

	@Override
	public final double evaluate(double v) {
		return 1.0;
	}
}
