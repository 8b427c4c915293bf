package link.general.selectors.children;

/**
 * The confirm button of a selector list.
 */
public interface HeadClickable {
    void onButtonClicked();
}
