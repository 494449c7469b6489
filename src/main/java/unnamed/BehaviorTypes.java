package unnamed;

/**
 * The counter groups a stored battle-platform behavior record holds, by their JSON key.
 */
class BehaviorTypes {
    /**
     * A list with a single JSON key, shared across the package.
     */
    static final String[] TYPES = {"BATTLE_ANALYSIS"};
}
