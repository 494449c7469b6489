package unnamed;

/**
 * Told when the action button of a gift row (obtain, reserve or cancel) is tapped.
 */
public interface GiftViewListener {

    public void onItemObtainClick(GiftRowView item);
}
