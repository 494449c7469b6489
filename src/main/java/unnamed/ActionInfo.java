/*
 * Plain mutable holder for an action's name, label, status code, network type and extra text,
 * filled through setters and read back through getters. The label and statusCode fields also serve
 * as a network snapshot, read through getNetType, getProxyHost and getProxyPort, so setting the
 * label also changes the reported proxy host.
 */
package unnamed;

public class ActionInfo {
    private String name;
    private String label;
    private int statusCode;
    private NetworkType type;
    private String typeName;
    private String message;
    private String extra;

    public ActionInfo() {
    }

    public String getName() {
        return name;
    }

    public String getLabel() {
        return label;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public NetworkType getType() {
        return type;
    }

    public String getTypeName() {
        // Falls back to the enum constant's name only while typeName is null. A set typeName wins,
        // even an empty one, and when both are null the result is null.
        return typeName == null && type != null ? type.name() : typeName;
    }

    public String getExtra() {
        return extra;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setType(NetworkType type) {
        this.type = type;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    // As a network snapshot: the type, and the proxy host and port in label and statusCode.
    public NetworkType getNetType() {
        return type;
    }

    public String getProxyHost() {
        return label;
    }

    public int getProxyPort() {
        return statusCode;
    }
}
