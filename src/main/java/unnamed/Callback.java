/*
 * Reports completion alone, with no result or error.
 */
package unnamed;

/**
 * Told when a task handed to one of the task queues has finished.
 */
public interface Callback {
	void onComplete();
}
