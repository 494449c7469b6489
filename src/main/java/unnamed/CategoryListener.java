/*
 * Receives clicks from a category item: one callback for its title bar and one for a single tag
 * within it.
 */
package unnamed;

import com.priravan.market.model.CategoryInfo;
import com.priravan.market.model.CategoryTag;

public interface CategoryListener{
	public void onCategoryClick(CategoryInfo category);
	public void onTagClick(CategoryInfo category, CategoryTag tag);
}
