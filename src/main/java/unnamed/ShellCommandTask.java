/*
 * Root shell job that clearWithShell creates. SizeFormatter.buildCommand wraps the command before
 * it runs, and onOutput logs success only when the first line read is exactly Success.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.IOException;

class ShellCommandTask extends RootShellExecutor {
    final CacheScanner cleaner;
    String command;

    public ShellCommandTask(CacheScanner cleaner, String command) {
        this.cleaner = cleaner;
        this.command = command;
    }

    @Override
    public String getCommand() {
        return SizeFormatter.buildCommand(command);
    }

    @Override
    public void onOutput(DataInputStream stream) {
        try {
            // available counts only bytes ready now, so output that has not arrived yet is logged
            // as failure; read errors are dropped silently.
            if (stream.available() > 0) {
                String line = stream.readLine();
                if ("Success".equals(line)) {
                    Logger.debug("Command succeeded!");
                } else {
                    Logger.error("Command failed: " + line);
                }
            } else {
                Logger.error("Command failed, dis length is 0");
            }
        } catch (IOException ex) {
        }
    }
}
