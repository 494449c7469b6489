package unnamed;

import com.priravan.market.model.LaunchBaseInfo;

/**
 * 入口信息
 */
public class LaunchEntryInfo
{

    // entry的标题
    private String title;

    // entry 的图标
    private String icon;

    /**
     * Every field is null until its setter runs.
     */
    private String pkgName;

    /**
     * baseInfo keeps the reference it was given, so later changes to that object show here.
     */
    private LaunchBaseInfo baseInfo;

    public LaunchBaseInfo getBaseInfo()
    {
        return baseInfo;
    }

    public String getTitle()
    {
        return title;
    }

    public String getIcon()
    {
        return icon;
    }

    public String getPkgName()
    {
        return pkgName;
    }

    /**
     * @param pkgName the pkgName to set
     */
    public void setPkgName(String pkgName)
    {
        this.pkgName = pkgName;
    }

    /**
     * @param title the title to set
     */
    public void setTitle(String title)
    {
        this.title = title;
    }

    /**
     * @param icon the icon to set
     */
    public void setIcon(String icon)
    {
        this.icon = icon;
    }


    /**
     * @param baseInfo the baseInfo to set
     */
    public void setBaseInfo(LaunchBaseInfo baseInfo)
    {
        this.baseInfo = baseInfo;
    }

    

}
