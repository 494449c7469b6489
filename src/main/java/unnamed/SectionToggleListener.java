/*
 * getGroupView sets this on the ignored group's header view; each click flips that group between
 * collapsed and expanded.
 */
package unnamed;

class SectionToggleListener implements SectionClickListener {
    final UpdateListAdapter owner;

    SectionToggleListener(UpdateListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onSectionClick() {
        owner.toggleExpanded();
    }
}
