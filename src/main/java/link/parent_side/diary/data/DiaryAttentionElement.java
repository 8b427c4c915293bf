package link.parent_side.diary.data;

import java.io.Serializable;

/**
 * One item of the diary that needs the parent's attention (heading, text, when), pointing at the record it is about.
 */
public class DiaryAttentionElement implements Serializable {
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
