/*
 * Completion callback that forwards a request's last status and extras to its notifyResult.
 */
package unnamed;

import org.apache.http.HttpStatus;

 class ResponseHandler implements Callback {
        final CachedRequest2 response;
        final DownloadCallback2 listener;

        ResponseHandler(CachedRequest2 response,
                        DownloadCallback2 listener) {
            this.response = response;
            this.listener = listener;
        }

        @Override
        public void onComplete() {
            // The listener's isPaused() is consulted only for status 204 No Content with caching
            // enabled; notifyResult runs afterwards in every case.
            if (response.lastStatus == HttpStatus.SC_NO_CONTENT
                    && response.isCacheEnabled())
                listener.isPaused();
            response.notifyResult(response.lastStatus, response.extras);
        }
    }
