package unnamed;

/**
 * SCROLL until a drag passes touch slop, then OVERSCROLL until the next ACTION_DOWN.
 */
enum TouchState {
    /**
     * normal scrolling
     */
    SCROLL,
    /**
     * over scrolling
     */
    OVERSCROLL;

    private TouchState() {
    }
}
