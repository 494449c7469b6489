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
        nameView = addLine(details, R.dimen.text_size_18_pt);
        cardView = addLine(details, R.dimen.text_size_16_pt);
        secretView = addLine(details, R.dimen.text_size_16_pt);
        endDateView = addLine(details, R.dimen.text_size_16_pt);
        pointsView = addLine(details, R.dimen.text_size_16_pt);
        rootLayout.addView(details);
    }

    private TextView addLine(LinearLayout parent, int sizeRes) {
        TextView line = new TextView(getHost());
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
        PrizeUserDataInfo prize = (PrizeUserDataInfo) getData();
        setLine(nameView, "", prize.getTitle());
        setLine(cardView, "卡号: ", prize.getCardNo());
        setLine(secretView, "密码: ", prize.getSecrets());
        setLine(endDateView, "有效期至: ", prize.getEndDate());
        setLine(pointsView, "获得积分: ", prize.getReceivedPoints() > 0 ? String.valueOf(prize.getReceivedPoints()) : null);
    }

    private static void setLine(TextView line, String label, String value) {
        if (StringUtils.isEmpty(value)) {
            line.setVisibility(View.GONE);
        } else {
            line.setText(label + value);
            line.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View getItemView() {
        return rootLayout;
    }
}
