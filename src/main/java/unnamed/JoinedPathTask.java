/*
 * Runnable that sets an UpdateItemView's left info to two values joined by a slash: "a" and "b"
 * give "a/b".
 */
package unnamed;

class JoinedPathTask implements Runnable {

    final UpdateItemView target;
    final CharSequence first;
    final CharSequence second;

    JoinedPathTask(UpdateItemView target, CharSequence first, CharSequence second) {
        this.target = target;
        this.first = first;
        this.second = second;
    }

    @Override
    public void run() {
        target.setLeftInfo(first + "/" + second);
    }
}
