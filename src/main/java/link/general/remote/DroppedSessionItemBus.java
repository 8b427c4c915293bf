package link.general.remote;

/**
 * Posted (sticky from the dialog) when the server says the session is no longer valid; every open screen then logs out.
 */
public class DroppedSessionItemBus {

    private final String message;

    public DroppedSessionItemBus(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
