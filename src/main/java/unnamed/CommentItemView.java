/*
 * Holds the views of one app comment row, which are inflated from a layout resource in the
 * constructor. Its setters write the rating, version, text, user and date into those views. The
 * text setters ignore null, so a missing field keeps whatever text the view already had. onShow
 * and onHide do nothing here.
 */
package unnamed;

import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import com.priravan.market.model.AppCommentInfo;
import com.azyx.R;

public class CommentItemView extends ItemHolderBase implements ItemHost {

	private View contentRoot;
	private TextView userView, contentView, dateView, versionView;
	private RatingBar ratingBar;
	
	public CommentItemView(MarketActivity a_context, AppCommentInfo a_data) {
		super(a_context, a_data);
		
		inflateViews();
	}

	public void setRating(float rating){
		ratingBar.setRating(rating);
	}
	
	public void setVersion(CharSequence version){
		if(version != null){
			versionView.setText(version);
		}
	}
	
	public void setContent(CharSequence content){
		if(content != null){
			contentView.setText(content);
		}
	}
	
	public void setUser(CharSequence user){
		if(user != null){
			userView.setText(user);
		}
	}
	
	public void setDate(CharSequence date){
		if(date != null){
			dateView.setText(date);
		}
	}
	
	public View inflateViews(){
		contentRoot = inflate2(R.layout.comment_info_content);
		// The setters need a non-null inflated root: if inflate2 returns null, the view fields
		// stay unset and getItemView returns null.
		if(contentRoot != null){
			ratingBar = (RatingBar)contentRoot.findViewById(R.id.rat_comments);
			versionView = (TextView)contentRoot.findViewById(R.id.txt_comment_version);
			contentView = (TextView)contentRoot.findViewById(R.id.txt_comment_content);
			userView = (TextView)contentRoot.findViewById(R.id.txt_comment_user);
			dateView = (TextView)contentRoot.findViewById(R.id.txt_comment_date);
		}
		return contentRoot;
	}

	@Override
	public void onShow() {
	}

	@Override
	public void onHide() {
	}

	@Override
	public View getItemView() {
		return contentRoot;
	}
	
}
