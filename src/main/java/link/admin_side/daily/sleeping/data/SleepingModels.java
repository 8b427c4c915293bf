package link.admin_side.daily.sleeping.data;

import java.io.Serializable;
import java.util.List;

import link.general.models.BaseChild;

/**
 * Gson model for the sleeps overview: the rooms, each with its children and their sleeps.
 */
public class SleepingModels {

    private List<SleepingGeneral> rooms;

    public List<SleepingGeneral> getRooms() {
        return rooms;
    }

    public static class SleepingRoom {
        private String title;
        private String image;

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }
    }

    /**
     * One room with its children; both may be null when the JSON omits them.
     */
    public static class SleepingGeneral {
        private SleepingRoom room;
        private List<SleepingChild> children;

        public SleepingRoom getRoom() {
            return room;
        }

        public List<SleepingChild> getChildren() {
            return children;
        }
    }

    /**
     * Serializable so it can be placed in intents, as when it is passed to the calendar screen.
     * sleep is today's sleep and lastSleep the child's latest one.
     */
    public static class SleepingChild extends BaseChild implements Serializable {
        private SleepingChildItem sleep;
        private SleepingChildItem lastSleep;

        public SleepingChildItem getSleep() {
            return sleep;
        }

        public SleepingChildItem getLastSleep() {
            return lastSleep;
        }

        /**
         * One sleep: its date, start and end time, and its length as formatted by the server.
         */
        public static class SleepingChildItem implements Serializable {
            private String date;
            private String starttime;
            private String endtime;
            private String time_diff_format;

            public String getDate() {
                return date;
            }

            public String getStarttime() {
                return starttime;
            }

            public String getEndtime() {
                return endtime;
            }

            public String getTime_diff_format() {
                return time_diff_format;
            }
        }
    }
}
