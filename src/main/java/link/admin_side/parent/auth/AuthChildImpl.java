package link.admin_side.parent.auth;

/**
 * Receives the replies of AuthModel's collection authorisation calls.
 */
public interface AuthChildImpl {

    void onComplete(String data);

    void onStartRequest();

    void onRemove(String id);

    void showError(String error);
}
