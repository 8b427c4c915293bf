/*
 * Holds a child's day summary as one Brief made of small nested section holders, each carrying
 * counts or times. None of these classes has setters or constructors. Their fields are set only by
 * something that reaches them reflectively, such as a JSON parser; otherwise they keep Java
 * defaults, which are 0 for numbers and null for objects.
 */
package link.parent_side.diary.data;

import java.io.Serializable;

/**
 * The summary of a child's diary day: counts and times of each daily section.
 */
public class DiaryBriefItem implements Serializable {
    /**
     * Null when nothing has filled it, so callers must check the result of getBrief before reading
     * any section.
     */
    private Brief brief;

    public Brief getBrief() {
        return brief;
    }

    public static class Brief implements Serializable {
        /**
         * Each section reference can be null on its own, and its getter then returns null rather
         * than an empty holder, so check each section before reading its counts.
         */
        private AttentionRequired attentionRequired;
        private SignaturesRequired signaturesRequired;
        private BottleFeed bottleFeed;
        private DailyNotes dailyNotes;
        private Media media;
        private Register register;
        private Sleeping sleeping;
        private Toileting toileting;
        private Medical medical;

        public AttentionRequired getAttentionRequired() {
            return attentionRequired;
        }

        public SignaturesRequired getSignaturesRequired() {
            return signaturesRequired;
        }

        public BottleFeed getBottleFeed() {
            return bottleFeed;
        }

        public DailyNotes getDailyNotes() {
            return dailyNotes;
        }

        public Media getMedia() {
            return media;
        }

        public Register getRegister() {
            return register;
        }

        public Sleeping getSleeping() {
            return sleeping;
        }

        public Toileting getToileting() {
            return toileting;
        }

        public Medical getMedical() {
            return medical;
        }

        /**
         * Bottles given and the total drunk.
         */
        public static class BottleFeed implements Serializable {
            /**
             * A count of bottles (int) and a total drunk (float); when unset, both read as zero.
             */
            private int amount;
            private float quantity;

            public int getAmount() {
                return amount;
            }

            public float getQuantity() {
                return quantity;
            }
        }

        /**
         * These one-field holders each carry a single count, which reads 0 when unset.
         */
        public static class AttentionRequired implements Serializable {
            private int amount;

            public int getAmount() {
                return amount;
            }
        }

        public static class SignaturesRequired implements Serializable {
            private int amount;

            public int getAmount() {
                return amount;
            }
        }

        public static class DailyNotes implements Serializable {
            private int amount;

            public int getAmount() {
                return amount;
            }
        }

        public static class Media implements Serializable {
            private int amountOfPhotos;
            private int amountOfVideos;

            public int getAmountOfPhotos() {
                return amountOfPhotos;
            }

            public int getAmountOfVideos() {
                return amountOfVideos;
            }
        }

        /**
         * Arrival and departure times of the day, null when not registered.
         */
        public static class Register implements Serializable {
            /**
             * Times are kept as the received strings, with no parsing, so any formatting or
             * comparison is done by the caller.
             */
            private String timeOfArriving;
            private String timeOfDeparting;

            public String getTimeOfArriving() {
                return timeOfArriving;
            }

            public String getTimeOfDeparting() {
                return timeOfDeparting;
            }
        }

        /**
         * Naps taken and how long they lasted in total.
         */
        public static class Sleeping implements Serializable {
            private int amount;
            /**
             * The number of naps, plus one TimeInterval for their combined length; the
             * TimeInterval itself may be null.
             */
            private TimeInterval timeInterval;

            public int getAmount() {
                return amount;
            }

            public TimeInterval getTimeInterval() {
                return timeInterval;
            }
        }

        /**
         * The duration is split into parts rather than stored as one total: days*1440 + hours*60 +
         * minutes gives minutes, for example 0, 2, 15 gives 135.
         */
        public static class TimeInterval implements Serializable {
            private int days;
            private int hours;
            private int minutes;

            public int getDays() {
                return days;
            }

            public int getHours() {
                return hours;
            }

            public int getMinutes() {
                return minutes;
            }
        }

        /**
         * Three separate nappy counts; a total is their sum, for example 3 wet + 1 soiled + 2 dry
         * = 6.
         */
        public static class Toileting implements Serializable {
            private int amountOfWetNappies;
            private int amountOfSoiledNappies;
            private int amountOfDryNappies;

            public int getAmountOfWetNappies() {
                return amountOfWetNappies;
            }

            public int getAmountOfSoiledNappies() {
                return amountOfSoiledNappies;
            }

            public int getAmountOfDryNappies() {
                return amountOfDryNappies;
            }
        }

        /**
         * Accidents and active medications are counted apart.
         */
        public static class Medical implements Serializable {
            private int amountOfAccidents;
            private int amountOfActiveMedications;

            public int getAmountOfAccidents() {
                return amountOfAccidents;
            }

            public int getAmountOfActiveMedications() {
                return amountOfActiveMedications;
            }
        }
    }
}
