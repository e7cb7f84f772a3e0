/*
 * Single-method contract for a real function of one real variable, y = evaluate(x).
 */
package unnamed;

public interface RealFunction {

	public double evaluate(double v);
}
