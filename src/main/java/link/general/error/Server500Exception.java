package link.general.error;

/**
 * Reported to Crashlytics when the server answers with an internal error.
 */
public class Server500Exception extends Exception {
}
