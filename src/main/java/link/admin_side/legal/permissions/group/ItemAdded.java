package link.admin_side.legal.permissions.group;

/**
 * Told when a permission, policy, category or group has been saved.
 */
public interface ItemAdded {
    void onAdded();
}
