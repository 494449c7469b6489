package unnamed;

public interface RedeemedListener {
    public void onRedeemed(AppItemInfo item);
}
