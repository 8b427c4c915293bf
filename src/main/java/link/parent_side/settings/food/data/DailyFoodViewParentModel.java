/*
 * These read-only holders nest four deep: a week model's plan holds one DailyFoodDay per weekday,
 * each day's food holds five DailyFoodMeal slots, and each meal carries its menu text. No code
 * here assigns the private fields, so their values come from outside. A reader walks getPlan, a
 * weekday getter, getFood and a meal getter to reach a menu, and any link that was never set
 * returns null.
 */
package link.parent_side.settings.food.data;

/**
 * One week's meal plan as the parent sees it: its title, date, which week of the month it is and
 * the menu of each day.
 */
public class DailyFoodViewParentModel {
    private String title;
    private String date;
    /**
     * The week is kept as a String, so any numeric use needs parsing first.
     */
    private String week;
    private DailyFoodWeekMenu plan;

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getWeek() {
        return week;
    }

    public DailyFoodWeekMenu getPlan() {
        return plan;
    }

    public static class DailyFoodWeekMenu {
        private DailyFoodDay monday;
        private DailyFoodDay tuesday;
        private DailyFoodDay wednesday;
        private DailyFoodDay thursday;
        private DailyFoodDay friday;
        private DailyFoodDay saturday;
        private DailyFoodDay sunday;

        public DailyFoodDay getMonday() {
            return monday;
        }

        public DailyFoodDay getTuesday() {
            return tuesday;
        }

        public DailyFoodDay getWednesday() {
            return wednesday;
        }

        public DailyFoodDay getThursday() {
            return thursday;
        }

        public DailyFoodDay getFriday() {
            return friday;
        }

        public DailyFoodDay getSaturday() {
            return saturday;
        }

        public DailyFoodDay getSunday() {
            return sunday;
        }
    }

    /**
     * Wraps the meals in a food field, which adds one getFood step between a weekday and its
     * meals.
     */
    public static class DailyFoodDay {
        private DailyFoodMeals food;

        public DailyFoodMeals getFood() {
            return food;
        }
    }

    /**
     * The meals of one day: breakfast, morning snack, lunch, afternoon snack and dinner.
     */
    public static class DailyFoodMeals {
        private DailyFoodMeal breakfast;
        private DailyFoodMeal mSnack;
        private DailyFoodMeal lunch;
        private DailyFoodMeal aSnack;
        private DailyFoodMeal dinner;

        public DailyFoodMeal getBreakfast() {
            return breakfast;
        }

        /**
         * The getter names keep the field's lowercase first letter after get, as in getmSnack and
         * getaSnack.
         */
        public DailyFoodMeal getmSnack() {
            return mSnack;
        }

        public DailyFoodMeal getLunch() {
            return lunch;
        }

        public DailyFoodMeal getaSnack() {
            return aSnack;
        }

        public DailyFoodMeal getDinner() {
            return dinner;
        }
    }

    public static class DailyFoodMeal {
        private String menu;

        public String getMenu() {
            return menu;
        }
    }
}
