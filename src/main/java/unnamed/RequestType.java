/*
 * Two request kinds, each tied to an int code; fromCode turns a stored int back into a constant.
 */
package unnamed;

public enum RequestType {
    REQUEST_FORM_LABLE(1), REQUEST_NOT_FROM_LABLE(0);
    protected int code;

    private RequestType(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    /**
     * Only 1 maps to REQUEST_FORM_LABLE; 0 and any other value, such as 7 or -1, give
     * REQUEST_NOT_FROM_LABLE.
     */
    public static RequestType fromCode(int code) {
        RequestType typeFromCode;
        switch(code) {
            case 0:
                typeFromCode = REQUEST_NOT_FROM_LABLE;
                break;
            case 1:
                typeFromCode = REQUEST_FORM_LABLE;
                break;
            default:
               typeFromCode = REQUEST_NOT_FROM_LABLE;
        }
        return typeFromCode;
    }
}
