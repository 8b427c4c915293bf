package link.parent_side.diary.data;

import java.io.Serializable;
import java.util.List;

/**
 * One medication of the diary day: title, type, picture and the doses given so far.
 */
public class DiaryMedicationsElement implements Serializable {
    private String id;
    private String childId;
    private String type;
    private String title;
    private String image;
    private Relationships relationships;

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

    public Relationships getRelationships() {
        return relationships;
    }

    public static class Relationships implements Serializable {
        private List<Dose> doses;

        public List<Dose> getDoses() {
            return doses;
        }
    }

    /**
     * One dose given, with when it was given.
     */
    public static class Dose implements Serializable {
        private String datetime;

        public String getDatetime() {
            return datetime;
        }
    }
}
