/*
 * Lookup table indexed by RequestType ordinal that gives 1 for REQUEST_NOT_FROM_LABLE and 2 for
 * REQUEST_FORM_LABLE. Any ordinal without an entry stays 0.
 */
package unnamed;

public class RequestTypeMapA {
    // Maps RequestType ordinals to switch case indices.
    public static final int[] $SwitchMap$unnamed$RequestType = new int[RequestType.values().length];

    static {
        try {
            $SwitchMap$unnamed$RequestType[RequestType.REQUEST_NOT_FROM_LABLE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$RequestType[RequestType.REQUEST_FORM_LABLE.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
    }
}
