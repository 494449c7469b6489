/*
 * Holds one server-supplied list of apps with its title, subtitle, cover, url, count and layout
 * style, filled through setters and read through getters. Apps sit in an untyped List expected to
 * hold AppInfo objects; addApp appends to it and getAppAt casts each element on read.
 */
package unnamed;

import com.priravan.market.model.AppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 抽象的App列表信息
 */
public class AppListInfo extends BaseInfo
{

    private String title; // 列表的标题

    private String subtitle;

    private String cover; // 封面

    private String url;

    /**
     * Set on its own through setCount; nothing here keeps it equal to apps.size().
     */
    private long count; // 列表中的应用个数

    /**
     * setApps can replace this with null, and both getAppAt and addApp handle that case.
     */
    private List apps = new ArrayList(); // 应用列表,AppInfo对象

    /**
     * Layout style from the server; FeaturedBannerView picks its banner layout by it.
     */
    private int style;
    
    public String getTitle()
    {
        return title;
    }

    public String getSubtitle()
    {
        return subtitle;
    }

    public String getCover()
    {
        return cover;
    }

    public String getUrl()
    {
        return url;
    }

    public List getApps()
    {
        return apps;
    }
    
    /**
     * Returns null instead of throwing when the list is null or i is out of range, e.g. with three
     * apps getAppAt(3) gives null; an element that is not an AppInfo fails the cast.
     */
    public AppInfo getAppAt(int i)
    {
        if(apps == null) return null;
        
        if(i<0 || i >=apps.size()) return null;
        
        return (AppInfo) apps.get(i);
    }

    public long getCount()
    {
        return count;
    }

    /**
     * Returns the value stored by setStyle.
     */
    public int getBannerType()
    {
        return style;
    }

    public void setStyle(int style)
    {
        this.style = style;
    }

    
    public void setUrl(String url)
    {
        this.url = url;
    }

    
    public void setTitle(String title)
    {
        this.title = title;
    }

    
    public void setSubtitle(String subtitle)
    {
        this.subtitle = subtitle;
    }

    
    public void setCover(String cover)
    {
        this.cover = cover;
    }

    
    /**
     * Stores the caller's list itself, so the caller's later changes to it show here.
     */
    public void setApps(List apps)
    {
        this.apps = apps;
    }

    
    public void setCount(long count)
    {
        this.count = count;
    }
    
    /**
     * Recreates an empty list first if setApps left it null; a null info is appended as it is.
     */
    public void addApp(AppInfo info)
    {
        if(apps == null)
        {
            apps = new ArrayList();
        }
        
        apps.add(info);
    }
}
