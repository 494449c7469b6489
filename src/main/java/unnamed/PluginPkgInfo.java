/*
 * Pairs a plugin package name with an int display switch and prints both through toString.
 */
package unnamed;

public class PluginPkgInfo
{
    private String pluginPkgName;
    /**
     * Any int is accepted; it reads 0 until setSwitchDisplay is called.
     */
    private int switchDisplay;

    public String getPluginPkgName()
    {
        return pluginPkgName;
    }

    public void setPluginPkgName(String pluginPgkName)
    {
        this.pluginPkgName = pluginPgkName;
    }

    public int getSwitchDisplay()
    {
        return switchDisplay;
    }

    public void setSwitchDisplay(int switchDisplay)
    {
        this.switchDisplay = switchDisplay;
    }

    @Override
    public String toString() {
        return "PluginPgkInfo [pluginPgkName=" + pluginPkgName + ", switchDispaly="
                + switchDisplay + "]";
    }
}
