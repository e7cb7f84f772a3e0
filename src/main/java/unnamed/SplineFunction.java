/*
 * Interpolating curve through the points (xs[i], ys[i]), used as a function of x. The constructor
 * solves for cubic B-spline control values d so that each data point is reached, turns them into
 * Bezier nodes, and stores per-segment cubic coefficients for x and y. evaluate finds the segment
 * holding v, solves the x cubic for the curve parameter t and returns y at that t. xs is taken as
 * increasing, and both arrays are kept as given.
 */
package unnamed;

import Jama.Matrix;

public final class SplineFunction implements RealFunction {

	private BezierCurve[] nodes;
	private double[][] xCoeffs;
	private double[][] yCoeffs;
	private double[] workspace= new double[4];
	private final int count;
	private double[] xs;
	private double[] ys;

	public SplineFunction(double[] xs, double[] ys) {

		this.xs = xs;
		this.ys = ys;

		this.count= xs.length;

		// Only count > 3 builds coefficients; count == 3 is answered in evaluate with ys[1].
		if (count > 3) {
			this.xCoeffs = new double[count - 1][];
			this.yCoeffs = new double[count - 1][];

			// One unknown per interior point; each row states (d[i-1] + 4 d[i] + d[i+1]) / 6 =
			// x[i], using the matrix from buildSystemMatrix.
			Matrix right1 = new Matrix(count - 2, 1);
			Matrix right2 = new Matrix(count - 2, 1);

			for (int i = 1; i < count - 3; i++) {
				right1.set(i, 0, xs[i + 1]);
				right2.set(i, 0, ys[i + 1]);
			}

			// The end values are fixed at d[0] = xs[0] and d[count-1] = xs[count-1], so their 1/6
			// share moves to the right side; for count = 5 the rows are xs[1] - xs[0]/6, xs[2],
			// xs[3] - xs[4]/6.
			right1.set(0, 0, xs[1] - xs[0] /6.0);
			right2.set(0, 0, ys[1] - ys[0] /6.0);

			right1.set(count-3, 0, xs[count-2] - xs[count-1] /6.0);
			right2.set(count-3, 0, ys[count-2] - ys[count-1] /6.0);

			Matrix left= buildSystemMatrix(count-2);

			Matrix c1= left.solve(right1);
			Matrix c2= left.solve(right2);

			double[] d1= new double[count];
			double[] d2= new double[count];

			d1[0] = xs[0];
			d2[0] = ys[0];
			d1[count - 1] = xs[count-1];
			d2[count - 1] = ys[count-1];

			for (int i = 1; i < count - 1; i++) {
				d1[i] = c1.get(i - 1, 0);
				d2[i] = c2.get(i - 1, 0);
			}

			this.nodes= new BezierCurve[count];

			//start node
			nodes[0]= new BezierCurve(xs[0],ys[0],xs[0]-2.0/3.0*(d1[1]-d1[0]),ys[0]-2.0/3.0*(d2[1]-d2[0]),xs[0]+2.0/3.0*(d1[1]-d1[0]),ys[0]+2.0/3.0*(d2[1]-d2[0]),true,true);

			// Each interior node sits on its data point with handles 1/3 and 2/3 of the way
			// between neighbouring control values; the end nodes above mirror their handles about
			// the end point.
			for(int i=1; i<count-1; i++){
				nodes[i]= new BezierCurve(xs[i],ys[i],1.0/3.0*d1[i-1]+2.0/3.0*d1[i],1.0/3.0*d2[i-1]+2.0/3.0*d2[i],1.0/3.0*d1[i+1]+2.0/3.0*d1[i],1.0/3.0*d2[i+1]+2.0/3.0*d2[i],true,true);
			}

			//end node
			nodes[count-1]= new BezierCurve(xs[count-1],ys[count-1],xs[count-1]+2.0/3.0*(d1[count-2]-d1[count-1]),ys[count-1]+2.0/3.0*(d2[count-2]-d2[count-1]),xs[count-1]-2.0/3.0*(d1[count-2]-d1[count-1]),ys[count-1]-2.0/3.0*(d2[count-2]-d2[count-1]),true,true);

			for (int i = 0; i < count - 1; i++) {
				xCoeffs[i] = nodes[i].xCoefficients(nodes[i+1]);
				yCoeffs[i] = nodes[i].yCoefficients(nodes[i+1]);
			}
		}

	}

	@Override
	public final double evaluate(double v) {

		if(v < xs[0]){
			throw new IllegalArgumentException("x = "+v+" is too small");
		}

		if(v > xs[count-1]){
			throw new IllegalArgumentException("x = "+v+" is too big");
		}

		if(count == 3){
			return ys[1];
		}

		if(count == 2 && v != xs[1]){
			return ys[0] + (ys[1] - ys[0]) * (v - xs[0]) / (xs[1] - xs[0]);
		}

		if(v == xs[count-1]){
			return ys[count-1];
		}

		int i;
		// Segment i is the one with xs[i] <= v < xs[i+1]; a v equal to a knot returns its y
		// directly.
		for (i= 0; i < count - 1; i++) {

			if (v < xs[i+1]) {

				if(v == xs[i]){
					return ys[i];
				}
				System.arraycopy(xCoeffs[i], 0, workspace, 0, 4);

				// solve x(t) = v for the curve parameter t
				workspace[0] = workspace[0] - v;
				int numSolutions;
				// Coefficients run constant term first, so subtracting v from entry 0 gives x(t) -
				// v; the roots overwrite workspace, which every call reuses.
				if ((numSolutions = MathUtil.solveCubic(workspace, workspace)) == 0) {
					AppContext.log.warning("no solution in BSpineFunction");
					throw new RuntimeException();
				}

				boolean solutionInRange= false;
				double s= 0.;

				// Takes the first root in [0, 1]; other roots of the cubic fall outside this
				// segment.
				for (int i1 = 0; i1 < numSolutions; i1++) {
					s= workspace[i1];
					if (s>=0.0 && s<=1.0) {
						solutionInRange= true;
						break;
					}
				}
				if (!solutionInRange) {
					AppContext.log.warning("no solution in range in BSpineFunction. x = "+v+", args: "+MathUtil.toDisplayString(xs));
					throw new RuntimeException();
				}
				return BezierCurve.evaluatePolynomial(s, yCoeffs[i]);
			}
		}
		AppContext.log.warning("no solution in BSpineFunction");
		throw new RuntimeException();
	}

	/**
	 * Tridiagonal matrix with 2/3 on the diagonal and 1/6 beside it; n = 3 gives rows [2/3, 1/6,
	 * 0], [1/6, 2/3, 1/6], [0, 1/6, 2/3].
	 */
	private static Matrix buildSystemMatrix(int n) {
		Matrix ret= new Matrix(n, n);
		for(int i=0; i<n; i++){
			ret.set(i, i, 2.0/3.0);
			if(i!=0){
				ret.set(i, i-1, 1.0/6.0);
			}
			if(i!=n-1){
				ret.set(i, i+1, 1.0/6.0);
			}
		}
		return ret;
	}

}
