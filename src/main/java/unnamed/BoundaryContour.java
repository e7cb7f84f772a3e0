/*
 * Holds contour points plus start indices for its bottom, rail, top-rail, shoulder and top runs,
 * which toString turns into run sizes; markers not given stay -1.
 */
package unnamed;

public final class BoundaryContour {

	public double[][] points;
	private int topStart;
	private int shoulderStart;
	private int topRailStart;
	private int railStart;
	private int botStart;
	public ContourBuilder type;

	private BoundaryContour(double[][] points){
		this.topStart=-1;
		this.shoulderStart=-1;
		this.topRailStart=-1;
		this.railStart=-1;
		this.botStart=-1;
		this.points=points;
	}

	public BoundaryContour(double[][] points, ContourBuilder type) {
		this(points);
		this.type=type;
	}

	public BoundaryContour(double[][] points, int railStart, int topRailStart, int shoulderStart, int topStart){
		this(points);
		this.railStart=railStart;
		this.topRailStart=topRailStart;
		this.shoulderStart=shoulderStart;
		this.topStart=topStart;
	}

	@Override
	public final String toString(){
		StringBuffer sb=new StringBuffer();
		sb.append("(contour: ");
		sb.append("size = ").append(points.length);
		// Run sizes are differences of neighbouring markers; no constructor sets botStart, so bot
		// size is railStart + 1. Example: 40 points with markers 5, 12, 20, 30 print bot 6, bot
		// rail 7, top rail 8, shoulder 10, top 10.
		sb.append(", bot size = ").append(railStart-botStart);
		sb.append(", bot rail size = ").append(topRailStart-railStart);
		sb.append(", top rail size = ").append(shoulderStart-topRailStart);
		sb.append(", top shoulder size = ").append(topStart-shoulderStart);
		sb.append(", top size = ").append(points.length-topStart);
		return sb.toString();
	}
}
