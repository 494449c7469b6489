package unnamed;

/**
 * Adds only a name field, which is null until setName is called.
 */
public class NamedInfo extends PrizeUserDataInfo
{
    /** 名称 */
    private String name;

    /**
     * @return the name
     */
    public String getName()
    {
        return name;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name)
    {
        this.name = name;
    }
}
