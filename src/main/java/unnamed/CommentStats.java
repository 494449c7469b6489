/*
 * Rating summary for a comment list: the average score, the number of ratings and the per-star
 * counts. It is filled from server text and read by the page's header and by the cache writer.
 */
package unnamed;

public class CommentStats
{

    public CommentStats()
    {
    }

    public float getAverageScore()
    {
        return averageScore;
    }

    /**
     * The server value is an integer on a doubled scale and is halved here: "7" gives 3.5, while
     * empty or unparseable text gives 0.
     */
    public void setAverageScore(String value)
    {
    	int rawScore = 0;
    	if(!StringUtils.isEmpty(value)){
    		try{
    			rawScore = Integer.parseInt(value);
    		}catch (NumberFormatException e) {
    			Logger.error(e);
    		}
    	}
        averageScore = rawScore * 0.5F;
    }

    public int getScoreCount()
    {
        return scoreCount;
    }

    public void setScoreCount(int scoreCount)
    {
        this.scoreCount = scoreCount;
    }

    public int[] getStarCounts()
    {
        return starCounts;
    }

    public void setStarCounts(int[] starCounts)
    {
        this.starCounts = starCounts;
    }

    private float averageScore;
    private int scoreCount;
    /**
     * Package-visible so that CacheCommentsTask can fill in zeros when it is null.
     */
    int starCounts[];
}
