package unnamed;

/**
 * Codes the gift services answer with when a request is refused.
 */
public enum GiftErrorCode {

    /** The gift is sold out. */
    GIFT_EMPTY(410);

    private final int code;

    GiftErrorCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
