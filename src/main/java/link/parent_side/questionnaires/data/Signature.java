package link.parent_side.questionnaires.data;

import java.io.Serializable;

/**
 * A signature on a questionnaire, filled by Gson from its signatures relationship; userId tells
 * the current parent's own signature apart.
 */
public class Signature implements Serializable {

    private Long userId;
    private String name;
    private String datetime;
    private String imagePath;

    public Long getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getImagePath() {
        return imagePath;
    }
}
