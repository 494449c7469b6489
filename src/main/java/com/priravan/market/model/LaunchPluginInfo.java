/*
 * Launch data that adds a plugin name to the fields of LaunchBaseInfo.
 */
package com.priravan.market.model;

public class LaunchPluginInfo extends LaunchBaseInfo {

    private String pluginName;

    public String getPluginName() {
        return pluginName;
    }

    public void setPluginName(String pluginName) {
        this.pluginName = pluginName;
    }

}
