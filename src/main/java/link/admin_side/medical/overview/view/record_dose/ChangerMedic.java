package link.admin_side.medical.overview.view.record_dose;

/**
 * Told when a dose of the medication was recorded, so the medication is loaded again.
 */
public interface ChangerMedic {
    void changeMed();
}
