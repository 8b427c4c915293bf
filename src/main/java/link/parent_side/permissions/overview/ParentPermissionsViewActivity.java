/*
 * Declares an empty class with no fields, methods or supertype.
 */
package link.parent_side.permissions.overview;

public class ParentPermissionsViewActivity {

}
