/*
 * Re-adds a drawable at the queue's newest end by removing it, then offering it.
 */
package unnamed;

class DrawableQueue extends CircularQueue {

	public DrawableQueue(int size) {
		super(size);
	}

	public void moveToFront(Object drawable)
    {
        remove(drawable);
        offer(drawable);
    }
}
