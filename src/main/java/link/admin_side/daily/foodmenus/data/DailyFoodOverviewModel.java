package link.admin_side.daily.foodmenus.data;

import java.io.Serializable;
import java.util.List;

/**
 * Gson model of the food menus of one month: up to five weeks, each with its period and its
 * menus (plans).
 */
public class DailyFoodOverviewModel implements Serializable {

    private DailyFoodOverviewItem week1;
    private DailyFoodOverviewItem week2;
    private DailyFoodOverviewItem week3;
    private DailyFoodOverviewItem week4;
    private DailyFoodOverviewItem week5;

    public DailyFoodOverviewItem getWeek1() {
        return week1;
    }

    public DailyFoodOverviewItem getWeek2() {
        return week2;
    }

    public DailyFoodOverviewItem getWeek3() {
        return week3;
    }

    public DailyFoodOverviewItem getWeek4() {
        return week4;
    }

    public DailyFoodOverviewItem getWeek5() {
        return week5;
    }

    /**
     * One week of the month: its number in the month, its period text, the children that have a
     * menu that week (as a count text and as ids) and the week's menus.
     * Inner (non-static) class; Gson can still fill it from JSON.
     */
    public class DailyFoodOverviewItem implements Serializable {
        private String year;
        private String month;
        private String weekNumInMonth;
        private String period;
        private String children;
        private List<String> children_id;
        private List<DailyFoodWeekPlan> plan;
        private String start_short;
        private String end_short;

        public String getYear() {
            return year;
        }

        public String getMonth() {
            return month;
        }

        public String getWeekNumInMonth() {
            return weekNumInMonth;
        }

        public void setWeekNumInMonth(String weekNumInMonth) {
            this.weekNumInMonth = weekNumInMonth;
        }

        public String getPeriod() {
            return period;
        }

        public String getChildren() {
            return children;
        }

        public List<String> getChildren_id() {
            return children_id;
        }

        public String getStart_short() {
            return start_short;
        }

        public String getEnd_short() {
            return end_short;
        }

        public List<DailyFoodWeekPlan> getPlan() {
            return plan;
        }
    }

    /**
     * One menu of a week: its title, its children (as a count text and as ids) and, when loaded
     * with the menu, its week and days.
     */
    public static class DailyFoodWeekPlan implements Serializable {
        private String id;
        private String title;
        private String week;
        private String children;
        private List<String> childrenIds;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getWeek() {
            return week;
        }

        public String getChildren() {
            return children;
        }

        public List<String> getChildrenIds() {
            return childrenIds;
        }
    }

    /**
     * The meals of one day.
     */
    public static class DailyFoodWeekDay implements Serializable {
        private String breakfast;
        private String m_snack;
        private String lunch;
        private String a_snack;
        private String dinner;
        private String other;

        public String getBreakfast() {
            return breakfast;
        }

        public String getM_snack() {
            return m_snack;
        }

        public String getLunch() {
            return lunch;
        }

        public String getA_snack() {
            return a_snack;
        }

        public String getDinner() {
            return dinner;
        }

        public String getOther() {
            return other;
        }
    }
}
