/*
 * String constants for per-section permission keys of two parents, prefixed p1_ and p2_, plus one
 * shared value "on". Each group lists the same 27 sections in the same order, and only the prefix
 * differs between them.
 */
package link.admin_side.parent.parentalAccess.data;

public final class ParentDataKeys {

    // Permission Parent 1
    public static final String PARENT_DIARY = "p1_diaries";
    /**
     * Most suffixes after the prefix match the field names in Options.InnerOptions, e.g.
     * "p1_progress" and the field progress.
     */
    public static final String PARENT_PROGRESS = "p1_progress";
    public static final String PARENT_OBSERVE = "p1_observations";
    public static final String PARENT_NEXT_STEP = "p1_nextsteps";
    public static final String PARENT_POLICIES = "p1_policies";
    public static final String PARENT_PERMISSION = "p1_permissions";
    public static final String PARENT_GALLERY = "p1_gallery";
    public static final String PARENT_MEDICAL = "p1_medical";
    public static final String PARENT_REGISTER = "p1_register";
    public static final String PARENT_BOOKKEEPING = "p1_bookkeeping";
    public static final String PARENT_COMMUNICATE = "p1_communicate";
    public static final String PARENT_MEAL = "p1_meal_planning";
    public static final String PARENT_QUESTION = "p1_questionnaires";
    public static final String PARENT_NAPPIES = "p1_nappies";
    public static final String PARENT_PLANNING = "p1_short_term_planning";
    public static final String PARENT_CONTRACTS = "p1_contracts";
    public static final String PARENT_RISK = "p1_risk_assessments";
    public static final String PARENT_BOTTLE = "p1_bottles";
    public static final String PARENT_SLEEPING = "p1_sleeps";
    public static final String PARENT_DAILY = "p1_notes";
    public static final String PARENT_CALENDAR = "p1_calendar";
    public static final String PARENT_LIVE_FEED = "p1_livefeed";
    public static final String PARENT_SUNCREAM = "p1_suncream";
    public static final String PARENT_START_POINT = "p1_starting";
    /**
     * These two keys add "child_" before the section name, unlike the InnerOptions fields
     * temperatures and general_signature.
     */
    public static final String PARENT_BODY_TEMPS = "p1_child_temperatures";
    public static final String PARENT_GENERAL_SIGN = "p1_child_general_signature";
    /**
     * The suffix here is all lowercase, while the InnerOptions field is named localAuth.
     */
    public static final String PARENT_LOCAL_AUTH = "p1_localauth";

    // Permission Parent 2
    public static final String PARENT_DIARY_2 = "p2_diaries";
    public static final String PARENT_PROGRESS_2 = "p2_progress";
    public static final String PARENT_OBSERVE_2 = "p2_observations";
    public static final String PARENT_NEXT_STEP_2 = "p2_nextsteps";
    public static final String PARENT_POLICIES_2 = "p2_policies";
    public static final String PARENT_PERMISSION_2 = "p2_permissions";
    public static final String PARENT_GALLERY_2 = "p2_gallery";
    public static final String PARENT_MEDICAL_2 = "p2_medical";
    public static final String PARENT_REGISTER_2 = "p2_register";
    public static final String PARENT_BOOKKEEPING_2 = "p2_bookkeeping";
    public static final String PARENT_COMMUNICATE_2 = "p2_communicate";
    public static final String PARENT_MEAL_2 = "p2_meal_planning";
    public static final String PARENT_QUESTION_2 = "p2_questionnaires";
    public static final String PARENT_NAPPIES_2 = "p2_nappies";
    public static final String PARENT_PLANNING_2 = "p2_short_term_planning";
    public static final String PARENT_CONTRACTS_2 = "p2_contracts";
    public static final String PARENT_RISK_2 = "p2_risk_assessments";
    public static final String PARENT_BOTTLE_2 = "p2_bottles";
    public static final String PARENT_SLEEPING_2 = "p2_sleeps";
    public static final String PARENT_DAILY_2 = "p2_notes";
    public static final String PARENT_CALENDAR_2 = "p2_calendar";
    public static final String PARENT_LIVE_FEED_2 = "p2_livefeed";
    public static final String PARENT_SUNCREAM_2 = "p2_suncream";
    public static final String PARENT_START_POINT_2 = "p2_starting";
    public static final String PARENT_BODY_TEMPS_2 = "p2_child_temperatures";
    public static final String PARENT_GENERAL_SIGN_2 = "p2_child_general_signature";
    public static final String PARENT_LOCAL_AUTH_2 = "p2_localauth";

    // Значение on TRUE
    public static final String PARENT_ON = "on";
}
