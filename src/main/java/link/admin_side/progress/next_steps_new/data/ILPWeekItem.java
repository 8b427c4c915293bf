package link.admin_side.progress.next_steps_new.data;

import java.io.Serializable;

/**
 * One week of a child's ILP: the week's start date, the plan id ("0" or empty when no plan exists
 * yet) and how many next steps are assigned and completed in it.
 */
public class ILPWeekItem implements Serializable {
    private String id;
    private String date;
    private String countOfAssigned;
    private String countOfCompleted;

    public String getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getCountOfAssigned() {
        return countOfAssigned;
    }

    public String getCountOfCompleted() {
        return countOfCompleted;
    }
}
