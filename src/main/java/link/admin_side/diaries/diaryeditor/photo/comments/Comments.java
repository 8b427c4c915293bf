package link.admin_side.diaries.diaryeditor.photo.comments;

import java.io.Serializable;
import java.util.List;

/**
 * The comments of one photo, as parsed from the response's comments object.
 */
public class Comments implements Serializable {
    private List<Comment> comments;

    public List<Comment> getComments() {
        return comments;
    }
}
