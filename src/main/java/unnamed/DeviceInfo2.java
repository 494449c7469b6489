/*
 * Holds facts about a device (model, brand, manufacturer, SDK version, resolution, density, CPU
 * ABI, carrier and channel) as strings, each with a getter and setter that store and return it
 * unchanged. Every field reads null until set.
 */
package unnamed;

public class DeviceInfo2
{
    private String model;
    private String brand;
    private String manufacturer;
    /**
     * Text rather than a number, so ordering versions needs parsing by the caller; as strings, "9"
     * sorts after "10".
     */
    private String sdkVersion;
    /**
     * Resolution and density are also free text; no format is checked when they are set.
     */
    private String resolution;
    private String density;
    private String cpuAbi;
    private String carrier;
    private String channel;

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getBrand() {
        return brand;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getDensity() {
        return density;
    }

    public void setDensity(String density) {
        this.density = density;
    }

    public String getCpuAbi() {
        return cpuAbi;
    }

    public void setCpuAbi(String cpuAbi) {
        this.cpuAbi = cpuAbi;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }
}
