/*
 * Returned by getSectionClickListener for the ignored group's header; a click logs a debug line
 * and flips that group's collapsed state.
 */
package unnamed;

class HeaderClickListener implements SectionClickListener {
    final UpdateListAdapter owner;

    HeaderClickListener(UpdateListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onSectionClick() {
        Logger.d("==========  getHeaderClickListener  onSectionHeaderClick");
        owner.toggleExpanded();
    }
}
