/*
 * Opens the category detail screen for a clicked tag label, using the TagInfo that bindTags stored
 * as the view's tag.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.priravan.market.model.TagInfo;
import com.priravan.market.ui.CategoryDetailActivity;

class TagClickListener2 implements View.OnClickListener{

  final TagAppItem owner;
  
  TagClickListener2(TagAppItem owner) {
  	this.owner = owner;
  }
    
    @Override
    public void onClick(View v) {
        Object tag = v.getTag();
        if(tag instanceof TagInfo){

            // The navigation path value depends on the owner's entry source; other sources record
            // nothing.
            if(owner.entrySource == 1){
                NavigationPath.appendPath(36700166);
            }else if(owner.entrySource == 2){
                NavigationPath.appendPath(37748742);
            }
            TagInfo tagInfo = (TagInfo) tag;
            Intent intent = new Intent(owner.getHost(), CategoryDetailActivity.class);
            // Type 1 sends a category id and name, and type 0 sends a tag id and name; any other
            // type opens the screen with no extras. Integer.parseInt throws NumberFormatException
            // for a non-numeric tag id.
            if(tagInfo.getType() == 1){
                intent.putExtra("EXTRA_CATE_ID", Integer.parseInt(tagInfo.getTagId()));
                intent.putExtra("EXTRA_CATE_NAME", tagInfo.getKeywords());
            }else if(tagInfo.getType() == 0){
                intent.putExtra("EXTRA_TAG_ID", Integer.parseInt(tagInfo.getTagId()));
                intent.putExtra("EXTRA_TAG_NAME", tagInfo.getKeywords());
            }
            owner.getHost().startActivity(intent);
        }
    }
}
