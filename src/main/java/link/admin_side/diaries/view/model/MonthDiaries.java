package link.admin_side.diaries.view.model;

import java.util.List;

/**
 * The diary days of one month, as returned by the diary calendar request.
 */
public class MonthDiaries {
    private List<Calendar> monthDiaries;

    public List<Calendar> getMonthDiaries() {
        return monthDiaries;
    }

    /**
     * One diary: its id, its day (a full date until the picker cuts it to the day) and whether it
     * is still pending ("1") or published ("0").
     */
    public static class Calendar {
        private String id;
        private String day;
        private String pending;

        public String getId() {
            return id;
        }

        public String getDay() {
            return day;
        }

        public void setDay(String day) {
            this.day = day;
        }

        public String getPending() {
            return pending;
        }
    }
}
