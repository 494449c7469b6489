/*
 * Both answers read the page's destroyed flag. Once the page is destroyed, every guarded request
 * counts as aborted and may be aborted.
 */
package unnamed;

import org.apache.http.client.methods.HttpRequestBase;

/**
 * Guard of the requests a details page's rows send (CachedRequest.setOwner): once the page is
 * destroyed they are not sent.
 */
class DetailRequestGuard implements RequestGuard {
    final AppDetailIntroPage page;

    DetailRequestGuard(AppDetailIntroPage page) {
        this.page = page;
    }

    @Override
    public boolean isAborted() {
        return page.destroyed;
    }

    @Override
    public boolean canAbort(HttpRequestBase request) {
        // The request argument is not consulted; the answer is the same for every request.
        return page.destroyed;
    }
}
