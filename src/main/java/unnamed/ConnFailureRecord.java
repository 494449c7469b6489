/*
 * A plain holder for one failed connection, filled through its setters. The derived getters
 * re-split extraNetInfo and re-parse id on every call instead of storing parsed fields.
 */
package unnamed;

/**
 * One failed connection to the server: the row ConnFailureDao stores and the entry
 * ConnFailureReportRequest sends.
 */
public class ConnFailureRecord {

    private String id;
    private String deviceId;
    private String imsi;
    private String netType;
    private String extraNetInfo;
    private int times;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getImsi() {
        return imsi;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public String getNetType() {
        return netType;
    }

    public void setNetType(String netType) {
        this.netType = netType;
    }

    public String getExtraNetInfo() {
        return extraNetInfo;
    }

    public void setExtraNetInfo(String extraNetInfo) {
        this.extraNetInfo = extraNetInfo;
    }

    public int getTimes() {
        return times;
    }

    public void setTimes(int times) {
        this.times = times;
    }

    // Host, port, result code and elapsed time are the parts of extraNetInfo,
    // "host:port,code,elapsed" as NetworkClient.recordFailure writes it.
    public String getHost() {
        // For example, extraNetInfo "srv:8080,-1,1500" gives host "srv", port 8080, result code -1
        // and elapsed 1500. The last colon is used, so a host that contains colons keeps them.
        String address = extraNetInfo.split(",")[0];
        return address.substring(0, address.lastIndexOf(':'));
    }

    public int getPort() {
        // The port is the digits after the last colon of the first comma field.
        String address = extraNetInfo.split(",")[0];
        return Integer.parseInt(address.substring(address.lastIndexOf(':') + 1));
    }

    public int getResultCode() {
        // These getters need extraNetInfo in the three-field form: a null value, a missing field
        // or non-numeric text makes split or parse throw.
        return Integer.parseInt(extraNetInfo.split(",")[1]);
    }

    public long getElapsed() {
        return Long.parseLong(extraNetInfo.split(",")[2]);
    }

    // The id is the time the failure was recorded.
    public long getTimestamp() {
        // Throws NumberFormatException when id is not a decimal number.
        return Long.parseLong(id);
    }
}
