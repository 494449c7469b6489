/*
 * Holds one recommendation entry tied to an aid and a package name, with a tips text and a list of
 * recommendations.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class DownloadRecommInfo
{

    private long aid = 0;

    private String pkgName;

    private String tips;

    /**
     * Has no setter; callers fill it through the list that getRecommList returns.
     */
    private List recommList = new ArrayList();

    public long getAid()
    {
        return aid;
    }

    
    public String getPkgName()
    {
        return pkgName;
    }

    
    public String getTips()
    {
        return tips;
    }

    
    public List getRecommList()
    {
        return recommList;
    }


    /**
     * @param aid the aid to set
     */
    public void setAid(long aid)
    {
        this.aid = aid;
    }

    /**
     * @param pkgName the pkgName to set
     */
    public void setPkgName(String pkgName)
    {
        this.pkgName = pkgName;
    }

    /**
     * @param tips the tips to set
     */
    public void setTips(String tips)
    {
        this.tips = tips;
    }


    /**
     * Leaves out recommList.
     */
    @Override
    public String toString()
    {
        return "DownloadRecommInfo [aid=" + aid + ", pkgName=" + pkgName + ", tips=" + tips + "]";
    }

}
