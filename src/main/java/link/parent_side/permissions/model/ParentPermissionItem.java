/*
 * Payload for one permission or policy assignment. data holds the assignment, its two sets of
 * signature fields and a list of categories. Each category holds its items. parent says which
 * parent is signing. Every value is a String, including counts and flags. There are only getters,
 * so the object is read-only once mapped. It is Serializable so it can be passed between screens.
 */
package link.parent_side.permissions.model;

import java.io.Serializable;
import java.util.List;

/**
 * Gson-mapped payload of one permission or policy assignment as the parent signs it: the
 * assignment with its signatures and ticked items per category, and which of the child's parents
 * (position "1" or "2") is signing.
 */
public class ParentPermissionItem implements Serializable {

    /**
     * When a key is absent from the JSON, Gson leaves the matching field null, so callers should
     * check data and parent before reading from them.
     */
    private DataItem data;
    private ParentItem parent;

    public DataItem getData() {
        return data;
    }

    public ParentItem getParent() {
        return parent;
    }

    public static class DataItem implements Serializable {
        private String id;
        private String chid;
        /**
         * total is a String, so it has to be parsed before any arithmetic.
         */
        private String total;
        /**
         * Name, image and datetime form one signature slot. The sig_2 fields below repeat the same
         * three for the second slot.
         */
        private String sig_1_name;
        private String sig_1_image;
        private String sig_1_datetime;
        private String sig_2_name;
        private String sig_2_image;
        private String sig_2_datetime;
        /**
         * Categories in server order. Each one holds its own item list.
         */
        private List<ContentItem> content;
        public String getId() {
            return id;
        }

        public String getChid() {
            return chid;
        }

        public String getTotal() {
            return total;
        }

        public String getSig_1_name() {
            return sig_1_name;
        }

        public String getSig_1_image() {
            return sig_1_image;
        }

        public String getSig_1_datetime() {
            return sig_1_datetime;
        }

        public String getSig_2_name() {
            return sig_2_name;
        }

        public String getSig_2_image() {
            return sig_2_image;
        }

        public String getSig_2_datetime() {
            return sig_2_datetime;
        }

        public List<ContentItem> getContent() {
            return content;
        }
    }

    /**
     * position is a String, so it is compared as text such as "1", not as a number.
     */
    public static class ParentItem implements Serializable {
        private String position;
        private String name;
        public String getPosition() {
            return position;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * One category; check on an item is "1" when it is ticked in the assignment.
     */
    public static class ContentItem implements Serializable {
        private String title;
        private String image;
        private List<ContentGroupItem> items;
        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public List<ContentGroupItem> getItems() {
            return items;
        }

        /**
         * One item in a category. Besides its text it carries a review value and the check flag
         * described on ContentItem.
         */
        public static class ContentGroupItem implements Serializable {
            private String id;
            private String title;
            private String content;
            private String review;
            /**
             * check is a String, so a ticked item is found by comparing with "1", not by a boolean
             * test.
             */
            private String check;
            public String getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getReview() {
                return review;
            }

            public String getCheck() {
                return check;
            }
        }
    }
}
