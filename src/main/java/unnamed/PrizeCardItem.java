/*
 * Builds the prize card's views once, at construction, and fills them on each refresh(). The
 * constructor puts the header row from createContentView() above a padded vertical column of five
 * text lines, and keeps each line in a field. refresh() sets the header's source text, then shows
 * or hides each line through setLine from the bound PrizeUserDataInfo. getItemView() hands out the
 * root layout, so the views exist before the first refresh and every later refresh reuses them.
 */
package unnamed;

import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.azyx.R;

/**
 * The won prize as a card: the "from" header row of PrizeHeaderItem (source 1 lottery, 2 point
 * redeem), then the prize name and, where the prize has them, its card number, password, expiry
 * and the points it brought.
 */
public class PrizeCardItem extends PrizeHeaderItem {

    /**
     * Kept for refresh(), which hands it to setSourceText each time.
     */
    private final int source;
    private LinearLayout rootLayout;
    private TextView nameView;
    private TextView cardView;
    private TextView secretView;
    private TextView endDateView;
    private TextView pointsView;

    public PrizeCardItem(MarketActivity context, PrizeUserDataInfo prize, int source) {
        super(context, prize);
        this.source = source;
        buildLayout();
    }

    private void buildLayout() {
        rootLayout = new LinearLayout(getHost());
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.addView(createContentView());
        LinearLayout details = new LinearLayout(getHost());
        details.setOrientation(LinearLayout.VERTICAL);
        details.setPadding(padding, padding, padding, padding);
        // Lines are added in display order: the name at the larger size, then card number,
        // password, expiry and points.
        nameView = addLine(details, R.dimen.text_size_18_pt);
        cardView = addLine(details, R.dimen.text_size_16_pt);
        secretView = addLine(details, R.dimen.text_size_16_pt);
        endDateView = addLine(details, R.dimen.text_size_16_pt);
        pointsView = addLine(details, R.dimen.text_size_16_pt);
        rootLayout.addView(details);
    }

    private TextView addLine(LinearLayout parent, int sizeRes) {
        TextView line = new TextView(getHost());
        // COMPLEX_UNIT_PX takes the value from getDimensionPixel as pixels, with no further
        // scaling.
        line.setTextSize(TypedValue.COMPLEX_UNIT_PX, getHost().getDimensionPixel(sizeRes));
        line.setTextColor(getHost().getThemeColor(R.color.update_des_content_txt_color));
        parent.addView(line);
        return line;
    }

    /**
     * Shows the prize bound at construction; lines whose value is empty are hidden.
     */
    public void refresh() {
        setSourceText(source);
        // The cast relies on getData() holding the PrizeUserDataInfo passed to the constructor.
        PrizeUserDataInfo prize = (PrizeUserDataInfo) getData();
        setLine(nameView, 0, prize.getTitle());
        setLine(cardView, R.string.prize_card_number, prize.getCardNo());
        setLine(secretView, R.string.prize_card_password, prize.getSecrets());
        setLine(endDateView, R.string.gift_list_deadline, prize.getEndDate());
        // Points of 0 or less become null, which hides the line instead of showing 0; 15 points is
        // shown as "15" inside its format string.
        setLine(pointsView, R.string.prize_card_points, prize.getReceivedPoints() > 0 ? String.valueOf(prize.getReceivedPoints()) : null);
    }

    /** The line shows the value in its format string (none for 0); an empty value hides it. */
    private void setLine(TextView line, int format, String value) {
        if (StringUtils.isEmpty(value)) {
            // GONE rather than INVISIBLE, so a hidden line takes no room in the column.
            line.setVisibility(View.GONE);
        } else {
            line.setText(format == 0 ? value : getHost().getThemeString(format, value));
            // Made visible each time, because a line hidden by an earlier refresh is reused here.
            line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View getItemView() {
        return rootLayout;
    }
}
