/*
 * Same ordinal-to-case table as RequestTypeMapA, kept in a separate class: ordinals map to 1 or 2,
 * and unmapped ones stay 0.
 */
package unnamed;

public class RequestTypeMapB {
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
