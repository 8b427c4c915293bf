package link.admin_side.children.leaving.old;

/**
 * Receives the results of the departed-child requests sent by DepartedModel.
 */
public interface DepartedChildImpl {

    void onStartRequest();

    void onComplete(String message);

    void onRemove(String id);

    void showError(String error);
}
