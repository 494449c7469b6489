/*
 * Runs after SmsObserver's delay and unregisters it unless onChange already handled an outbox
 * message.
 */
package unnamed;

class SmsObserverTimeout implements Runnable {

    final SmsObserver observer;

    SmsObserverTimeout(SmsObserver observer) {
        this.observer = observer;
    }

    @Override
    public void run() {
        if (!observer.observing) {
            observer.resolver.unregisterContentObserver(observer);
        }
    }
}
