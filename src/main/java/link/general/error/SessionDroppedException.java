package link.general.error;

/**
 * Reported to Crashlytics when the server drops the session.
 */
public class SessionDroppedException extends Exception {
}
