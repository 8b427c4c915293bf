package link.general.error;

/**
 * Reported when a calendar event colour from the server cannot be parsed.
 */
public class CalendarEventColorException extends Exception {

    public CalendarEventColorException(String message) {
        super(message);
    }
}
