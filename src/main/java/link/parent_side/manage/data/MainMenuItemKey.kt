/*
 * Lists the keys for the parent-side main menu entries, each constant paired with a string. Most
 * strings equal the constant name, but feeds, foodMenu, invoice and general_signatures carry
 * different strings.
 */
package link.parent_side.manage.data

/**
 * The constructor takes value without val, so the string is not kept as a property and outside
 * code can reach only each constant's name and ordinal.
 */
enum class MainMenuItemKey(value:String) {
    profile("profile"),
    existingChild("existingChild"),
    departedChild("departedChild"),
    medical("medical"),
    diary("diary"),
    notes("notes"),
    feeds("livefeed"),
    bottles("bottles"),
    nappies("nappies"),
    sleeps("sleeps"),
    suncream("suncream"),
    foodMenu("meal_planning"),
    temperatures("temperatures"),
    photo("photo"),
    video("video"),
    upload("upload"),
    progress("progress"),
    observations("observations"),
    nextsteps("nextsteps"),
    shortterm("shortterm"),
    starting_points("starting_points"),
    checkpoints("checkpoints"),
    progressTrackers("progressTrackers"),
    termly_reports("termly_reports"),
    contracts("contracts"),
    policies("policies"),
    permissions("permissions"),
    authChild("authChild"),
    invoice("bookkeeping"),
    register("register"),
    risk_assessments("risk_assessments"),
    calendar("calendar"),
    documents("documents"),
    pending_events("pending_events"),
    messages("messages"),
    compliments("compliments"),
    questionnaires("questionnaires"),
    general_signatures("general_signature"),
    logout("logout")
}
