package link.parent_side.diary.data;

import java.io.Serializable;

/**
 * One accident of the diary day: title, type, picture and the record it is.
 */
public class DiaryAccidentsElement implements Serializable {
    private String id;
    private String childId;
    private String type;
    private String title;
    private String image;

    public String getId() {
        return id;
    }

    public String getChildId() {
        return childId;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }
}
