package link.parent_side.gallery.data;

import java.util.List;

/**
 * The months (or area tabs, for progress) a year of a child's videos falls into, each with its
 * video count.
 */
public class VideoTypesParent {
    public List<MonthItem> data;

    public static class MonthItem {
        public String month;
        public String tab;
        public String amount;
    }
}
