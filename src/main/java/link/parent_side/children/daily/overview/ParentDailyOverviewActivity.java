/*
 * Declares a class with no fields, methods or supertype.
 */
package link.parent_side.children.daily.overview;

public class ParentDailyOverviewActivity {

}
