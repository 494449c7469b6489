/*
 * A plain data holder with a getter and setter for each field and no checks. The strings stay null
 * and the numbers 0 until they are set.
 */
package unnamed;

/**
 * What the one-tap register SMS looks like, from GET_SEND_NUMBER: the number to send to, the text,
 * how many times the server is asked for the result and the seconds between asks.
 */
public class SendSettings {
    private String destAddress;
    private String content;
    private int sendTimes;
    private int interval;

    public String getDestAddress() {
        return destAddress;
    }

    public void setDestAddress(String destAddress) {
        this.destAddress = destAddress;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getSendTimes() {
        return sendTimes;
    }

    public void setSendTimes(int sendTimes) {
        this.sendTimes = sendTimes;
    }

    public int getInterval() {
        return interval;
    }

    public void setInterval(int interval) {
        this.interval = interval;
    }
}
