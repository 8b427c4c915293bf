package link.admin_side.legal.permissions.category.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Comparator;
import java.util.List;

import link.babysdays.R;
import link.general.models.SortingType;

/**
 * Gson-mapped list of permission or policy categories. The list can be null when its key is absent.
 */
public class CategoriesModelItems implements Serializable {

    @SerializedName("categories")
    public List<CategoriesModelItem> categories;

    /**
     * Title descending for helper_titleDesc, otherwise title ascending; a null title sorts as "".
     */
    public static Comparator<CategoriesModelItem> getComparator(SortingType sortingType) {
        Comparator<CategoriesModelItem> byTitle = (left, right) ->
                (left.getTitle() != null ? left.getTitle() : "").compareToIgnoreCase(right.getTitle() != null ? right.getTitle() : "");
        if (sortingType != null && sortingType.getId() == R.string.helper_titleDesc) {
            return byTitle.reversed();
        }
        return byTitle;
    }

    /**
     * count is the number of items in the category.
     */
    public static class CategoriesModelItem implements Serializable {
        private String id;
        private String title;
        private String image;
        private String count;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getImage() {
            return image;
        }

        public String getCount() {
            return count;
        }
    }
}
