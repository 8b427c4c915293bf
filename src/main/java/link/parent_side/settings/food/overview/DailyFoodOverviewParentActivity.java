/*
 * Declares an empty class with no fields or methods.
 */
package link.parent_side.settings.food.overview;

public class DailyFoodOverviewParentActivity {}
