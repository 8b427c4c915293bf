package link.admin_side.diaries.diaryeditor.photo.comments;

import java.io.Serializable;

/**
 * One comment on a photo: its id, the author's name (may hold HTML) and picture, when it was
 * written and the text.
 */
public class Comment implements Serializable {
    private String id;
    private String author;
    private String author_image;
    private String datetime;
    private String content;

    public String getId() {
        return id;
    }

    public String getAuthor() {
        return author;
    }

    public String getAuthor_image() {
        return author_image;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getContent() {
        return content;
    }
}
