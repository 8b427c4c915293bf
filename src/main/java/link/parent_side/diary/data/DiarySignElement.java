package link.parent_side.diary.data;

import java.io.Serializable;

/**
 * One record of the diary that needs the parent's signature (heading, text, when), pointing at the record it is about.
 */
public class DiarySignElement implements Serializable {
    private String id;
    private String childId;
    private String type;
    private String heading;
    private String text;
    private String datetime;

    public String getId() {
        return id;
    }

    public String getChildId() {
        return childId;
    }

    public String getType() {
        return type;
    }

    public String getHeading() {
        return heading;
    }

    public String getText() {
        return text;
    }

    public String getDatetime() {
        return datetime;
    }
}
