/*
 * Names three app page kinds, each carrying a fixed int code, 0 to 2 in declaration order.
 */
package unnamed;

public enum AppPageType
{
    /**
     * 应用详情
     */
    APPDETAIL(0),

    /**
     * 应用评论
     */
    APPCOMMENT(1),

    /**
     * 应用历史版本
     */
    APPHISTORY(2);

    /**
     * Same result as calling getCode on the argument; a null argument throws NullPointerException.
     */
    public static int codeOf(AppPageType appPageType)
    {
        return appPageType.getCode();
    }

    private int code;

    private AppPageType(int code)
    {
        this.code = code;
    }

    public int getCode()
    {
        return code;
    }
}
