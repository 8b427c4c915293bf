package link.parent_side.diary.data;

import java.io.Serializable;

/**
 * One daily note of the diary day: its text and when it was written.
 */
public class DiaryDailyNotesItem implements Serializable {
    private String text;
    private String datetime;

    public String getText() {
        return text;
    }

    public String getDatetime() {
        return datetime;
    }
}
