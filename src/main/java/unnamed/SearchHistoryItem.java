/*
 * A row that shows one search-history string, with a delete image that starts hidden (GONE) and
 * reports clicks to deleteListener through SearchHistoryDeleteClickListener. setData and setWords
 * store the string in the base holder and then display it.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.azyx.R;

public class SearchHistoryItem extends ItemHolderBase implements ItemHost {

    private View itemView;
    private TextView wordsView;
    private ImageView deleteView;

    /**
     * Package-private so the click listener can read it; clicks are ignored while it is null.
     */
    SearchHistoryDeleteListener deleteListener;

    public SearchHistoryItem(MarketActivity activity, String data) {
        super(activity, data);
        itemView = inflate2(R.layout.search_history_item);
        wordsView = (TextView) itemView.findViewById(R.id.txt_history_words);
        deleteView = (ImageView) itemView.findViewById(R.id.img_delete_history);
        deleteView.setBackgroundDrawable(getHost().getThemeDrawable(R.drawable.btn_increase));
        deleteView.setOnClickListener(new SearchHistoryDeleteClickListener(this));
        deleteView.setVisibility(View.GONE);
    }

    @Override
    public View getItemView() {
        return itemView;
    }

    @Override
    public void setData(Object data) {
        setWords((String) data);
    }

    public void setWords(String words) {
        // The string is stored first and then read back through getData, so the view shows what
        // the base holder kept.
        super.setData(words);
        setWordsText((String) getData());
    }

    public void setWordsText(String words) {
        if (wordsView != null) {
            wordsView.setText(words);
        }
    }

    public void setListener(SearchHistoryDeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onHide() {
    }

}
