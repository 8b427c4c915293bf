package link.admin_side.legal.permissions.assign;

/**
 * Receives the raw JSON of an assignment loaded for editing.
 */
public interface EditInfoPermission {
    void setData(String data);
}
