/*
 * Holds per-child flags showing which daily sections apply, wrapped in a nested Included object;
 * there are no setters.
 */
package link.parent_side.diary.data;

import java.io.Serializable;

/**
 * What a child's diary includes: which daily sections the setting records for this child.
 */
public class DiaryChildRelationships implements Serializable {
    /**
     * Null when unset, so check it before calling any flag getter.
     */
    private Included included;

    public Included getIncluded() {
        return included;
    }

    public static class Included implements Serializable {
        /**
         * Boolean fields default to false, so a flag that is never set reads as not included.
         */
        private boolean bottleFeed;
        private boolean dailyNotes;
        private boolean foodMenu;
        private boolean register;
        private boolean sleeping;
        private boolean toileting;

        public boolean isBottleFeed() {
            return bottleFeed;
        }

        public boolean isDailyNotes() {
            return dailyNotes;
        }

        public boolean isFoodMenu() {
            return foodMenu;
        }

        public boolean isRegister() {
            return register;
        }

        public boolean isSleeping() {
            return sleeping;
        }

        public boolean isToileting() {
            return toileting;
        }
    }
}
