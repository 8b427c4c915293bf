package link.general.signmenu.fingerprint;

/**
 * What the fingerprint dialog shows: the scan, or the notice that a new fingerprint was enrolled
 * since the key was made.
 */
public enum FPStage {
    FINGERPRINT,
    NEW_FINGERPRINT_ENROLLED
}
