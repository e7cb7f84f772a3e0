/*
 * Constant function like a zero function: evaluate returns 0.0 whatever the argument.
 */
package unnamed;

final class NullFunction implements RealFunction {

	@Override
	public final double evaluate(double v) {
		return 0.0;
	}
}
