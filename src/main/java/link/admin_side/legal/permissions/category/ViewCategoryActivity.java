package link.admin_side.legal.permissions.category;

/**
 * Target class of the unused FLAG_ACTIVITY_CLEAR_TOP intents in AddEditCategoryActivity; it has no
 * members.
 */
public class ViewCategoryActivity {
}
