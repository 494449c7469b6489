package unnamed;

class DrawableQueue extends CircularQueue {

	public DrawableQueue(int i) {
		super(i);
	}

	/**
	 * Removing before offering keeps one copy and puts the object at the newest end.
	 */
	public void moveToFront(Object obj)
    {
        remove(obj);
        offer(obj);
    }
}
