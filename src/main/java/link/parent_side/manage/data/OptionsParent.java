package link.parent_side.manage.data;

import java.io.Serializable;

/**
 * Per-section switches of the parent side, from the login reply. The parent menu hides most
 * sections unless the value is exactly "on"; the daily-care ones (nappies, sleeps, suncream,
 * bottles, notes) only need a non-empty value.
 */
public class OptionsParent implements Serializable {
    public String nextsteps;
    public String progress;
    public String observations;
    public String policies;
    public String permissions;
    public String medical;
    public String register;
    public String bookkeeping;
    public String gallery;
    public String communicate;
    public String questionnaires;
    public String meal_planning;
    public String nappies;
    public String sleeps;
    public String suncream;
    public String bottles;
    public String notes;
    public String risk_assessments;
    public String calendar;
    public String contracts;
    public String starting;
    public String short_term_planning;
    public String temperatures;
    public String general_signature;
}
