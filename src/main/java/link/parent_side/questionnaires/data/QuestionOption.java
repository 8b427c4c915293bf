package link.parent_side.questionnaires.data;

import java.io.Serializable;

/**
 * One option of a radio or checkbox question, filled by Gson from the question's options; the
 * selected flag is the parent's choice.
 */
public class QuestionOption implements Serializable {

    private String title;
    private boolean isSelected;

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
