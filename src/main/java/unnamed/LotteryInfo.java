package unnamed;

public class LotteryInfo
{

    private int points;

    private String giftDesc;

    private String remark;

    private boolean display;

    /**
     * Fields start at defaults: points 0, display false and the strings null.
     */
    public LotteryInfo()
    {
    }

    /**
     * @return the points
     */
    public int getPoints()
    {
        return points;
    }

    /**
     * @param points the points to set
     */
    public void setPoints(int points)
    {
        this.points = points;
    }

    /**
     * @return the giftDesc
     */
    public String getGiftDesc()
    {
        return giftDesc;
    }

    /**
     * @param giftDesc the giftDesc to set
     */
    public void setGiftDesc(String giftDesc)
    {
        this.giftDesc = giftDesc;
    }

    /**
     * @return the remark
     */
    public String getRemark()
    {
        return remark;
    }

    /**
     * @param remark the remark to set
     */
    public void setRemark(String remark)
    {
        this.remark = remark;
    }

    public boolean isDisplay()
    {
        return display;
    }

    public void setDisplay(boolean display)
    {
        this.display = display;
    }

    @Override
    public String toString()
    {
        // The labels mPayPoints, mGiftDesc and mRemark differ from the field names, so searches in
        // logged text must use these labels.
        return "LotteryInfo [mPayPoints=" + points + ", mGiftDesc=" + giftDesc + ", mRemark="
                + remark + ", isDisplay=" + display + "]";
    }

}
