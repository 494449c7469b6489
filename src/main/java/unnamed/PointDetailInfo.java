/*
 * Holds one line of points detail: a description, a point count, a plus flag and a completion time
 * kept as a string, with toString printing all four.
 */
package unnamed;

/**
 * 明细信息
 */
public class PointDetailInfo {

	private String pointDesc;
	private int pointCount;
	/**
	 * Stored as given and not interpreted here; it reads 0 until set.
	 */
	private int plusFlag;
	private String pointDoneTime;

	public String getPointDesc() {
		return pointDesc;
	}

	public void setPointDesc(String pointDesc) {
		this.pointDesc = pointDesc;
	}

	public int getPointCount() {
		return pointCount;
	}

	public void setPointCount(int pointCount) {
		this.pointCount = pointCount;
	}

	public void setPlusFlag(int plusFlag) {
		this.plusFlag = plusFlag;
	}

	public int getPlusFlag() {
		return plusFlag;
	}

	public String getPointDoneTime() {
		return pointDoneTime;
	}

	public void setPointDoneTime(String pointDoneTime) {
		this.pointDoneTime = pointDoneTime;
	}

	@Override
	public String toString() {
		return "PointDetailInfo [mPointDesc=" + pointDesc + ", mPointCount="
				+ pointCount + ", mPlusFlag=" + plusFlag + ", mPointDoneTime="
				+ pointDoneTime + "]";
	}

}
