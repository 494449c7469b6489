package unnamed;

/**
 * Four update-control states; AppUpdateInfoCreator maps a parceled int through values(), so
 * reordering changes their meaning.
 */
public enum AppControlFlag {
    NONE, FLAG_SERVER_CONTROL, FLAG_FORCE_SURRORT, FLAG_USER_CONTROL
}
