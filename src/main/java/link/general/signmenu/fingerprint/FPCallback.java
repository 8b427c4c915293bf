package link.general.signmenu.fingerprint;

/**
 * Outcome of a fingerprint scan.
 */
public interface FPCallback {

    void onFPAuthenticated();

    void onFPError();
}
