/*
 * Callback whose boolean result becomes the shared scroll-enabled flag after deep scrolling.
 */
package unnamed;

public interface BackHandler
{
    public abstract boolean handleScroll();
}
