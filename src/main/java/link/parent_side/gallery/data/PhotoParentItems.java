package link.parent_side.gallery.data;

import java.util.List;

/**
 * The buckets (years, months or area tabs) a child's photos fall into, each with its photo count.
 */
public class PhotoParentItems {
    public List<Option> options;

    public static class Option {
        public String value;
        public String amount;
    }
}
