package link.admin_side.diaries.diaryeditor.photo.comments;

import java.util.Comparator;

/**
 * Orders comments oldest first by their numeric id, so the one just added comes last.
 */
public class ComparatorComments implements Comparator<Comment> {

    @Override
    public int compare(Comment lhs, Comment rhs) {
        try {
            return Long.compare(Long.parseLong(lhs.getId()), Long.parseLong(rhs.getId()));
        } catch (NumberFormatException e) {
            return String.valueOf(lhs.getId()).compareTo(String.valueOf(rhs.getId()));
        }
    }
}
