/*
 * Callbacks the avatar dialog fires for cancel, take-photo or pick-photo choices.
 */
package unnamed;

public interface AvatarActions {

    void onCancel();

    void onTakePhoto();

    void onPickPhoto();
}
