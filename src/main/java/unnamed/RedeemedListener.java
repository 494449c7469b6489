/*
 * Receives the item whose state a redeem in TaskPointManager just changed.
 */
package unnamed;

public interface RedeemedListener {
    public void onRedeemed(BaseConfig item);
}
