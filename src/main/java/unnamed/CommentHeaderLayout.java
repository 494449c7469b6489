/*
 * Builds a rating summary header: an inflated left block shows the average score, the comment
 * count and a star bar, and a bar chart of per-score rows sits to its right. The constructor takes
 * every padding, color and size from the activity's theme. A single setScore call then fills all
 * four views.
 */
package unnamed;

import android.view.View;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.azyx.R;

public class CommentHeaderLayout extends RelativeLayout
{
    private View headerView;
    
    private TextView averageTopText;
    
    private TextView averageBottomText;
    
    private RatingBar ratingBar;
    
    private BarChartView scoreBar;
    
    public CommentHeaderLayout(MarketActivity context)
    {
        super(context);
        this.setClickable(false);
        
        int paddingLeft = context.getThemeDimensionPixel(R.dimen.comment_header_padding_left);
        int paddingRight = context.getThemeDimensionPixel(R.dimen.comment_header_padding_right);
        int paddingTop = context.getThemeDimensionPixel(R.dimen.comment_header_padding_top);
        int paddingBottom = context.getThemeDimensionPixel(R.dimen.comment_header_padding_bottom);
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        
        headerView = context.inflate(R.layout.comment_header_left);
        // RelativeLayout rules anchor to view ids, so the chart's RIGHT_OF rule below needs this
        // id to place the chart beside this block.
        headerView.setId(1);
        averageTopText = (TextView) headerView.findViewById(R.id.txt_average_top);
        averageBottomText = (TextView) headerView.findViewById(R.id.txt_average_bottom);
        ratingBar = (RatingBar) headerView.findViewById(R.id.rating);
        addView(headerView);
        
        scoreBar = new BarChartView(context);
        // Both text colors come from the same theme color, and both text sizes below use the same
        // dimension, so the chart's two text kinds look alike.
        scoreBar.setTextColors(context.getThemeColor(R.color.strib_font_color), context.getThemeColor(R.color.strib_font_color));
        
        int textSize = context.getThemeDimensionPixel(R.dimen.detail_comment_header_bar_text_size);
        scoreBar.setTextSizes(textSize, textSize);
        scoreBar.setBarColor(context.getThemeColor(R.color.score_bar_color));
        scoreBar.setBarHeight(context.getThemeDimensionPixel(R.dimen.detail_comment_header_bar_line_height));
        scoreBar.setRowSpacing(context.getThemeDimensionPixel(R.dimen.detail_comment_header_bar_line_gap));
        
        // The chart takes all width left to the right of the block, pushed off by the interval
        // margin, and is as tall as its rows.
        RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        param.addRule(RelativeLayout.RIGHT_OF, headerView.getId());
        param.leftMargin = context.getThemeDimensionPixel(R.dimen.comment_header_interval_width);
        addView(scoreBar, param);
    }
    
    /**
     * The score is shown twice, as text through String.valueOf (so 4.5 reads "4.5") and as stars.
     * The title and value arrays go to the chart unchanged.
     */
    public void setScore(float score, int commentCount, String[] scoreTitle, int[] scoreValue)
    {
        averageTopText.setText(String.valueOf(score));
        averageBottomText.setText(String.valueOf(commentCount));
        ratingBar.setRating(score);
        scoreBar.setData(scoreTitle, scoreValue);
    }
}
