/*
 * Base for configuration objects: an on/off flag plus an integer level, both protected so that
 * subclasses can set them directly.
 */
package unnamed;

public class ConfigBase {
    protected boolean enabled;//true代表开启，false代表关闭
    protected int level;


    public boolean isEnabled() {
        return enabled;
    }

    public int getLevel() {
        return level;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setLevel(int level) {
        this.level = level;
    }

}
