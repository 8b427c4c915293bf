package link.parent_side.diary;

/**
 * Told when one of the diary home's element switches (brief, feed, media, ...) is turned on or
 * off.
 */
public interface ElementChanger {
    void elementChecked(boolean isChecked, int itemId);
}
