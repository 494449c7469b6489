/*
 * Wraps uploadAvatar as a Runnable for TaskExecutor once a crop finishes.
 */
package unnamed;

class UploadAvatarTask implements Runnable {
    final UserCenterView owner;

    UploadAvatarTask(UserCenterView owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.uploadAvatar();
    }
}
