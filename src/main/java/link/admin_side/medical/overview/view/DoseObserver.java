package link.admin_side.medical.overview.view;

/**
 * Told when a medication has no dose recorded yet.
 */
public interface DoseObserver {
    void emptyDose();
}
