package link.general.remote;

/**
 * Posted when the server answers with an HTML page around the JSON; message holds the raw text.
 */
public class ServerHtmlResponseBus {

    private final String message;

    public ServerHtmlResponseBus(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
