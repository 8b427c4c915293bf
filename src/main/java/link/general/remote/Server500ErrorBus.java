package link.general.remote;

/**
 * Posted when the server answers with an internal error (HTTP 500).
 */
public class Server500ErrorBus {

    private final String message;

    public Server500ErrorBus(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
