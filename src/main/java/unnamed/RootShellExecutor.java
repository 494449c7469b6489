/*
 * Runs a single command in a su shell, optionally bounded by a timeout, and hands the shell's
 * standard output to a subclass through onOutput. Subclasses supply the command through
 * getCommand; executeWithTimeout writes it, waits, reads the output only if the shell finished in
 * time, and destroys the process afterwards.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Root Shell 执行器
 */
public abstract class RootShellExecutor {

    private Process process;

    private DataInputStream input;

    private DataOutputStream output;

    /**
     * 执行命令
     *
     * @param timeout 超时时间
     */
    public void executeWithTimeout(final long timeout) {
        try {
            process = Runtime.getRuntime().exec("su");
            final OutputStream os = process.getOutputStream();
            os.write((getCommand() + "\n").getBytes());
            // Sending exit ends the su shell after the command, which is what lets the wait loop
            // see the process terminate.
            os.write("exit\n".getBytes());
            os.flush();
            boolean roottimeout = false;
            // A negative timeout waits without limit; zero counts as timed out at once, so
            // onOutput is not called.
            if (timeout >= 0) {
                long remainingTime = timeout;
                while (true) {
                    if (remainingTime <= 0) {
                        roottimeout = true;
                        break;
                    }
                    if (!isAlive(process)) {
                        break;
                    }
                    // Time is counted in 10 ms sleeps rather than measured: a timeout of 50 allows
                    // five alive checks and five sleeps, and time spent outside sleep is not
                    // counted.
                    remainingTime = remainingTime - 10;
                    Thread.sleep(10);
                }
            } else {
                process.waitFor();
            }
            // After a timeout the output is skipped and the subclass is not called before the
            // process is destroyed.
            if (!roottimeout) {
                input = new DataInputStream(process.getInputStream());
                onOutput(input);
            }
        } catch (final IOException e) {
            Logger.logException(e);
        } catch (final InterruptedException e) {
            Logger.logException(e);
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (final IOException e) {
            }
            if (process != null) {
                process.destroy();
            }
        }
    }

    /**
     * 进程是否存活
     *
     * @param p 进程
     * @return 进程是否存活
     */
    public static boolean isAlive(final Process p) {
        boolean alive = true;
        try {
            // exitValue throws IllegalThreadStateException while the process is still running, so
            // reaching the next line means it has exited.
            p.exitValue();
            alive = false;
        } catch (final IllegalThreadStateException e) {
        }
        return alive;
    }

    /**
     * 获得输出
     *
     * @param input 结果输出
     */
    public abstract void onOutput(DataInputStream input);

    /**
     * 获得命令
     * @return 命令
     */
    public abstract String getCommand();
}
