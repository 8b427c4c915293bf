package link.parent_side.children.bottles.data;

import java.util.List;

import link.admin_side.daily.bottles.data.BottlesCalendarObject;

/**
 * A month of a child's bottle feeds as the parent side sends it: each day with the bottles given,
 * which are copied into the shared BottlesCalendarObject for display.
 */
public class BottlesParentCalendarData {
    private BottlesCalendar calendar;

    public BottlesCalendar getCalendar() {
        return calendar;
    }

    public static class BottlesCalendar {
        private List<BottlesDate> dates;

        public List<BottlesDate> getDates() {
            return dates;
        }
    }

    public static class BottlesDate {
        private String day;
        private String month;
        private String year;
        private String monthType;
        private Bottles bottles;

        public String getDay() {
            return day;
        }

        public String getMonth() {
            return month;
        }

        public String getYear() {
            return year;
        }

        public String getMonthType() {
            return monthType;
        }

        public Bottles getBottles() {
            return bottles;
        }
    }

    /**
     * The bottles given on one day.
     */
    public static class Bottles {
        private List<BottlesCalendarObject.BottlesCalendar.BottlesDate.BottlesValue> sizes;

        public List<BottlesCalendarObject.BottlesCalendar.BottlesDate.BottlesValue> getSizes() {
            return sizes;
        }
    }
}
