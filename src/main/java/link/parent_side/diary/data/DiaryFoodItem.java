package link.parent_side.diary.data;

import java.io.Serializable;
import java.util.List;

/**
 * The food menu of a child's diary day.
 */
public class DiaryFoodItem implements Serializable {
    private DiaryMenuElement foodMenu;

    public DiaryMenuElement getFoodMenu() {
        return foodMenu;
    }

    /**
     * The meals of the day's menu.
     */
    public static class DiaryMenuElement implements Serializable {
        private List<DiaryMenuItem> meals;

        public List<DiaryMenuItem> getMeals() {
            return meals;
        }
    }

    /**
     * One meal: its type (breakfast, lunch, ...) and what was served.
     */
    public static class DiaryMenuItem implements Serializable {
        private String type;
        private String text;

        public String getType() {
            return type;
        }

        public String getText() {
            return text;
        }
    }
}
