/*
 * Lists every control-centre section the app knows, each with its server key, drawer icon, title
 * string and whether it may appear in quick access. Thirty-five constants are quick-access
 * sections, six appear only in the parent menu, and undefined closes the list. apiValue repeats
 * the constant name in every entry except undefined. sortingOrder stores nothing and reads the
 * ordinal on every access, so moving or inserting a constant changes the sort position of that
 * constant and of every constant after it.
 */
package link.admin_side.mainmenu.data

import link.babysdays.R

/**
 * Control-centre section keys. The constant names are the keys the control_centre task sends in
 * Section.key (apiValue), so they stay lower-case. The constants are declared in quick-access
 * order: sortingOrder and the ordinal agree, so sorting by either gives the same order.
 * isQuickAccessSection is false for the sections that only the parent menu shows, and for
 * undefined.
 */
enum class SectionKey(
    val apiValue: String,
    val iconRes: Int,
    val titleRes: Int,
    val isQuickAccessSection: Boolean
) {
    /**
     * First constant, so its ordinal and sortingOrder are 0 and visitors sorts ahead of every
     * other section.
     */
    visitors("visitors", R.drawable.ic_visitor, R.string.menu_settings_visitors, true),
    risk("risk", R.drawable.ic_risk, R.string.menu_riskAssessments, true),
    feed_comments("feed_comments", R.drawable.ic_live_feed, R.string.menu_livefeed, true),
    bottles("bottles", R.drawable.ic_bottle, R.string.menu_daily_bottleFeeds, true),
    sleeping("sleeping", R.drawable.ic_sleeps, R.string.menu_daily_sleeping, true),
    sun_cream("sun_cream", R.drawable.ic_suncream, R.string.menu_daily_suncream, true),
    nappies("nappies", R.drawable.ic_nappy, R.string.menu_daily_toileting, true),
    daily_risk("daily_risk", R.drawable.ic_checklist, R.string.menu_daily_dailyChecklist, true),
    dailynote("dailynote", R.drawable.ic_diary, R.string.menu_daily_dailyNotes, true),
    meal_planning("meal_planning", R.drawable.ic_foodmenu, R.string.menu_daily_foodMenus, true),
    birthdays("birthdays", R.drawable.ic_birthday, R.string.menu_children_birthdays, true),
    departing("departing", R.drawable.ic_departed, R.string.menu_children_leaving, true),
    moving("moving", R.drawable.ic_moving, R.string.menu_children_moving, true),
    waiting("waiting", R.drawable.ic_waiting, R.string.menu_children_waiting, true),
    parental_access("parental_access", R.drawable.ic_parent, R.string.menu_parents_parentalAccess, true),
    collections("collections", R.drawable.ic_authorised, R.string.menu_parents_authorisedPersons, true),
    private_messages("private_messages", R.drawable.ic_message, R.string.menu_privateMessages, true),
    signatures_required("signatures_required", R.drawable.ic_required_signatures, R.string.menu_signatures_required, true),
    /**
     * pending_observations and observation share ic_observation; they differ only in apiValue and
     * titleRes.
     */
    pending_observations("pending_observations", R.drawable.ic_observation, R.string.main_pending_title, true),
    next_steps("next_steps", R.drawable.ic_nextsteps, R.string.main_ns_title, true),
    observation("observation", R.drawable.ic_observation, R.string.progress_pending_manage_title, true),
    accident("accident", R.drawable.ic_accident, R.string.menu_medical_accidents, true),
    medicalshort("medicalshort", R.drawable.ic_shortterm, R.string.menu_medical_shortTerm, true),
    medicallong("medicallong", R.drawable.ic_longterm, R.string.menu_medical_longTerm, true),
    child_temperatures("child_temperatures", R.drawable.ic_thermometer, R.string.menu_medical_body_temperatures, true),
    /**
     * child_register_this_week is declared before child_register, so the weekly register sorts
     * ahead of today's.
     */
    child_register_this_week("child_register_this_week", R.drawable.ic_calendar7, R.string.menu_register_thisWeek, true),
    child_register("child_register", R.drawable.ic_calendar1, R.string.menu_register_today, true),
    bookkeeping("bookkeeping", R.drawable.ic_bookkeeping, R.string.menu_accounts_generalSetup, true),
    contracts("contracts", R.drawable.ic_contract, R.string.menu_contracts, true),
    permissions("permissions", R.drawable.ic_permissions, R.string.menu_legal_permissions, true),
    policies("policies", R.drawable.ic_required_policies, R.string.menu_legal_policies, true),
    general_signatures("general_signatures", R.drawable.ic_general_signatures, R.string.menu_legal_generalSignatures, true),
    gallery("gallery", R.drawable.ic_photo, R.string.menu_galleries_photos, true),
    video("video", R.drawable.ic_gallery_videos, R.string.menu_galleries_videos, true),
    /**
     * Last quick-access section at ordinal 34; documents follows at 35, so every quick-access
     * section sorts before the parent-menu-only ones.
     */
    duplicate_photographs("duplicate_photographs", R.drawable.ic_photo_duplicate, R.string.menu_galleries_duplication, true),

    // parent menu only
    documents("documents", R.drawable.ic_documents, R.string.menu_documents, false),
    calendar("calendar", R.drawable.ic_calendar_arrow, R.string.menu_calendar_selectMonth, false),
    termly("termly", R.drawable.ic_termly_report, R.string.termlyReports_main_menu, false),
    planning("planning", R.drawable.ic_planning, R.string.menu_planning, false),
    candc("candc", R.drawable.ic_compliment, R.string.menu_compliments, false),
    /**
     * Last parent-menu-only section at ordinal 40; undefined follows at 41 and sorts after every
     * known key. undefined has an empty apiValue and 0 for both resources, and 0 is never a valid
     * Android resource id, so its icon and title cannot be loaded.
     */
    questionnaires("questionnaires", R.drawable.ic_questions, R.string.menu_questionnaires, false),

    // a key the app does not know; Section.sectionKey falls back to it
    undefined("", 0, 0, false);

    /**
     * Evaluated on every read; e.g. risk returns 1 and questionnaires returns 40.
     */
    val sortingOrder: Int
        get() = ordinal
}
