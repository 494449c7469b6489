package unnamed;

/**
 * Thrown when an HTTP client cannot be set up because no network information is available.
 */
public class HttpInitException extends RuntimeException {

    public HttpInitException(String message) {
        super(message);
    }
}
