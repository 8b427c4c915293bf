/*
 * Holds string keys shared by the progress screens. The next-step add screen reads its AOL object,
 * next-step type and child from intent extras under three of these keys. The interface declares
 * only constants, so a static import or an implementing class can use them without qualification.
 */
package link.admin_side.progress;

public interface ProgressConstants {
    String PROGRESS_CHILD = "progress_child";
    String PROGRESS_CHILD_ID = "progress_childId";
    String PROGRESS_UUID = "uuid";
    String PROGRESS_AOL_OBJECT = "progress_aol_object";
    String PROGRESS_NS_TYPE = "progress_ns_type";
    String PROGRESS_NS_CHILD = "progress_ns_child";
    String PROGRESS_PARENT_OBSERVATIONS = "progress_parent_observations";
    String PROGRESS_TYPE = "type";
    String PROGRESS_CHANGED = "progress_changed";
    String PROGRESS_SNAPSHOT = "checkpoint_snapshot";
    String PROGRESS_TAB = "tab";
    String CHILD_NAME = "childsname";
    String IS_VIEW = "isView";
    String IS_QUICK = "isQuick";
    String NEXT_STEP_ID = "ns_id";
    String USER_NAME = "userName";
    String PROGRESS_ITEM = "item";
    String PENDING_OBSERVE_CHANGED = "pending_changed";
    String OBSERV_TYPE_OBSERVATION = "observation";
    String OBSERV_TYPE_NOTE = "note";
    String OBSERV_TYPE_WOW = "wow";
}
