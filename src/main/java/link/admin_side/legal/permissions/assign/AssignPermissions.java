package link.admin_side.legal.permissions.assign;

/**
 * Told when a permission or policy has been signed, so the assignment can be reloaded.
 */
public interface AssignPermissions {
    void assignGroup();
}
