package link.admin_side.medical.overview.view;

/**
 * Told when a record of one of the medical sections (num) changed or was removed, so the section
 * is loaded again.
 */
public interface DataChanger {
    void dataChange(int num, String type);

    void removeChange(int num, String pos);
}
