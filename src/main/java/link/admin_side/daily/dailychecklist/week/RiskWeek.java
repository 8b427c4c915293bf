/*
 * Gson model for a month's risk weeks: a map of week entries, each with year, week number, start
 * and end dates, and an assessments flag.
 */
package link.admin_side.daily.dailychecklist.week;

import java.io.Serializable;
import java.util.HashMap;

public class RiskWeek implements Serializable {
    public HashMap<String, RiskWeekItem> weeks;

    public class RiskWeekItem implements Serializable {
        public String year;
        public String weeknum;
        public String start;
        public String end;
        public String start_short;
        public String end_short;
        public boolean areAssessments;
    }
}
