/*
 * Rate-limits calls through one process-wide timestamp shared by all callers.
 */
package unnamed;

public class Throttle
{
    private static long lastCallTime = -1L;
    
    /**
     * With 500, calls at 0, 300 and 600 ms return false, true, false, because throttled calls
     * leave the timestamp unchanged.
     */
    public static boolean isThrottled( int time )
    {
        if( (lastCallTime >= 0L) && (System.currentTimeMillis() - lastCallTime <= time) )
            return true;
        
        lastCallTime = System.currentTimeMillis();
        return false;
    }
}
