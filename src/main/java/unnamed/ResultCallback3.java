/*
 * Callback delivering a LaunchRecord2 together with a boolean flag.
 */
package unnamed;

public interface ResultCallback3
{

    void onResult(LaunchRecord2 launchrecord, boolean flag);
    
}
