/*
 * Constant function: evaluate returns 0.0 for every input, ignoring its argument.
 */
package unnamed;

final class ZeroFunction implements RealFunction {

	@Override
	public final double evaluate(double v) {
		return 0.0;
	}
}
