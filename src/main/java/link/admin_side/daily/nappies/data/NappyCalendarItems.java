/*
 * Gson fills the nested classes from the keys calendar, dates and nappies, leaving any missing key
 * null. Only NappyDayData and Nappies implement Serializable, so a single day can go through Java
 * serialization while the whole calendar cannot. Serializing a day also requires the shared
 * ToiletingItem type to be serializable.
 */
package link.admin_side.daily.nappies.data;

import java.io.Serializable;
import java.util.List;

/**
 * Gson model of a child's nappies month: the calendar's dates, each with the day's wet, soiled
 * and dry records.
 */
public class NappyCalendarItems {

    private NappyCalendar calendar;

    public NappyCalendar getCalendar() {
        return calendar;
    }

    public static class NappyCalendar {
        /**
         * Each entry is one day. Day, month and year arrive as strings, so they need parsing
         * before comparing or sorting; as strings, "10" sorts before "9".
         */
        private List<NappyDayData> dates;

        public List<NappyDayData> getDates() {
            return dates;
        }

        /**
         * One calendar day; monthType is "current" for the days of the requested month.
         */
        public static class NappyDayData implements Serializable {
            private String day;
            private String month;
            private String year;
            private String monthType;
            private Nappies nappies;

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

            public Nappies getNappies() {
                return nappies;
            }

            public static class Nappies implements Serializable {
                /**
                 * The three lists reuse the record type of NappyChildrenItems, so a day here and a
                 * child's records there share one shape. A kind missing from the JSON is null, not
                 * an empty list.
                 */
                private List<NappyChildrenItems.NappyChildrenItem.ToiletingItem> wet;
                private List<NappyChildrenItems.NappyChildrenItem.ToiletingItem> soiled;
                private List<NappyChildrenItems.NappyChildrenItem.ToiletingItem> dry;

                public List<NappyChildrenItems.NappyChildrenItem.ToiletingItem> getWet() {
                    return wet;
                }

                public List<NappyChildrenItems.NappyChildrenItem.ToiletingItem> getSoiled() {
                    return soiled;
                }

                public List<NappyChildrenItems.NappyChildrenItem.ToiletingItem> getDry() {
                    return dry;
                }
            }
        }
    }
}
