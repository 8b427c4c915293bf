package link.admin_side.galleries;

/**
 * One more place a photo or video is also filed under: type, tab and item keys, read from a
 * duplicate row and sent with the upload.
 */
public class DuplicateModel {
    private String type;
    private String tab;
    private String item;

    public DuplicateModel(String type, String tab, String item) {
        this.type = type;
        this.tab = tab;
        this.item = item;
    }

    public String getType() {
        return type;
    }

    public String getTab() {
        return tab;
    }

    public String getItem() {
        return item;
    }
}
