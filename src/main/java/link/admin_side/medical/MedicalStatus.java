/*
 * Maps a status string from the server to one of four constants, each carrying a display string
 * resource, a colour resource, a background drawable and three sort ranks.
 * getMedicalStatusByApiValue is the way in from server text, and notDefined catches anything it
 * does not recognise.
 */
package link.admin_side.medical;

import link.babysdays.R;

public enum MedicalStatus {
    notDefined ("", R.string.n_a, 0,4, 4, 4, R.drawable.bg_status_green),
    active ("Active", R.string.application_item_active, R.color.status_green, 1, 2, 2, R.drawable.bg_status_green),
    pending ("Pending", R.string.application_item_pending, R.color.status_orange, 2, 1, 3, R.drawable.bg_status_orange),
    complete ("Complete", R.string.application_item_complete, R.color.status_red, 3, 3, 1, R.drawable.bg_status_red),
    ;

    private final String apiVal;
    private final int nameRes;
    private final int colorRes;
    /**
     * Sort ranks, lower first: orderActiveFirst gives active 1, pending 2, complete 3 and
     * notDefined 4, so an ascending sort puts active first. The other two rankings put pending or
     * complete at 1 instead, and all three keep notDefined last at 4.
     */
    private final int orderActiveFirst;
    private final int orderPendingFirst;
    private final int orderCompleteFirst;
    private final int backgroundRes;

    MedicalStatus(String apiVal, int nameRes, int colorRes, int orderActiveFirst, int orderPendingFirst, int orderCompleteFirst, int backgroundRes) {
        this.apiVal = apiVal;
        this.nameRes = nameRes;
        this.colorRes = colorRes;
        this.orderActiveFirst = orderActiveFirst;
        this.orderPendingFirst = orderPendingFirst;
        this.orderCompleteFirst = orderCompleteFirst;
        this.backgroundRes = backgroundRes;
    }

    public String getApiVal() {
        return apiVal;
    }

    public int getNameRes() {
        return nameRes;
    }

    public int getColorRes() {
        return colorRes;
    }

    /**
     * Matches against the constant names ignoring case, not against apiVal, so "ACTIVE" or
     * "active" gives active. Null or any other text falls through to notDefined.
     */
    public static MedicalStatus getMedicalStatusByApiValue(String statusApiValue) {
        MedicalStatus defaultStatus = MedicalStatus.notDefined;
        if (defaultStatus.active.name().equalsIgnoreCase(statusApiValue)) {
            return defaultStatus.active;
        }

        if (defaultStatus.pending.name().equalsIgnoreCase(statusApiValue)) {
            return defaultStatus.pending;
        }

        if (defaultStatus.complete.name().equalsIgnoreCase(statusApiValue)) {
            return defaultStatus.complete;
        }

        return defaultStatus;
    }

    public int getOrderActiveFirst() {
        return orderActiveFirst;
    }

    public int getOrderPendingFirst() {
        return orderPendingFirst;
    }

    public int getOrderCompleteFirst() {
        return orderCompleteFirst;
    }

    public int getBackgroundRes() {
        return backgroundRes;
    }
}
