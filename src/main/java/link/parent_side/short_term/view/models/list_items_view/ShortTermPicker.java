/*
 * Declares an empty public class with no fields or methods.
 */
package link.parent_side.short_term.view.models.list_items_view;

public class ShortTermPicker {
}
