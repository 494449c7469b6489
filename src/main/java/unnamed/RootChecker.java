/*
 * Detects root access by running id through su and checking whether the reported user is uid 0;
 * read the answer with getRooted after executeWithTimeout returns.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

/**
 * Root checker
 */
public class RootChecker extends RootShellExecutor {

    private boolean rooted = false;

    public boolean getRooted() {
        return rooted;
    }

    @Override
    public void executeWithTimeout(long timeout) {
        // Cleared first so a true left from an earlier run is not reported when su fails or times
        // out.
        rooted = false;
        super.executeWithTimeout(timeout);
    }

    @Override
    public void onOutput(DataInputStream input) {
        try {
            if (input.available() > 0) {
                final String result = input.readLine();
                // Only the first line is checked: for "uid=0(root) gid=0(root)" the first six
                // characters are "uid=0(".
                if ("uid=0(".equals(result.substring(0, 6))) {
                    rooted = true;
                } else {
                    Logger.logMessage(result);
                }
            }
        } catch (final IOException e) {
            // Do nothing
        }
    }

    @Override
    public String getCommand() {
        return "id";
    }
}
