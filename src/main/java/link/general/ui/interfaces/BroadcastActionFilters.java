/*
 * Shared string values used as broadcast intent actions, grouped by feature, so a sender and its
 * receivers match on the same constant rather than on copied literals.
 */
package link.general.ui.interfaces;

public interface BroadcastActionFilters {

	//admin-parents broadcasts
	String PARENTAL_CHANGED = "parentalChanged";
	String ACTION_CHANGED = "actionChanged";
	String NAPPY_CHANGED = "nappyChildChanged";
	String BOTTLE_CHANGED = "bottleChanged";
	String SLEEP_CHANGED = "sleepingChanged";
	String TEMPERATURE_CHANGED = "temperatureChanged";
	String SUNCREAM_CHANGED = "suncreamChanged";
	/**
	 * Receivers match on the value, not the constant name, so this snake_case value must stay
	 * exactly as written even though its neighbours use camelCase.
	 */
	String VISITOR_CHANGED = "visitor_changed";
	String NOTES_CHANGED = "notesChanged";
	String CHILD_CHANGED = "childChanged";
	String DAILY_CHANGED = "dailyChanged";
	String ROOM_CHANGED = "roomChanged";
	String MENU_CHANGED = "menuChanged";
	String PHOTOS_UPLOADED = "pending_photo_uploaded";
	String ADMIN_CHANGED = "adminChanged";
	String SECTION_CHANGED = "sectionChanged";
	String MEDICAL_CHANGED = "medical_changed";
	/**
	 * The value differs from the constant's name; code that builds intents with the literal must
	 * use "progress_create".
	 */
	String PROGRESS_CHANGED = "progress_create";
	String AUTH_CHANGED = "authChildChanged";
	String GALLERY_MEDIA_UPLOAD = "babys_uploaded_image";
	String TIME_SIGN = "time_sign";
	String PARENT_INVOICE_CHANGED = "babys_parent_invoice_changed";
	/**
	 * Two constants sharing a value would make each one's receivers fire for the other's
	 * broadcasts, so a new entry needs a value not already listed.
	 */
	String PM_NEW = "pm_dialog_new";
	
	String REGISTER_CHANGED = "filter_register_baby";
	String GET_DAILY_CHECKLIST = "getDailyCheckList";
	String PHOTO_GALLERY = "babys_photo_gallery";
	String INTENT_VIDEO_UPLOAD = "baby_video_upload";
	String INTENT_VIDEO_EDIT = "video_edit";
	String INTENT_VIDEO_LOAD = "video_load";
	String INTENT_VIDEO_CHANGE = "video_change";
	
	//planning
	String DIALOG_PRICE_CREDITS_RESULT = "dialog_price_credits_result";
	/**
	 * The planning dialog results that follow share the dialog_price_ prefix, with one
	 * availability input result and a check/result pair for dates.
	 */
	String DIALOG_PRICE_SINGLE_MEAL_RESULT = "dialog_price_single_meal_result";
	String DIALOG_PRICE_CHARGES_RESULT = "dialog_price_charges_result";
	String DIALOG_PRICE_AVAILABILITY_RESULT = "dialog_price_availability_result";
	String DIALOG_INPUT_AVAILABILITY_RESULT = "dialog_input_availability_result";
	/**
	 * The misspelt name is referenced as written, so renaming it means changing every use of it.
	 */
	String DATE_AVALILABILITY_CHECK = "date_availability_check";
	String DATE_AVALILABILITY_RESULT = "date_availability_result";

	//weekly checklists
	String YEARLY_TERM_UPDATED = "yearly_term_updated";
	String NEXT_STEPS_CHANGED = "next_steps_changed";

	//control centre
	String GENERAL_SETUP_LOGO_UPDATED = "general_setup_logo_updated";
	String CONTROL_CENTRE_UPDATED = "control_centre_updated";
	String CHILD_REGISTER_UPDATED = "child_register_updated";
	String LOGOUT_TIME = "baby_logout_time";
	String LOGOUT_TIME_ACCESS = "baby_logout_time_access";

	//parents feed
	String APP_CHANGES_FOR_FEED = "changes_happened";

	/**
	 * The expense photo constants form an upload/delete pair of related events.
	 */
	String EXPENSES_PHOTOS_UPLOADED = "expenses_photos_uploaded";
	String EXPENSES_PHOTOS_DELETED = "expenses_photos_deleted";

	/**
	 * The constants from here on carry UI events such as dialog actions, toolbar clicks and main
	 * menu building, not data changes.
	 */
	String BOTTOM_SHEET_INPUT_DIALOG_ACTION = "BottomSheetInputDialogAction";
	String BOTTOM_SHEET_INPUT_DIALOG_ACTION_SAVE = "BottomSheetInputDialogActionSave";
	String NOTES_POSITIVE_ACTION = "NOTES_POSITIVE_ACTION";
	String NOTES_DIALOG_ACTION = "NOTES_DIALOG_ACTION";
	String TOOLBAR_INFO_BUTTON_CLICKED = "ToolBarInfoButtonClicked";
	String MAIN_MENU_GENERATED = "main_menu_generated";
	String MAIN_MENU_SELECTED = "main_menu_selected";
}
