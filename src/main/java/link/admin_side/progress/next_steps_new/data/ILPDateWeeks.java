package link.admin_side.progress.next_steps_new.data;

import java.io.Serializable;
import java.util.List;

/**
 * The ILP weeks of one month.
 */
public class ILPDateWeeks implements Serializable {
    private List<ILPWeekItem> weeks;

    public List<ILPWeekItem> getWeeks() {
        return weeks;
    }
}
