/*
 * Builds a package-manager install command for one APK path for a root shell to run, then reads
 * the first output line to record success or the error text.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

public class PmInstallCommand extends RootShellExecutor
{
    private String apkPath;
    /**
     * 0 adds no extra flag, 1 adds -s and 2 adds -f; any other value behaves like 0.
     */
    private int installMode = 0;
    private boolean succeeded = false;
    private String errorMessage = "";
    
    public PmInstallCommand( String apkPath )
    {
        this.apkPath = apkPath;
    }
    
    public String getErrorMessage()
    {
        return this.errorMessage;
    }
    
    public void setInstallMode( int mode )
    {
        this.installMode = mode;
    }
    
    public boolean isSucceeded()
    {
        return this.succeeded;
    }
    
    /**
     * The path is wrapped in single quotes, and each embedded quote is written as '\'' so the
     * quoting closes and reopens around it; a'b.apk becomes 'a'\''b.apk'.
     */
    @Override
    public String getCommand()
    {
        String cmd = "pm install -r ";
        switch( this.installMode )
        {
            case 1:
                cmd += "-s ";
                break;
            case 2:
                cmd += "-f ";
                break;
        }
        
        // single-quote the path so no shell metacharacter in it is interpreted
        return cmd + "'" + this.apkPath.replace( "'", "'\\''" ) + "'";
    }
    
    /**
     * Reads at most one line, and only if bytes are already available. Anything but exactly
     * Success is kept as the error message. A read failure is swallowed, leaving succeeded false
     * and the message unchanged.
     */
    @Override
    public void onOutput( DataInputStream dis )
    {
        try
        {
            if( dis.available() > 0 )
            {
                String line = dis.readLine();
                
                if( "Success".equals( line ) )
                {
                    this.succeeded = true;
                    Logger.i( "AutoInstall succeeded!" );
                }
                else
                {
                    Logger.e( "AutoInstall failed: " + line );
                    this.errorMessage = line;
                }
            }
            else
                Logger.e( "AutoInstall failed, dis length is 0" );
        }
        catch( IOException e )
        {
        }
    }
}
