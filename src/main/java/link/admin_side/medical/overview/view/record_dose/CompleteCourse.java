package link.admin_side.medical.overview.view.record_dose;

/**
 * Told when the course of a medication is to be marked complete.
 */
public interface CompleteCourse {
    void complete();
}
