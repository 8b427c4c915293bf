package link.admin_side.legal.permissions.permission.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * Gson-mapped list of permission or policy items. The list can be null when its key is absent.
 */
public class CategoryItems implements Serializable {

    @SerializedName("items")
    public List<CategoryItem> items;

    /**
     * One permission or policy: its text, review date, whether an alert is set ("yes"/"no") and
     * the category it belongs to.
     */
    public static class CategoryItem implements Serializable {
        private String id;
        private String title;
        private String content;
        private String review;
        private String alert;
        private String category;
        private String category_title;
        private String category_image;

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

        public String getAlert() {
            return alert;
        }

        public String getCategory() {
            return category;
        }

        public String getCategory_title() {
            return category_title;
        }

        public String getCategory_image() {
            return category_image;
        }
    }
}
