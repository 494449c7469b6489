/*
 * Banner item that is always enabled and carries one extra string alongside its id, type and
 * banner URL.
 */
package unnamed;

public class TokenInfo extends BannerItem2 {
    private String extraData;

    public TokenInfo(long id, int type, String extraData, String bannerUrl) {
        // Enabled is always passed as true, and the parent's last two arguments are null.
        super(id, type, true, bannerUrl, null, null);
        this.extraData = extraData;
    }

    public String getExtraData() {
        return this.extraData;
    }
}
