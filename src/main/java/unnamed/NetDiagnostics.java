/*
 * Diagnostic probes for a network report. pingHost runs the system ping three times and keeps only
 * the packet-summary lines. fetchHeaders sends a GET through MarketHttpClient and keeps the status
 * code and the Content- headers. Both turn a thrown error into its stack trace text, so a failure
 * still gives text to report.
 */
package unnamed;

import android.util.Log;

import java.io.DataInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

class NetDiagnostics {
    String pingHost(String host) {
        String result = null;

        DataInputStream inputStream = null;
        StringBuilder buffer = null;
        try {
            // Runs the ping binary with a count of 3; the call blocks while the pings run.
            Process process = Runtime.getRuntime().exec(new String[]{"ping", "-c", "3", host});
            inputStream = new DataInputStream(process.getInputStream());
            // Output is read only after the process has exited.
            process.waitFor();
            buffer = new StringBuilder();
            String line;

            // Only lines containing "packets" are kept, one per line; output without such a line
            // gives an empty string.
            while ((line = inputStream.readLine()) != null) {
                if (line.contains("packets")) {
                    buffer.append(line).append('\n');
                }
            }
            result = buffer.toString();
        } catch (Throwable t) {
            Logger.error(t);
            // On failure the result becomes the stack trace text, never null.
            result = Log.getStackTraceString(t);
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Throwable t) {
                    Logger.error(t);
                }
            }
        }

        return result;
    }

    String fetchHeaders(MarketHttpClient client, String url) {
        // A null client, as returned when createSecureClient fails, gives null rather than error
        // text.
        if (client == null) {
            return null;
        }

        String result = null;
        try {
            // executeRequest can return null after its retries; getStatusLine then throws, and the
            // catch below turns that into stack trace text.
            HttpResponse response = client.executeRequest(new HttpGet(url));
            Header[] headers;
            StatusLine statusLine = response.getStatusLine();
            // -1 marks a response with no status line.
            int httpCode = statusLine == null ? -1 : statusLine.getStatusCode();
            headers = response.getAllHeaders();
            StringBuilder headerValue = new StringBuilder();
            headerValue.append("httpcode:").append(httpCode);
            for (Header header : headers) {
                if (header == null || header.getName() == null) {
                    continue;
                }
                // Only headers whose name contains "Content-", such as Content-Type or
                // Content-Length, are added, each on its own line after "httpcode:".
                if (header.getName().contains("Content-")) {
                    headerValue.append('\n').append(header);
                }
            }

            result = headerValue.toString();
        } catch (Throwable t) {
            Logger.error(t);
            result = Log.getStackTraceString(t);
        }

        return result;
    }
}
