package link.parent_side.gallery.data;

import java.util.List;

/**
 * The years a child's videos fall into, each with its video count.
 */
public class VideoParentItems {
    public List<YearItem> data;

    public static class YearItem {
        public String year;
        public String amount;

        /**
         * The year itself, used as the picker key.
         */
        @Override
        public String toString() {
            return year;
        }
    }
}
