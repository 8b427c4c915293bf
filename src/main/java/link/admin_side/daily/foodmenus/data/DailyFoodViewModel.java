/*
 * Gson fills these classes by matching field names to JSON keys, so renaming a field breaks
 * parsing unless the key changes too. A missing key leaves its field null, so every getter may
 * return null. Meals sit four levels deep:
 * getPlan().getWeekPlan().getDays().getMonday().getLunch() reads plan, weekPlan, days, monday,
 * lunch, and any missing level gives null on the way.
 */
package link.admin_side.daily.foodmenus.data;

import java.util.List;

/**
 * Gson model of one food menu: its children with their rooms and its week plan with the meals of
 * each day.
 */
public class DailyFoodViewModel {

    /**
     * Each entry pairs a child with its room, so children in the same room repeat the same room_id
     * and room_name.
     */
    private List<DailyFoodViewChild> children;
    private DailyFoodViewPlan plan;

    public List<DailyFoodViewChild> getChildren() {
        return children;
    }

    public DailyFoodViewPlan getPlan() {
        return plan;
    }

    /**
     * This is a static nested class, so Gson can build it without an outer instance; ids are
     * strings, not numbers.
     */
    public static class DailyFoodViewChild {
        private String child_id;
        private String first_name;
        private String last_name;
        private String room_id;
        private String room_name;

        public String getChild_id() {
            return child_id;
        }

        public String getFirst_name() {
            return first_name;
        }

        public String getLast_name() {
            return last_name;
        }

        public String getRoom_id() {
            return room_id;
        }

        public String getRoom_name() {
            return room_name;
        }
    }

    public static class DailyFoodViewPlan {
        private DailyFoodViewWeekPlan weekPlan;

        public DailyFoodViewWeekPlan getWeekPlan() {
            return weekPlan;
        }
    }

    public static class DailyFoodViewWeekPlan {
        private String title;
        private String week;
        /**
         * Holds all seven days; a day absent from the JSON stays null rather than empty.
         */
        private DailyFoodWeekMenu days;

        public String getTitle() {
            return title;
        }

        public String getWeek() {
            return week;
        }

        public DailyFoodWeekMenu getDays() {
            return days;
        }
    }

    /**
     * The meals of each day of the week.
     */
    public static class DailyFoodWeekMenu {
        /**
         * Reuses the day type of DailyFoodOverviewModel, so the overview and this screen share one
         * set of meal fields.
         */
        private DailyFoodOverviewModel.DailyFoodWeekDay sunday;
        private DailyFoodOverviewModel.DailyFoodWeekDay monday;
        private DailyFoodOverviewModel.DailyFoodWeekDay tuesday;
        private DailyFoodOverviewModel.DailyFoodWeekDay wednesday;
        private DailyFoodOverviewModel.DailyFoodWeekDay thursday;
        private DailyFoodOverviewModel.DailyFoodWeekDay friday;
        private DailyFoodOverviewModel.DailyFoodWeekDay saturday;

        public DailyFoodOverviewModel.DailyFoodWeekDay getSunday() {
            return sunday;
        }

        public DailyFoodOverviewModel.DailyFoodWeekDay getMonday() {
            return monday;
        }

        public DailyFoodOverviewModel.DailyFoodWeekDay getTuesday() {
            return tuesday;
        }

        public DailyFoodOverviewModel.DailyFoodWeekDay getWednesday() {
            return wednesday;
        }

        public DailyFoodOverviewModel.DailyFoodWeekDay getThursday() {
            return thursday;
        }

        public DailyFoodOverviewModel.DailyFoodWeekDay getFriday() {
            return friday;
        }

        public DailyFoodOverviewModel.DailyFoodWeekDay getSaturday() {
            return saturday;
        }
    }
}
