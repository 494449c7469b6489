/*
 * Row holder showing a title and a content text, both found in the text_link_layout resource and
 * centered vertically.
 */
package unnamed;

import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.azyx.R;

public class TextLinkView extends ItemHolderBase implements ItemHost {

    
    private TextView titleView;
    private TextView contentView;

    private View rootView;

    /**
     * The view is inflated in the constructor, so getItemView returns it right away; the
     * LaunchInfo2 data goes to the base holder and is not read here.
     */
    public TextLinkView(MarketActivity host, LaunchInfo2 data) {
        super(host, data);
        inflateView();
    }

    public void setTitle(String title){
        // Both setters do nothing when inflation returned null and the text views were never
        // found.
        if(titleView != null)
            titleView.setText(title);
    }
    
    public void setContent(CharSequence content) {
        if (contentView != null)
            contentView.setText(content);
    }
    
    public View inflateView() {
        rootView = inflate2(R.layout.text_link_layout);        
        if (rootView != null) 
        {
            titleView = (TextView)rootView.findViewById(R.id.textLinkTitle);
            titleView.setGravity(Gravity.CENTER_VERTICAL);
            contentView = (TextView) rootView.findViewById(R.id.textLinkContent);
            contentView.setGravity(Gravity.CENTER_VERTICAL);
        }

        return rootView;
    }

    @Override
    public void onShow() {

    }

    @Override
    public void onHide() {

    }

    @Override
    public View getItemView() {
        return rootView;
    }

}
