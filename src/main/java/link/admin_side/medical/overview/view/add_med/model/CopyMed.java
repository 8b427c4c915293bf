package link.admin_side.medical.overview.view.add_med.model;

/**
 * Gson model of a medication form copied to start a new one.
 */
public class CopyMed {

    public CopyItem copyItem;

    public static class CopyItem {
        public String name;
        public String reason;
        public String code_batch;
        public String dose;
        public String frequency_dose;
        public String start_date;
        public String completion_date_estimated;
        public String notes;
        public String permission_required;
    }
}
