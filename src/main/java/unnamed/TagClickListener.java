/*
 * Opens CategoryDetailActivity for a tapped hot item whose data is a TagInfo, appending a
 * navigation path entry first; items with other data are ignored.
 */
package unnamed;

import android.content.Intent;

import com.priravan.market.model.TagInfo;
import com.priravan.market.ui.CategoryDetailActivity;

class TagClickListener implements HotItemListener {
        /**
         * 外部类的引用
         */
        final AppDetailIntroPage page;

        /**
         * 构造函数
         *
         * @param page Page
         */
        TagClickListener(AppDetailIntroPage page) {
            this.page = page;
        }

        @Override
        public void onHotItemClick(SearchHotItem i) {
            if (i.getData() instanceof TagInfo) {
                TagInfo mTag = (TagInfo) i.getData();
                NavigationPath.appendPath(17891338);
                Intent intent;
                    intent = new Intent(page.getDetailsActivity(), CategoryDetailActivity.class);
                    // Type 4 sends the tag id and keywords as a category id and name, type 5 sends
                    // them as a tag id and name, and any other type starts the activity with no
                    // extras.
                    if (mTag.getType() == 4) {
                        // getTagId must hold a decimal integer, or parseInt throws
                        // NumberFormatException.
                        intent.putExtra("EXTRA_CATE_ID", Integer.parseInt(mTag.getTagId()));
                        intent.putExtra("EXTRA_CATE_NAME", mTag.getKeywords());
                    } else if (mTag.getType() == 5) {
                        intent.putExtra("EXTRA_TAG_ID", Integer.parseInt(mTag.getTagId()));
                        intent.putExtra("EXTRA_TAG_NAME", mTag.getKeywords());
                    }
                page.getDetailsActivity().startActivity(intent);
            }
        }
    };
