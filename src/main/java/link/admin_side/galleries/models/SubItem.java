/*
 * Declares an empty model class with no fields or methods.
 */
package link.admin_side.galleries.models;

public class SubItem {
}
