/*
 * Background job that gathers optional network diagnostics and posts them as an analysis report.
 * Bit 1 of flags pings the host stored in AppPrefs, and bit 2 fetches headers from the stored URL
 * with a client chosen by its scheme. A PostNetAnalysisRequest then sends the type, the current
 * time, the network name, both results and the caller's params.
 */
package unnamed;

class ReportRunnable
        implements Runnable {
    final NetworkClient owner;
    final int flags;
    final int type;
    final Object[] params;

    ReportRunnable(NetworkClient networkClient, int flags, int type, Object[] params) {
        owner = networkClient;
        this.flags = flags;
        this.type = type;
        this.params = params;
    }

    @Override
    public void run() {
        String pingResult = null;
        String host = null;
        Object connectUrl = null;
        Object headers = null;
        // With flags 3 both probes run; with 0 neither runs, and host, pingResult, connectUrl and
        // headers go out as null.
        if ((0x1 & flags) != 0) {
            host = AppPrefs.getInstance(owner.context).getKpiost();
            pingResult = owner.connectionState.pingHost(host);
        }
        if ((0x2 & flags) != 0) {
            connectUrl = AppPrefs.getInstance(owner.context).getKgederUrl();
            if (!StringUtils.isEmpty(((CharSequence) (connectUrl)))) {
                MarketHttpClient client = null;
                HttpInitException e;
                if (((String) (connectUrl)).startsWith("https://")) {
                    client = MarketHttpClient.createSecureClient(owner.context);
                } else {
                    try {
                        // If this throws, the exception is logged and client stays null.
                        client = MarketHttpClient.createDefaultClient(owner.context);
                    } catch (HttpInitException e1) {
                        e = e1;
                        Logger.error(e);
                    }
                }
                // client may be null here, which fetchHeaders reports as null headers.
                headers = owner.connectionState.fetchHeaders(client, ((String) (connectUrl)));
            }
        }
        (new PostNetAnalysisRequest(owner.context, type)).setParams(new Object[]{
                Integer.valueOf(type), Long.valueOf(System.currentTimeMillis()),
                NetworkMonitor.getInstance(owner.context).getNetworkName(), host, pingResult,
                connectUrl, headers, params}).execute();
    }
}
