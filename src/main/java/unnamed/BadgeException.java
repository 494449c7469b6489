/*
 * Checked exception that carries only a message, so callers must catch or declare it.
 */
package unnamed;

/**
 * Thrown when the badged launcher icon cannot be made.
 */
public class BadgeException extends Exception {

    public BadgeException(String message) {
        super(message);
    }
}
