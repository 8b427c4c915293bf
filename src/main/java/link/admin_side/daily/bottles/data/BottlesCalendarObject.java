/*
 * Holds a child's bottle-feeding month as Gson reads it. One calendar object wraps a list of days,
 * and each day wraps a list of feeds. Nothing here parses or converts values: day, month, year,
 * time and sizes stay as the strings sent, so any arithmetic on them happens in the code that
 * reads the model. Field names are the JSON keys, which is why added_by keeps its underscore.
 */
package link.admin_side.daily.bottles.data;

import java.io.Serializable;
import java.util.List;

/**
 * Gson model of a child's bottles month: the calendar's dates, each with the day's bottle feeds.
 */
public class BottlesCalendarObject {

    /**
     * Null when the response has no calendar key, because Gson leaves absent fields at their
     * default.
     */
    private BottlesCalendar calendar;

    public BottlesCalendar getCalendar() {
        return calendar;
    }

    public void setCalendar(BottlesCalendar calendar) {
        this.calendar = calendar;
    }

    public static class BottlesCalendar {
        /**
         * Kept in the server's order. It may include days outside the requested month, which
         * monthType tells apart.
         */
        private List<BottlesDate> dates;

        public List<BottlesDate> getDates() {
            return dates;
        }

        public void setDates(List<BottlesDate> dates) {
            this.dates = dates;
        }

        /**
         * One calendar day; monthType is "current" for the days of the requested month.
         */
        public static class BottlesDate {
            private String day;
            private String month;
            private String year;
            private String monthType;
            /**
             * Null rather than empty when the day has no bottles key, so readers should check it
             * before iterating.
             */
            private List<BottlesValue> bottles;

            public String getDay() {
                return day;
            }

            public void setDay(String day) {
                this.day = day;
            }

            public String getMonth() {
                return month;
            }

            public void setMonth(String month) {
                this.month = month;
            }

            public String getYear() {
                return year;
            }

            public void setYear(String year) {
                this.year = year;
            }

            public String getMonthType() {
                return monthType;
            }

            public void setMonthType(String monthType) {
                this.monthType = monthType;
            }

            public List<BottlesValue> getBottles() {
                return bottles;
            }

            public void setBottles(List<BottlesValue> bottles) {
                this.bottles = bottles;
            }

            /**
             * One bottle feed: its time, the amount drunk (sizes), a note and the user who added it.
             */
            public static class BottlesValue implements Serializable {
                /**
                 * Only this innermost type is Serializable, so a single feed can travel in an
                 * Intent extra or a Bundle while the day and calendar wrappers cannot.
                 */
                private String id;
                private String time;
                /**
                 * The amount as text; no unit or number check is applied here.
                 */
                private String sizes;
                private String note;
                private String added_by;

                public String getId() {
                    return id;
                }

                public String getTime() {
                    return time;
                }

                public String getSizes() {
                    return sizes;
                }

                public String getNote() {
                    return note;
                }

                /**
                 * setNote is the only setter on a feed, so the note can be changed in place while
                 * the other values stay as received.
                 */
                public void setNote(String note) {
                    this.note = note;
                }

                public String getAdded_by() {
                    return added_by;
                }
            }
        }
    }
}
