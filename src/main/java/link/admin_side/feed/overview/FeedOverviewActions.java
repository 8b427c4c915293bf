/*
 * Turns live-feed entries into visuals and navigation. Reaction keys pick an emoji drawable or
 * sentence, section keys pick an icon and a tint, and a tapped entry is routed to an admin view
 * screen, a parent view screen or an admin edit screen. Each of the three navigation methods
 * parses the JSON payload text into a root object and its optional "data" object. It then switches
 * on type, and sometimes on innerType, maps the part it needs through a shared Gson instance and
 * starts an Activity with extras. When fields are missing, most branches print the error and open
 * nothing, while some let NumberFormatException or NullPointerException reach the caller. The edit
 * path shows a confirmation dialog before editing a signed accident, and shows general bookkeeping
 * setup as a fragment when the context is the admin main menu.
 */
package link.admin_side.feed.overview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import link.admin_side.accounts.generalsetup.GeneralSetupFragment;
import link.admin_side.accounts.invoices.accounts_settings.AccountSettingsActivity;
import link.admin_side.children.ChildrenAddEditActivity;
import link.admin_side.children.data.Child;
import link.admin_side.children.leaving.manage.LeavingChildAddEditActivity;
import link.admin_side.children.leaving.overview.models.LeavingChildrenItems;
import link.admin_side.children.waiting.manage.WaitingAddEditChildActivity;
import link.admin_side.contracts.manage.ContractManageActivity;
import link.admin_side.contracts.manage.DefaultContractManageActivity;
import link.admin_side.contracts.view.ContractViewActivity;
import link.admin_side.contracts.view.DefaultContractViewActivity;
import link.admin_side.daily.bottles.calendar.BottlesCalendarActivity;
import link.admin_side.daily.bottles.data.BottleItems;
import link.admin_side.daily.daily_notes.add.DailyNotesAddActivity;
import link.admin_side.daily.daily_notes.data.DailyNotesItemsModel;
import link.admin_side.daily.daily_notes.data.DailyNotesViewItemsModel;
import link.admin_side.daily.dailychecklist.risks.RiskAreaList;
import link.admin_side.daily.dailychecklist.risks.SettingsAddEditRiskActivity;
import link.admin_side.daily.foodmenus.data.DailyFoodOverviewModel;
import link.admin_side.daily.foodmenus.manage.DailyFoodManageActivity;
import link.admin_side.daily.nappies.calendar.NappiesCalendarActivity;
import link.admin_side.daily.nappies.data.NappyChildrenItems;
import link.admin_side.daily.sleeping.calendar.SleepingCalendarActivity;
import link.admin_side.daily.sleeping.data.SleepingModels;
import link.admin_side.daily.sun_cream.SuncreamDayMonthResponse;
import link.admin_side.daily.sun_cream.calendar.SuncreamCalendarActivity;
import link.admin_side.daily.sun_cream.calendar.SuncreamCalendarMapper;
import link.admin_side.general_signatures.manage.GeneralSignatureManageActivity;
import link.admin_side.general_signatures.manage.GeneralSignatureManageTemplateActivity;
import link.admin_side.general_signatures.view.GeneralSignaturesViewSignActivity;
import link.admin_side.legal.permissions.assign.data.AssignPermissionsItems;
import link.admin_side.legal.permissions.assign.manage.AddAssignActivity;
import link.admin_side.legal.permissions.category.AddEditCategoryActivity;
import link.admin_side.legal.permissions.category.model.CategoriesModelItems;
import link.admin_side.legal.permissions.group.AddEditGroupActivity;
import link.admin_side.legal.permissions.group.models.PermissionGroupItems;
import link.admin_side.legal.permissions.permission.PermissionAddEditActivity;
import link.admin_side.legal.permissions.permission.model.CategoryItems;
import link.admin_side.mainmenu.MainMenuAdminActivity;
import link.admin_side.manage.diaryhelpers.data.DiaryHelpers;
import link.admin_side.manage.diaryhelpers.manage.ActivityAddHelpers;
import link.admin_side.manage.profilesection.data.Profile;
import link.admin_side.manage.profilesection.manage.ProfileActivityAddEdit;
import link.admin_side.manage.rooms.data.RoomItem;
import link.admin_side.manage.rooms.manage.RoomsAddEditActivity;
import link.admin_side.medical.medical_sections.accident.accidents.MedicalAccidentActivity;
import link.admin_side.medical.medical_sections.accident.accidents.location.LocationAddActivity;
import link.admin_side.medical.medical_sections.accident.accidents.model.EditAccidentItem;
import link.admin_side.medical.medical_sections.accident.accidents.view.Locations;
import link.admin_side.medical.medical_sections.accident.accidents.view.MedicalAccidentViewActivity;
import link.admin_side.medical.medical_sections.concern.manage.MedicalConcernAddActivity;
import link.admin_side.medical.medical_sections.data.Concerns;
import link.admin_side.medical.medicine.data.MedicalMedication;
import link.admin_side.medical.medicine.manage.MedicationAddActivity;
import link.admin_side.medical.overview.view.record_dose.Doses;
import link.admin_side.medical.temperature.PersonType;
import link.admin_side.medical.temperature.TemperatureDayMonthResponse;
import link.admin_side.medical.temperature.calendar.TemperatureCalendarActivity;
import link.admin_side.medical.temperature.calendar.TemperatureCalendarMapper;
import link.admin_side.medical.temperature.data.Admin;
import link.admin_side.medical.temperature.data.TemperatureCalendarData;
import link.admin_side.medical.vaccination.data.VaccinationModelsDto;
import link.admin_side.medical.vaccination.manage.VaccinationManageActivity;
import link.admin_side.medical.vaccination.status.StatusVaccinationOverviewActivity;
import link.admin_side.parent.auth.data.AuthChildrenItems;
import link.admin_side.parent.auth.manage.AuthPersonAddActivity;
import link.admin_side.parent.parentalAccess.data.Parents;
import link.admin_side.parent.parentalAccess.manage.ParentalAccessAddEditActivity;
import link.admin_side.progress.checkpoints.view.SnapshotViewActivity;
import link.admin_side.progress.next_steps_new.data.ILPResponse;
import link.admin_side.progress.next_steps_new.ilp.manage.AddEditViewILPActivity;
import link.admin_side.progress.progress_new.parents_pending.PendingParentsObservationsActivity;
import link.admin_side.register.regmonth.attendance.RegisterWeekAttendanceActivity;
import link.admin_side.setting.generalnotes.data.GeneralNotesModel;
import link.admin_side.setting.generalnotes.manage.GeneralNotesAddActivity;
import link.admin_side.setting.generalnotes.overview.GeneralNotesOverviewFragment;
import link.admin_side.setting.visitors.regular.data.RegularVisitors;
import link.admin_side.setting.visitors.regular.manage.RegularVisitorsManageActivity;
import link.admin_side.setting.visitors.visitor.data.Visitors;
import link.admin_side.setting.visitors.visitor.manage.VisitorsManageActivity;
import link.admin_side.staff.administartors.manage.AdminManageActivity;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.models.BaseChild;
import link.general.ui.TextFontAlert;
import link.general.utils.DateTimeFormatter;
import link.general.utils.ImageUtils;
import link.general.utils.OtherUtils;
import link.parent_side.calendar.view.calendar_events.CalendarEventsViewActivity;
import link.parent_side.calendar.view.pending_events.PendingEventsViewActivity;
import link.parent_side.checkpoints.view.SnapshotParentsViewActivity;
import link.parent_side.children.auth.ParentAuthChildViewActivity;
import link.parent_side.children.daily.comment.ParentDailyCommentsActivity;
import link.parent_side.children.departed.ChildrenParentDepartedViewActivity;
import link.parent_side.compliments_complaints.view.ComplimentViewActivity;
import link.parent_side.documents.view.DocumentViewActivity;
import link.parent_side.gallery.data.GalleriesPhotoItems;
import link.parent_side.gallery.data.GalleriesPhotoItemsChanged;
import link.parent_side.gallery.photo.view.GalleryPhotoParentViewActivity;
import link.parent_side.gallery.video.GalleryVideoParentViewActivity;
import link.parent_side.general_signatures.view.ParentGeneralSignaturesViewActivity;
import link.parent_side.invoices.view.ParentInvoiceManageActivity;
import link.parent_side.invoices.view.data.InvoiceViewItem;
import link.parent_side.medical.MedicalParentInjuryActivity;
import link.parent_side.medical.MedicalParentShortActivity;
import link.parent_side.next_step_new.NextStepsParentViewActivity;
import link.parent_side.permissions.SignParentPermissionsActivity;
import link.parent_side.progress_trackers.view.ProgressTrackersViewActivity;
import link.parent_side.questionnaires.answer.QuestionnairesAnswerActivity;
import link.parent_side.questionnaires.view.QuestionnairesViewActivity;
import link.parent_side.register.RegisterClockParentActivity;
import link.parent_side.risk_assessments.view.RiskAssessmentsViewActivity;
import link.parent_side.settings.food.view.DailyFoodViewParentActivity;
import link.parent_side.short_term.view.ShortTermViewActivity;
import link.parent_side.termly_reports.view.TermlyReportViewActivity;
import link.parent_side.termly_reports.view.data.TermlyReportViewEntity;

import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The class keeps no per-call state: every method is static and works only on its arguments, and
 * the single field is the Gson instance below.
 */
public class FeedOverviewActions {
    /**
     * Shared mapper for most payload-to-model conversions in this class. Gson keeps no per-call
     * state after construction, so one static instance can serve every call.
     */
    private static final Gson gson = new Gson();

    /**
     * Maps a reaction key to its drawable: the six known keys each get their own icon, and any
     * other value falls back to the baby icon. Switching on a String calls hashCode on it first,
     * so a null emoji throws NullPointerException before any case is tested.
     */
    public static void setImageEmoji(Context context, ImageView feedEmoji, String emoji) {
        switch (emoji) {
            case "love":
                feedEmoji.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_emoji_love));
                break;
            case "thanks":
                feedEmoji.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_emoji_thanks));
                break;
            case "laugh":
                feedEmoji.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_emoji_laugh));
                break;
            case "surprised":
                feedEmoji.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_emoji_surprised));
                break;
            case "sad":
                feedEmoji.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_emoji_sad));
                break;
            case "like":
                feedEmoji.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_emoji_like));
                break;
            default:
                feedEmoji.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_baby));
                break;
        }
    }

    /**
     * Writes the admin-side reaction sentence, formatting title into the chosen string resource.
     * An unknown key reuses the "loved" sentence, so a new reaction key reads as love until a case
     * is added here. A null emoji throws NullPointerException from the switch.
     */
    public static void setTextEmoji(Context context, TextView message, String emoji, String title) {
        switch (emoji) {
            case "love":
                message.setText(context.getResources().getString(R.string.livefeed_overview_emoticon_loved_android, title));
                break;
            case "thanks":
                message.setText(context.getResources().getString(R.string.livefeed_overview_emoticon_thankful_android, title));
                break;
            case "laugh":
                message.setText(context.getResources().getString(R.string.livefeed_overview_emoticon_laugh_android, title));
                break;
            case "surprised":
                message.setText(context.getResources().getString(R.string.livefeed_overview_emoticon_surprised_android, title));
                break;
            case "sad":
                message.setText(context.getResources().getString(R.string.livefeed_overview_emoticon_sad_android, title));
                break;
            case "like":
                message.setText(context.getResources().getString(R.string.livefeed_overview_emoticon_liked_android, title));
                break;
            default:
                message.setText(context.getResources().getString(R.string.livefeed_overview_emoticon_loved_android, title));
                break;
        }
    }

    /**
     * Parent-side counterpart of setTextEmoji. The same six keys pick strings that take no format
     * argument, and unknown keys also fall back to the "loved" wording.
     */
    public static void setTextEmojiParent(Context context, TextView message, String emoji) {
        switch (emoji) {
            case "love":
                message.setText(context.getResources().getString(R.string.livefeed_overview_emoticon_loved_parent));
                break;
            case "thanks":
                message.setText(context.getResources().getString(R.string.livefeed_overview_emoticon_thankful_parent));
                break;
            case "laugh":
                message.setText(context.getResources().getString(R.string.livefeed_overview_emoticon_laugh_parent));
                break;
            case "surprised":
                message.setText(context.getResources().getString(R.string.livefeed_overview_emoticon_surprised_parent));
                break;
            case "sad":
                message.setText(context.getResources().getString(R.string.livefeed_overview_emoticon_sad_parent));
                break;
            case "like":
                message.setText(context.getResources().getString(R.string.livefeed_overview_emoticon_liked_parent));
                break;
            default:
                message.setText(context.getResources().getString(R.string.livefeed_overview_emoticon_loved_parent));
                break;
        }
    }

    /**
     * Tints a feed icon by action type: "add" takes the theme's confirm-button colour, "delete"
     * the decline colour, and every other value the diary text-and-icon colour. Only type decides
     * the result.
     */
    public static void changeIconColor(Context context, ImageView icon, String type, String innerType) {
        // Full opacity is restored before the tint, so an icon whose alpha was lowered earlier
        // shows at full strength whichever branch runs.
        icon.setImageAlpha(255);
        switch (type) {
            case "add":
                icon.setColorFilter(ImageUtils.getThemeColor(icon, R.attr._Button_confirm_background));
                break;
            case "delete":
                icon.setColorFilter(ImageUtils.getThemeColor(icon, R.attr._Button_decline_background));
                break;
            default:
                icon.setColorFilter(ImageUtils.getThemeColor(icon, R.attr._textAndIconDiary));
                break;
        }
    }

    /**
     * Chooses the feed icon for a section key. innerType is read only for "contract",
     * "bookkeeping" and "temperatures", so a null innerType throws NullPointerException only in
     * those three cases. Unlisted keys get the questions icon, the same one "questionnaires" uses.
     */
    public static void changeIcon(Context context, ImageView imageView, String type, String innerType) {
        switch (type) {
            case "fire_plan":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_firedrill));
                break;
            case "fire_drill":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_fire));
                break;
            case "visitors":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_visitor));
                break;
            case "regular_visitors":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_visitor));
                break;
            case "staff_isign":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_sign_pen));
                break;
            case "isign":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_sign_pen));
                break;
            case "staff_accident":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_accident));
                break;
            case "staff_policies":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_policies));
                break;
            case "nappies":
                imageView.setImageDrawable(ImageUtils.getDrawableCompat(context, R.drawable.ic_nappy));
                break;
            case "login":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_icon_login));
                break;
            case "contract":
                // contains rather than equals: any innerType with "default" anywhere in it gets
                // the default-contract icon. The same test picks the default contract screens in
                // the navigation methods below.
                if (innerType.contains("default")) {
                    imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_default_contract));
                } else {
                    imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_contract));
                }
                break;
            case "sun_cream":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_suncream));
                break;
            case "medicalshort":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_shortterm));
                break;
            case "gallery":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_photo));
                break;
            case "video":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_gallery_videos));
                break;
            case "calendar":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_pin));
                break;
            case "risk":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_risk));
                break;
            case "child_profile":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_profile));
                break;
            case "bottles":
                imageView.setImageDrawable(ImageUtils.getDrawableCompat(context, R.drawable.ic_bottle));
                break;
            case "medical":
                imageView.setImageDrawable(ImageUtils.getDrawableCompat(context, R.drawable.ic_medical));
                break;
            case "accesstimes":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_accesstimes));
                break;
            case "observation":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_observation));
                break;
            case "administrators":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_admin));
                break;
            case "templeratures":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_temperatures));
                break;
            case "quickmessage":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_quickmessage));
                break;
            case "questionnaires":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_questions));
                break;
            case "starting":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_starting_points));
                break;
            case "accident":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_accident));
                break;
            case "children":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_children));
                break;
            case "dailynote":
                imageView.setImageDrawable(ImageUtils.getDrawableCompat(context, R.drawable.ic_diary));
                break;
            case "sleeping":
                imageView.setImageDrawable(ImageUtils.getDrawableCompat(context, R.drawable.ic_sleeps));
                break;
            case "candc":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_compliment));
                break;
            case "bookkeeping":
                // The substring tests run in order and the first hit wins, so order matters.
                // "monthly_expenses" is tested before "monthly"; otherwise an innerType of
                // "monthly_expenses" would also match "monthly" and show the monthly icon instead
                // of the additional-expenses one.
                if (innerType.contains("monthly_expenses")) {
                    imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_additional_expenses));
                } else if (innerType.contains("general_setup")) {
                    imageView.setImageDrawable(ImageUtils.getDrawableCompat(context, R.drawable.ic_invoicing));
                } else if (innerType.contains("child_setup")) {
                    imageView.setImageDrawable(ImageUtils.getDrawableCompat(context, R.drawable.ic_invoicing));
                } else if (innerType.contains("invoice")) {
                    imageView.setImageDrawable(ImageUtils.getDrawableCompat(context, R.drawable.ic_invoicing));
                } else if (innerType.contains("recurring_expenses")) {
                    imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_recurring));
                } else if (innerType.contains("monthly")) {
                    imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_monthly));
                } else if (innerType.contains("yearly")) {
                    imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_yearly));
                } else {
                    // Reached when no bookkeeping substring matches, for example an empty
                    // innerType, so the generic bookkeeping icon is shown.
                    imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_bookkeeping));
                }

                break;
            case "departing":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_departed));
                break;
            case "tracker":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_tracker));
                break;
            case "next_steps":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_nextsteps_));
                break;
            case "ilp":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_nextsteps_));
                break;
            case "documents":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_documents));
                break;
            case "termly":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_termly_report));
                break;
            case "general_signature":
                imageView.setImageDrawable(ImageUtils.getDrawableCompat(context, R.drawable.ic_general_form));
                break;
            case "sef":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_sef));
                break;
            case "first_aid_boxes":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_firstaid));
                break;
            case "medication":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_medicines));
                break;
            case "newsletters":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_newsletter));
                break;
            case "twoyear":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_year2));
                break;
            case "galleries":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_photo));
                break;
            case "parental_access":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_parentalaccess));
                break;
            case "concerns":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_concern));
                break;
            case "waiting":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_waiting));
                break;
            case "medicallong":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_longterm));
                break;
            case "planning":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_icon_medium));
                break;
            case "location":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_location));
                break;
            case "global_settings":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_icon_global));
                break;
            case "data_audit":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_icon_gdpr));
                break;
            case "policies":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_policies));
                break;
            case "permissions":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_permissions));
                break;
            case "included":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_included));
                break;
            case "collections":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_authorised));
                break;
            case "child_temperatures":
                imageView.setImageDrawable(ImageUtils.getDrawableCompat(context, R.drawable.ic_thermometer));
                break;
            case "vaccinations":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_vacinate));
                break;
            case "short_planning":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_icon_short));
                break;
            case "logout":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_icon_logout));
                break;
            case "moving":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_moving));
                break;
            // Two helper keys fall through to one drawable, so both feed entry kinds show the same
            // helpers icon.
            case "feed_menu_helpers":
            case "food_menu_helpers":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_helpers));
                break;
            case "assistants":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_assreg));
                break;
            case "register":
            case "child_register":
                imageView.setImageDrawable(ImageUtils.getDrawableCompat(context, R.drawable.ic_register));
                break;
            case "room":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_room));
                break;
            case "cpdl":
                imageView.setImageDrawable(ImageUtils.getDrawableCompat(context, R.drawable.ic_cpd));
                break;
            case "feednote":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_icon_qnote));
                break;
            case "checkpoints":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_spoiler_checkpoint));
                break;
            case "temperatures":
                // The first matching substring wins: an innerType containing both "fridge" and
                // "room" gets the fridge icon. "freezer" reuses the fridge drawable, and anything
                // unmatched falls back to the general temperatures icon.
                if (innerType.contains("fridge")) {
                    imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_fridge_temperature));
                } else if (innerType.contains("room")) {
                    imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_room_temperature));
                } else if (innerType.contains("food")) {
                    imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_food_expenses));
                } else if (innerType.contains("freezer")) {
                    imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_fridge_temperature));
                } else {
                    imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_temperatures));
                }
                break;
            case "daily_risk":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_checklist));
                break;
            case "personalise":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.j3_spoiler_personalise));
                break;
            case "meal_planning":
                imageView.setImageDrawable(ImageUtils.getDrawableCompat(context, R.drawable.ic_foodmenu));
                break;
            case "general_notes":
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_notes));
                break;
            default:
                imageView.setImageDrawable(context.getResources().getDrawable(R.drawable.ic_questions));
                break;
        }
    }


    /**
     * Makes redirect to the admin view screen from Feed
     */
    static void makeIntentNavigation(Context context,
                                     String type,
                                     String innerType,
                                     String sendJSON,
                                     String id,
                                     String chId,
                                     boolean isArchivedProgress) {

        // Opens the admin read-only screen for a tapped feed entry. The payload is parsed once
        // into the root object and its "data" object; then type selects a branch that maps the
        // part it needs and starts an Activity. Most branches catch their own errors, log them and
        // open nothing. The "accident", "checkpoints", "contract" and "general_signature" branches
        // have no catch, so a bad id or payload throws to the caller. Types without a case do
        // nothing.
        JSONObject responseObject = null, responseObjectData = null;
        try {

            responseObject = new JSONObject(sendJSON);

        } catch (JSONException e) {
            // When the text is not a JSON object, responseObject stays null and so does
            // responseObjectData. Branches that later call methods on them then fail inside their
            // own try blocks, or throw if they have none.
            OtherUtils.showLog("FeedSection", "e " + e.getMessage());
            e.printStackTrace();
            // Crashlytics gets a non-fatal report unless type is "contract" or "checkpoints". The
            // branches for those two types take the record id from the id argument rather than
            // from the parsed object.
            if (!(type.equals("contract") || type.equals("checkpoints"))) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        // "data" is optional: optJSONObject returns null when the key is absent or not an object,
        // leaving responseObjectData null.
        if (responseObject != null)
            responseObjectData = responseObject.optJSONObject("data");
        boolean isArchivedResponse = responseObjectData != null &&
                Boolean.TRUE.equals(responseObjectData.optBoolean("isArchivedProgress"))
                || responseObject != null &&
                Boolean.TRUE.equals(responseObject.optBoolean("isArchivedProgress"));
        isArchivedProgress = isArchivedProgress || TotalApp.isRegionScottish() || isArchivedResponse;
        Intent intent;

        switch (type) {
            case "accident":
                // The whole payload, not only "data", is mapped onto EditAccidentItem. The view
                // screen receives both this item and a Child rebuilt from its accidentList fields.
                EditAccidentItem accidentItem = gson.fromJson(sendJSON, EditAccidentItem.class);

                Child childView = new Child();

                childView.setFirst_name(accidentItem.accidentList.getFirst_name());
                childView.setLast_name(accidentItem.accidentList.getLast_name());
                // Integer.parseInt throws NumberFormatException for a null or non-numeric chid.
                // This branch has no catch, so such a payload propagates to the caller.
                childView.setId(Integer.parseInt(accidentItem.accidentList.chid));
                // The birth is first set to "" and then replaced by dateOfBirth three lines down,
                // so the Child ends up with dateOfBirth, which Gson leaves null when the field is
                // absent.
                childView.setBirth("");
                childView.room_title = accidentItem.accidentList.room_title;
                childView.setImage(accidentItem.accidentList.image);
                childView.setBirth(accidentItem.accidentList.dateOfBirth);

                intent = new Intent(context, MedicalAccidentViewActivity.class);
                // "sign" is passed as the string "0", not as a number or boolean; the edit path
                // below puts the same string.
                intent.putExtra("sign", "0");
                intent.putExtra("id", accidentItem.accidentList.id);
                intent.putExtra("child", childView);
                intent.putExtra("edit", accidentItem);
                context.startActivity(intent);
                break;
            case "risk":
                intent = new Intent(context, RiskAssessmentsViewActivity.class);
                // The risk screen receives the raw JSON text and does its own parsing; no parsed
                // model is passed.
                intent.putExtra("responseData", sendJSON);
                context.startActivity(intent);
                break;
            case "nappies":

                try {
                    // responseObjectData is null when "data" is missing, so getJSONObject here
                    // throws NullPointerException. The broad catch below swallows that along with
                    // JSON errors, and no screen opens.
                    JSONObject jsonNappy = responseObjectData.getJSONObject("child");

                    NappyChildrenItems.NappyChildrenItem.NappyChild nappiesChild = gson.fromJson(jsonNappy.toString(), NappyChildrenItems.NappyChildrenItem.NappyChild.class);

                    // A child that already carries a room title keeps it; otherwise
                    // data.room.title fills it in. A room object without "title" makes getString
                    // throw, which the catch below absorbs.
                    if (TextUtils.isEmpty(nappiesChild.getRoomTitle()) && responseObjectData.has("room")) {
                        nappiesChild.setRoomTitle((responseObjectData.getJSONObject("room").getString("title")));
                    }

                    intent = new Intent(context, NappiesCalendarActivity.class);
                    intent.putExtra("child", nappiesChild);
                    intent.putExtra("isFeed", true);
                    // optInt returns 0 for an absent or unconvertible field, so a payload without
                    // year, month or day still opens the calendar, with zeros for the missing
                    // parts.
                    intent.putExtra("year", responseObjectData.optInt("year"));
                    intent.putExtra("month", responseObjectData.optInt("month"));
                    intent.putExtra("day", responseObjectData.optInt("day"));
                    context.startActivity(intent);

                } catch (Exception e) {
                    OtherUtils.showLog("FeedSection", "e " + e.getMessage());
                    e.printStackTrace();
                }

                break;
            case "bottles":

                try {
                    // Only JSONException is caught in this branch, so a null responseObjectData or
                    // a Gson mapping error propagates to the caller instead of being logged.
                    JSONObject jsonBottle = responseObjectData.getJSONObject("child");

                    BottleItems.BottleChild bottleChild = gson.fromJson(jsonBottle.toString(), BottleItems.BottleChild.class);

                    if (TextUtils.isEmpty(bottleChild.getRoomTitle()) && responseObjectData.has("room")) {
                        bottleChild.setRoomTitle((responseObjectData.getJSONObject("room").getString("title")));
                    }

                    intent = new Intent(context, BottlesCalendarActivity.class);
                    intent.putExtra("child", bottleChild);
                    intent.putExtra("isFeed", true);

                    // The month is read again from a fresh parse of sendJSON and kept as a string,
                    // unlike the nappies branch, which passes ints. getString also accepts a
                    // numeric month and returns its text, so 5 becomes "5".
                    String month = new JSONObject(sendJSON).getJSONObject("data").getString("month");

                    intent.putExtra("month", month);
                    context.startActivity(intent);

                } catch (JSONException e) {
                    OtherUtils.showLog("FeedSection", "e " + e.getMessage());
                    e.printStackTrace();
                }

                break;

            case "sleeping":

                try {
                    JSONObject jsonBaseChild = responseObjectData.getJSONObject("child");

                    SleepingModels.SleepingChild sleepingChild = gson.fromJson(jsonBaseChild.toString(), SleepingModels.SleepingChild.class);

                    if (TextUtils.isEmpty(sleepingChild.getRoomTitle()) && responseObjectData.has("room")) {
                        sleepingChild.setRoomTitle((responseObjectData.getJSONObject("room").getString("title")));
                    }

                    // The date of the child's sleep record decides which month the calendar opens
                    // on.
                    String feedRecordDateTime = sleepingChild.getSleep().getDate();

                    intent = new Intent(context, SleepingCalendarActivity.class);
                    intent.putExtra("child", sleepingChild);
                    intent.putExtra("isFeed", true);

                    // Keeps the text between the first and last hyphen. For a value shaped
                    // "yyyy-MM-dd" or "yyyy-MM-dd HH:mm" that is the "MM" part, for example "05".
                    // With fewer than two hyphens the start index passes the end index, substring
                    // throws StringIndexOutOfBoundsException, and the catch below drops the
                    // navigation.
                    feedRecordDateTime = feedRecordDateTime.substring(feedRecordDateTime.indexOf("-") + 1, feedRecordDateTime.lastIndexOf("-"));

                    intent.putExtra("month", feedRecordDateTime);
                    context.startActivity(intent);

                } catch (Exception e) {
                    OtherUtils.showLog("FeedSection", "e " + e.getMessage());
                    e.printStackTrace();
                }
                break;
            case "sun_cream":

                try {

                    // The whole payload maps onto SuncreamDayMonthResponse, and
                    // SuncreamCalendarMapper turns its data into the child object the calendar
                    // expects.
                    SuncreamDayMonthResponse suncreamResponse = gson.fromJson(sendJSON, SuncreamDayMonthResponse.class);

                    intent = new Intent(context, SuncreamCalendarActivity.class);
                    intent.putExtra("child", new SuncreamCalendarMapper(suncreamResponse.getData()).transform());

                    // get the month to navigate to from this value instead
                    if (suncreamResponse.getData().getMonth() != null) {

                        // The payload month number is 1-based, while the extra carries the
                        // zero-based Calendar month, hence the minus one: a month number of 5 is
                        // sent as 4.
                        intent.putExtra("month", suncreamResponse.getData().getMonth().getNumber() - 1);

                    } else {

                        // Without a month object, the first application's timestamp decides the
                        // month. An empty applications list makes get(0) throw
                        // IndexOutOfBoundsException, which the catch below absorbs, so no screen
                        // opens.
                        String feedRecordDateTime = suncreamResponse.getData().getApplications().get(0).getDatetime();

                        intent.putExtra("month", DateTimeFormatter.getCalendarMonth(feedRecordDateTime));

                    }

                    intent.putExtra("isFeed", true);

                    context.startActivity(intent);

                } catch (Exception e) {
                    OtherUtils.showLog("FeedSection", "e " + e.getMessage());
                    e.printStackTrace();
                }
                break;
            case "child_temperatures":
                try {
                    TemperatureDayMonthResponse temperatureResponse = gson.fromJson(sendJSON, TemperatureDayMonthResponse.class);
                    intent = new Intent(context, TemperatureCalendarActivity.class);
                    link.admin_side.medical.temperature.data.Child child = new TemperatureCalendarMapper(temperatureResponse.getData()).transform();
                    intent.putExtra("person", child);
                    // When the mapped person is an Admin, the calendar is told it shows a user;
                    // any other result is treated as a child. The same object goes under "person"
                    // in both cases.
                    intent.putExtra("personType", (child instanceof Admin) ? PersonType.user : PersonType.child);
                    // get the month to navigate to from this value instead
                    if (temperatureResponse.getData().getMonth() != null) {
                        // Same 1-based to zero-based conversion as for sun cream: a month number
                        // of 12 is sent as 11.
                        intent.putExtra("month", temperatureResponse.getData().getMonth().getNumber() - 1);
                    } else {
                        // Fallback when the payload has no month: the first record's timestamp is
                        // used, and an empty records list throws and is caught below.
                        String feedRecordDateTime = temperatureResponse.getData().getRecords().get(0).getDatetime();
                        intent.putExtra("month", DateTimeFormatter.getCalendarMonth(feedRecordDateTime));
                    }
                    intent.putExtra("isFeed", true);
                    context.startActivity(intent);
                } catch (Exception e) {
                    OtherUtils.showLog("FeedSection", "e " + e.getMessage());
                    e.printStackTrace();
                }
                break;

            case "checkpoints":
                intent = new Intent(context, SnapshotViewActivity.class);
                // Long.parseLong throws NumberFormatException for a null or non-numeric id, and
                // there is no catch here. The payload text goes along as feedData for the snapshot
                // screen to read.
                intent.putExtra("id", Long.parseLong(id));
                intent.putExtra("feedData", sendJSON);
                intent.putExtra("isFeed", true);
                context.startActivity(intent);
                break;
            case "contract":
                // The same "default" substring test as changeIcon picks the default-contract view.
                // Both screens get the id parsed as a long, with no catch for a non-numeric value.
                if (innerType.contains("default")) {
                    intent = new Intent(context, DefaultContractViewActivity.class);
                } else {
                    intent = new Intent(context, ContractViewActivity.class);
                }
                intent.putExtra("id", Long.parseLong(id));
                intent.putExtra("isView", true);
                context.startActivity(intent);
                break;
            case "general_signature":
                intent = new Intent(context, GeneralSignaturesViewSignActivity.class);
                // Opens the signature record by its numeric id with sign mode off; like the cases
                // above, a non-numeric id throws to the caller.
                intent.putExtra("generalSignatureId", Long.parseLong(id));
                intent.putExtra("isSignMode", false);
                context.startActivity(intent);
                break;
            default:
                break;
        }
    }

    /**
     * Opens the parent-side screen for a tapped feed entry. It parses sendJSON the same way as the
     * admin view path, but many branches read from the root object rather than from "data", so the
     * payload shape depends on the type. The archived flag is combined from the argument, the
     * region check and the payload, and is forwarded by "termly", "gallery" and "video". Types
     * without a case, and bookkeeping entries whose innerType lacks "invoice", open nothing.
     */
    public static void makeIntentNavigationToParent(Context context,
                                                    String type,
                                                    String innerType,
                                                    String sendJSON,
                                                    String id,
                                                    String chId,
                                                    boolean isArchivedProgress) {

        LogApp.debug("FeedSection", "makeIntentNavigationToParent " + type + " / " + innerType);

        JSONObject responseObject = null, responseObjectData = null;
        try {
            responseObject = new JSONObject(sendJSON);
        } catch (JSONException e) {
            OtherUtils.showLog("FeedSection", "e " + e.getMessage());
            e.printStackTrace();
            // The report is skipped only when innerType is exactly "contract". Because the literal
            // comes first, a null innerType does not throw here and is reported. The payload text,
            // type and innerType go along as custom keys, so the report shows what failed to
            // parse.
            if (!"contract".equals(innerType)) {
                // The custom keys are set before recordException, so they attach to this report.
                FirebaseCrashlytics.getInstance().setCustomKey("result", sendJSON);
                FirebaseCrashlytics.getInstance().setCustomKey("type", type);
                FirebaseCrashlytics.getInstance().setCustomKey("innerType", innerType);
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        if (responseObject != null)
            responseObjectData = responseObject.optJSONObject("data");
        // && binds tighter than ||, so this reads as (data has isArchivedProgress true) OR (root
        // has it true), and optBoolean gives false for a missing key. For example,
        // {"data":{},"isArchivedProgress":true} yields true through the root, while a payload that
        // failed to parse yields false.
        boolean isArchivedResponse = responseObjectData != null &&
                Boolean.TRUE.equals(responseObjectData.optBoolean("isArchivedProgress"))
                || responseObject != null &&
                Boolean.TRUE.equals(responseObject.optBoolean("isArchivedProgress"));
        // The final flag is true if the caller's argument, TotalApp.isRegionScottish() or the
        // payload says so. This assignment can only raise the flag, never clear it.
        isArchivedProgress = isArchivedProgress || TotalApp.isRegionScottish() || isArchivedResponse;
        Intent intent;

        switch (type) {
            case "accident":

                try {
                    // This branch reads "child" from the root, not from "data". chid, birth and
                    // photograph are required strings, and a missing key throws JSONException,
                    // caught below with no screen opened. A null responseObject instead throws
                    // NullPointerException, which this catch does not cover.
                    JSONObject children_data = responseObject.getJSONObject("child");
                    String chid = children_data.getString("id");
                    String birth = children_data.getString("birth");
                    String photograph = children_data.getString("photograph");
                    // accidentId comes from a second parse of the same text and sits at the root
                    // beside "child".
                    String accidentId = new JSONObject(sendJSON).getString("accidentId");

                    intent = new Intent(context, MedicalParentInjuryActivity.class);
                    intent.putExtra("childId", chid);
                    intent.putExtra("birth", birth);
                    intent.putExtra("id", accidentId);
                    intent.putExtra("isFeed", true);
                    intent.putExtra("photo", photograph);
                    context.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "dailynote":
                intent = new Intent(context, ParentDailyCommentsActivity.class);
                // Only the note id and the feed flag are sent; nothing from the parsed payload is
                // passed to the daily-comments screen.
                intent.putExtra("dailyNoteId", id);
                intent.putExtra("isFeed", true);
                context.startActivity(intent);
                break;

            case "next_steps_list":
                // Unlike "next_steps" below, no item id is sent here, only the child id and the
                // feed flag.
                intent = new Intent(context, NextStepsParentViewActivity.class);
                intent.putExtra("isFeed", true);
                intent.putExtra("childId", chId);
                context.startActivity(intent);
                break;

            case "departing":
                // Both objects start empty, so the code after the try still runs when reading
                // fails. "record" is read first: if it is missing, "child" is never read and both
                // stay empty. A null responseObject throws NullPointerException, which the
                // JSONException catch does not cover.
                JSONObject jsonChild = new JSONObject();
                JSONObject jsonLeaving = new JSONObject();
                try {

                    jsonLeaving = responseObject.getJSONObject("record");
                    jsonChild = responseObject.getJSONObject("child");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                LogApp.debug("leaving", jsonLeaving.toString());
                // Gson maps the record, possibly "{}", onto DepartedChild, and optString gives ""
                // for absent names. A payload without these keys therefore still opens the
                // departed screen, carrying whatever id the empty record maps to.
                LeavingChildrenItems.DepartedChildItem.DepartedChild leavingItem = gson.fromJson(jsonLeaving.toString(), LeavingChildrenItems.DepartedChildItem.DepartedChild.class);
                leavingItem.setFirst_name(jsonChild.optString("first_name"));
                leavingItem.setLast_name(jsonChild.optString("last_name"));

                intent = new Intent(context, ChildrenParentDepartedViewActivity.class);
                intent.putExtra("leavingId", leavingItem.getId());
                context.startActivity(intent);
                break;

            case "bottles":
                try {
                    // optJSONObject returns null when "child" is absent, and toString on that null
                    // throws. The broad catch below covers it, so no screen opens. Parent bottle
                    // payloads keep child, room, year and month at the root.
                    JSONObject bottleFeedParent = responseObject.optJSONObject("child");
                    intent = new Intent(context, BottlesCalendarActivity.class);
                    intent.putExtra("parent", true);
                    BottleItems.BottleChild childFeedSnappy = gson.fromJson(bottleFeedParent.toString(), BottleItems.BottleChild.class);

                    if (TextUtils.isEmpty(childFeedSnappy.getRoomTitle()) && responseObject.has("room")) {
                        childFeedSnappy.setRoomTitle((responseObject.getJSONObject("room").getString("title")));
                    }

                    intent.putExtra("child", childFeedSnappy);

                    // optString gives "" for absent keys, so year and month can reach the calendar
                    // as empty strings. They are sent as strings here, while the admin nappies
                    // path sends ints.
                    String bottlesYear = responseObject.optString("year");
                    String bottlesMonth = responseObject.optString("month");

                    intent.putExtra("year", bottlesYear);
                    intent.putExtra("month", bottlesMonth);

                    intent.putExtra("isFeed", true);
                    context.startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case "sleeping":
                try {
                    // The child comes from the root. year and month come from a second parse as
                    // required strings, so a missing one throws JSONException and nothing opens.
                    JSONObject jsonSleepingList = responseObject.getJSONObject("child");
                    intent = new Intent(context, SleepingCalendarActivity.class);
                    intent.putExtra("parent", true);
                    intent.putExtra("child", gson.fromJson(jsonSleepingList.toString(), SleepingModels.SleepingChild.class));
                    String year = new JSONObject(sendJSON).getString("year");
                    String month = new JSONObject(sendJSON).getString("month");
                    intent.putExtra("year", year);
                    intent.putExtra("month", month);
                    intent.putExtra("isFeed", true);
                    context.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "candc":
                intent = new Intent(context, ComplimentViewActivity.class);
                // Compliments, like documents below, hand the raw payload text to their screen for
                // parsing.
                intent.putExtra("responseData", sendJSON);
                context.startActivity(intent);
                break;
            case "documents":
                intent = new Intent(context, DocumentViewActivity.class);
                intent.putExtra("responseData", sendJSON);
                context.startActivity(intent);
                break;
            case "permissions":
                try {
                    // The permission object is mapped onto AssignChild and also read directly for
                    // "signed". getBoolean accepts a JSON boolean or the strings "true"/"false"
                    // and throws otherwise; the broad catch absorbs that, so nothing opens.
                    JSONObject permissionObject = responseObject.getJSONObject("permission");
                    AssignPermissionsItems.AssignChild assignChild = gson.fromJson(permissionObject.toString(), AssignPermissionsItems.AssignChild.class);
                    boolean isSign = permissionObject.getBoolean("signed");
                    intent = new Intent(context, SignParentPermissionsActivity.class);
                    intent.putExtra("sign", isSign);
                    intent.putExtra("permission_child", assignChild);
                    context.startActivity(intent);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "questionnaires":
                // contains("assigned") matches any innerType with that substring, "reassigned"
                // included. Those open the answer screen; everything else opens the view screen,
                // and the two screens take the payload under different extra keys.
                if (innerType.contains("assigned") || innerType.contains("reassigned")) {
                    intent = new Intent(context, QuestionnairesAnswerActivity.class);
                    intent.putExtra("questionnaireAnswerResponseData", sendJSON);
                    context.startActivity(intent);
                } else {
                    intent = new Intent(context, QuestionnairesViewActivity.class);
                    intent.putExtra("questionnaireViewResponseData", sendJSON);
                    context.startActivity(intent);
                }
                break;
            case "meal_planning":
                // Qualified inner-class creation: a DailyFoodOverviewModel is built only to host a
                // new, empty DailyFoodOverviewItem. The parent food screen therefore receives a
                // blank week object alongside the feed id.
                DailyFoodOverviewModel.DailyFoodOverviewItem weekFromFeed = new DailyFoodOverviewModel().new DailyFoodOverviewItem();

                intent = new Intent(context, DailyFoodViewParentActivity.class);
                intent.putExtra("week_info", weekFromFeed);
                intent.putExtra("id", id);
                context.startActivity(intent);
                break;
            case "policies":
                try {
                    // Unlike "permissions", both parts come from "data" here: the policy is mapped
                    // as one AssignPermission and the child as AssignChild.
                    JSONObject policyObject = responseObjectData.getJSONObject("policy");

                    AssignPermissionsItems.AssignChild.AssignPermission assignPermissionItem = gson.fromJson(policyObject.toString(), AssignPermissionsItems.AssignChild.AssignPermission.class);
                    boolean isSign = policyObject.getBoolean("signed");

                    JSONObject jsonChildPolicy = responseObjectData.getJSONObject("child");
                    AssignPermissionsItems.AssignChild assignPermissionChild = gson.fromJson(jsonChildPolicy.toString(), AssignPermissionsItems.AssignChild.class);

                    // The single policy goes into a one-element list handed to setPolicies, so the
                    // signing screen receives this child with only the feed's policy attached, and
                    // "signed" decides the sign flag.
                    List<AssignPermissionsItems.AssignChild.AssignPermission> assignPermissions = new ArrayList<>();
                    assignPermissions.add(assignPermissionItem);
                    assignPermissionChild.setPolicies(assignPermissions);

                    intent = new Intent(context, SignParentPermissionsActivity.class);
                    intent.putExtra("sign", isSign);
                    intent.putExtra("permission_child", assignPermissionChild);
                    context.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "short_planning":
                // The short-term plan screen receives the raw payload as feedData plus the child
                // id, and does its own parsing.
                intent = new Intent(context, ShortTermViewActivity.class);
                intent.putExtra("feedData", sendJSON);
                intent.putExtra("childId", chId);
                context.startActivity(intent);
                break;
            case "medicalshort":
                try {
                    // data.result maps onto Doses.ShortView, and status and birth are read from
                    // result.medications; a missing key ends in the JSONException catch. A null
                    // "data" object throws NullPointerException, which this catch does not cover.
                    JSONObject medic = responseObjectData.getJSONObject("result");
                    Doses.ShortView doses = new Gson().fromJson(medic.toString(), Doses.ShortView.class);
                    String statusShort = medic.getJSONObject("medications").getString("status");
                    String birthShort = medic.getJSONObject("medications").getString("birth");

                    intent = new Intent(context, MedicalParentShortActivity.class);
                    intent.putExtra("childId", chId);
                    intent.putExtra("status", statusShort);
                    intent.putExtra("birth", birthShort);
                    intent.putExtra("doses", doses);
                    intent.putExtra("itemId", id);
                    intent.putExtra("isLong", false);
                    intent.putExtra("isFeed", true);
                    context.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // Identical to "medicalshort" except that isLong is true; both open
            // MedicalParentShortActivity.
            case "medicallong":
                try {
                    JSONObject medic = responseObjectData.getJSONObject("result");
                    Doses.ShortView doses = new Gson().fromJson(medic.toString(), Doses.ShortView.class);
                    LogApp.debug("jsonResult", medic.toString());

                    String statusShort = medic.getJSONObject("medications").getString("status");
                    String birthShort = medic.getJSONObject("medications").getString("birth");

                    intent = new Intent(context, MedicalParentShortActivity.class);
                    intent.putExtra("childId", chId);
                    intent.putExtra("status", statusShort);
                    intent.putExtra("birth", birthShort);
                    intent.putExtra("doses", doses);
                    intent.putExtra("itemId", id);
                    intent.putExtra("isLong", true);
                    intent.putExtra("isFeed", true);
                    context.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "checkpoints":
                intent = new Intent(context, SnapshotParentsViewActivity.class);
                // Mirrors the admin snapshot branch with the parent screen. The id must parse as a
                // long, otherwise the call throws to the caller.
                intent.putExtra("id", Long.parseLong(id));
                intent.putExtra("isFeed", true);
                intent.putExtra("feedData", sendJSON);
                context.startActivity(intent);
                break;
            case "general_signature":
                intent = new Intent(context, ParentGeneralSignaturesViewActivity.class);
                intent.putExtra("generalSignatureId", Long.parseLong(id));
                context.startActivity(intent);
                break;
            case "tracker":
                intent = new Intent(context, ProgressTrackersViewActivity.class);
                intent.putExtra("feedData", sendJSON);
                intent.putExtra("childId", chId);
                context.startActivity(intent);
                break;
            case "next_steps":
                intent = new Intent(context, NextStepsParentViewActivity.class);
                intent.putExtra("isFeed", true);
                intent.putExtra("id", Long.parseLong(id));
                intent.putExtra("childId", chId);
                context.startActivity(intent);
                break;
            case "termly":
                // Both the "data" object and its "termlyReport" are checked for null, so a payload
                // missing either opens nothing and throws nothing.
                if (responseObjectData != null) {
                    JSONObject termlyRepJson = responseObjectData.optJSONObject("termlyReport");
                    if (termlyRepJson != null) {
                        TermlyReportViewEntity termlyRepEntity = gson.fromJson(termlyRepJson.toString(), TermlyReportViewEntity.class);
                        intent = new Intent(context, TermlyReportViewActivity.class);
                        // The report opens archived if the combined flag above or the report
                        // entity itself says so. For example, a caller passing false for a report
                        // whose entity flag is true still gets an archived view.
                        intent.putExtra("isArchivedProgress", isArchivedProgress || termlyRepEntity.isArchivedProgress());
                        intent.putExtra("termlyReportId", termlyRepEntity.getId());
                        intent.putExtra("termlyReportEntity", termlyRepEntity);
                        intent.putExtra("childId", chId);
                        context.startActivity(intent);
                    }
                }
                break;
            case "contract":
                // Fully qualified because the admin ContractViewActivity, which has the same
                // simple name, is imported above; this is the parent-side screen.
                intent = new Intent(context, link.parent_side.contracts.view.ContractViewActivity.class);
                intent.putExtra("id", Long.parseLong(id));
                intent.putExtra("isView", true);
                context.startActivity(intent);
                break;
            case "gallery":
                // The intent is built before the try. If any read below fails, the partly filled
                // intent is dropped and nothing starts.
                intent = new Intent(context, GalleryPhotoParentViewActivity.class);
                intent.putExtra("child_id", chId);
                LogApp.debug("feedChildId", chId);
                try {
                    // Photo galleries read data.children and three required strings:
                    // selected_year, selected_month and gallery_type_str (sent as "task"). A
                    // missing one throws, and the broad catch leaves the screen closed.
                    JSONObject childJson = responseObjectData.getJSONObject("children");
                    LogApp.debug("photoMain", responseObjectData.toString());
                    GalleriesPhotoItemsChanged.ParentPhotoItem childFeedSnappy = new Gson().fromJson(childJson.toString(), GalleriesPhotoItemsChanged.ParentPhotoItem.class);
                    if (TextUtils.isEmpty(childFeedSnappy.getRoomTitle()) && responseObjectData.has("room")) {
                        childFeedSnappy.setRoomTitle((responseObjectData.getJSONObject("room").getString("title")));
                    }
                    String selectedYear = responseObjectData.getString("selected_year");
                    String selectedMonth = responseObjectData.getString("selected_month");
                    String photoType = responseObjectData.getString("gallery_type_str");

                    LogApp.debug("galleryDate", selectedYear);
                    LogApp.debug("galleryDate", selectedMonth);

                    intent.putExtra("month", selectedMonth);
                    intent.putExtra("year", selectedYear);
                    intent.putExtra("task", photoType);

                    // The mapped child travels under "chid", while the raw child id went under
                    // "child_id" above. old_progress carries the combined archived flag.
                    intent.putExtra("chid", childFeedSnappy);
                    intent.putExtra("isFeed", true);
                    intent.putExtra("old_progress", isArchivedProgress);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "bookkeeping":
                // Only innerTypes containing "invoice" navigate; any other bookkeeping entry
                // reaches break with nothing opened.
                if (innerType.contains("invoice")) {
                    try {
                        // String.valueOf turns a null data object into the text "null", which Gson
                        // maps to a null item. getInvoice below then throws NullPointerException,
                        // and the broad catch absorbs it.
                        InvoiceViewItem invoiceViewReminder = gson.fromJson(String.valueOf(responseObjectData), InvoiceViewItem.class);

                        // Invoice dates in this payload are day-month-year with dashes. A date in
                        // another shape makes parseLocalDate throw IllegalArgumentException, also
                        // caught below.
                        org.joda.time.format.DateTimeFormatter dtf = DateTimeFormat.forPattern("dd-MM-yyyy");

                        LocalDate from = dtf.parseLocalDate(invoiceViewReminder.getInvoice().getFrom());

                        // The day span from "from" to "to" decides whether a week number is
                        // computed. A span of 7 days or less, a negative one included, gets one;
                        // longer spans keep weekNumber at 0.
                        Days days = Days.daysBetween(from, dtf.parseLocalDate(invoiceViewReminder.getInvoice().getTo()));

                        int weekNumberNew = 0;

                        if (days.getDays() <= 7) {

                            LocalDate dateInvoice = dtf.parseLocalDate(invoiceViewReminder.getInvoice().getDateInvoice());

                            Calendar calendar = Calendar.getInstance(Locale.UK);

                            calendar.setFirstDayOfWeek(Calendar.MONDAY);

                            // The calendar takes its year and month from the invoice date but its
                            // day from the period start. DAY_OF_WEEK_IN_MONTH is (day - 1) / 7 +
                            // 1, so days 1-7 give 1, 8-14 give 2, and a start on day 15 gives 3,
                            // up to 5 for days 29-31. A start day missing from the invoice month
                            // rolls over: day 31 in a 30-day month becomes day 1 of the next month
                            // and gives 1.
                            calendar.set(Calendar.YEAR, dateInvoice.year().get());
                            calendar.set(Calendar.MONTH, dateInvoice.monthOfYear().get() - 1);
                            calendar.set(Calendar.DAY_OF_MONTH, from.getDayOfMonth());
                            weekNumberNew = calendar.get(Calendar.DAY_OF_WEEK_IN_MONTH);
                            LogApp.debug("FeedSection", "weekNumber " + weekNumberNew);
                        }

                        intent = new Intent(context, ParentInvoiceManageActivity.class);
                        intent.putExtra("isFeed", true);
                        // A null id stores a null Long extra instead of being parsed. A
                        // non-numeric id throws NumberFormatException, which the broad catch
                        // absorbs, so nothing opens.
                        intent.putExtra("invoiceId", id != null ? Long.parseLong(id) : null);
                        intent.putExtra("weekNumber", weekNumberNew);
                        context.startActivity(intent);

                    } catch (Exception e) {
                        OtherUtils.showLog("FeedSection", "e " + e.getMessage());
                        e.printStackTrace();
                    }
                }
                break;
            case "sun_cream":

                try {

                    // The parent sun-cream view receives the first application's raw timestamp as
                    // feedRecordDateTime instead of a month index. An empty applications list
                    // throws, and the catch below absorbs it.
                    SuncreamDayMonthResponse suncreamResponse = gson.fromJson(sendJSON, SuncreamDayMonthResponse.class);

                    intent = new Intent(context, SuncreamCalendarActivity.class);
                    intent.putExtra("child", new SuncreamCalendarMapper(suncreamResponse.getData()).transform());
                    intent.putExtra("feedRecordDateTime", suncreamResponse.getData().getApplications().get(0).getDatetime());
                    intent.putExtra("isFeed", true);
                    intent.putExtra("parent", true);
                    context.startActivity(intent);

                } catch (Exception e) {
                    OtherUtils.showLog("FeedSection", "e " + e.getMessage());
                    e.printStackTrace();
                }
                break;
            case "child_temperatures":
                try {
                    TemperatureDayMonthResponse temperatureResponse = gson.fromJson(sendJSON, TemperatureDayMonthResponse.class);
                    TemperatureCalendarData dayData = temperatureResponse.getData();
                    intent = new Intent(context, TemperatureCalendarActivity.class);
                    link.admin_side.medical.temperature.data.Child child = new TemperatureCalendarMapper(dayData).transform();
                    // Unlike the admin branch, the raw payload also goes along as feedData.
                    intent.putExtra("feedData", sendJSON);
                    intent.putExtra("person", child);
                    intent.putExtra("personType", (child instanceof Admin) ? PersonType.user : PersonType.child);
                    // get the month to navigate to from this value instead
                    if (temperatureResponse.getData().getMonth() != null) {
                        // A provisional month is set first, from the payload month number
                        // (converted from 1-based to zero-based) or from the first record.
                        intent.putExtra("month", temperatureResponse.getData().getMonth().getNumber() - 1);
                    } else {
                        String feedRecordDateTime = temperatureResponse.getData().getRecords().get(0).getDatetime();
                        intent.putExtra("month", DateTimeFormatter.getCalendarMonth(feedRecordDateTime));
                    }
                    intent.putExtra("isFeed", true);
                    intent.putExtra("parent", true);

                    // When records exist, getCalendarDate's millisecond value feeds a Calendar
                    // whose year, zero-based month and day are put below. The later "month"
                    // replaces the one set above, because putExtra with an existing key overwrites
                    // it. An empty or null list yields 0 and leaves the earlier month in place.
                    long date = dayData.getRecords() != null && !dayData.getRecords().isEmpty()
                            ? DateTimeFormatter.getCalendarDate(dayData.getRecords().get(0).getDatetime()) : 0;
                    if (date > 0) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(date);
                        intent.putExtra("year", calendar.get(Calendar.YEAR));
                        intent.putExtra("month", calendar.get(Calendar.MONTH));
                        intent.putExtra("day", calendar.get(Calendar.DAY_OF_MONTH));
                    }

                    intent.putExtra("isFeed", true);
                    context.startActivity(intent);
                } catch (Exception e) {
                    OtherUtils.showLog("FeedSection", "e " + e.getMessage());
                    e.printStackTrace();
                }
                break;
            case "nappies":
                try {
                    // Parent nappies payloads keep the child under "children" at the root and the
                    // date under "selected_day", whose year and month are required strings sent on
                    // as text.
                    JSONObject jsonObject = responseObject.getJSONObject("children");
                    NappyChildrenItems.NappyChildrenItem.NappyChild nappyChild = gson.fromJson(String.valueOf(jsonObject), NappyChildrenItems.NappyChildrenItem.NappyChild.class);

                    if (TextUtils.isEmpty(nappyChild.getRoomTitle()) && responseObject.has("room")) {
                        nappyChild.setRoomTitle((responseObject.getJSONObject("room").getString("title")));
                    }

                    String year = responseObject.getJSONObject("selected_day").getString("year");
                    String month = responseObject.getJSONObject("selected_day").getString("month");
                    intent = new Intent(context, NappiesCalendarActivity.class);
                    intent.putExtra("parent", true);
                    intent.putExtra("child", nappyChild);
                    intent.putExtra("year", year);
                    intent.putExtra("month", month);
                    intent.putExtra("isFeed", true);
                    context.startActivity(intent);
                } catch (Exception e) {
                    OtherUtils.showLog("FeedSection", "e " + e.getMessage());
                    e.printStackTrace();
                }
                break;
            case "collections":
                // The intent is built before the try. The child comes from data.child, and the
                // collectors object nested inside that child is mapped to its own model. Only
                // JSONException is caught, so a null "data" object throws NullPointerException to
                // the caller.
                intent = new Intent(context, ParentAuthChildViewActivity.class);
                LogApp.debug("Authchild", sendJSON);
                try {
                    JSONObject childJson = responseObjectData.getJSONObject("child");
                    AuthChildrenItems.AuthChildrenItem.AuthChild parentAuthChild = new Gson().fromJson(childJson.toString(), AuthChildrenItems.AuthChildrenItem.AuthChild.class);
                    if (TextUtils.isEmpty(parentAuthChild.getRoomTitle()) && responseObjectData.has("room")) {
                        parentAuthChild.setRoomTitle((responseObjectData.getJSONObject("room").getString("title")));
                    }

                    JSONObject jsonAuthC = childJson.getJSONObject("collectors");
                    AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner parentAuthChildInner = gson.fromJson(jsonAuthC.toString(), AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner.class);
                    intent.putExtra("childAuthGlobal", parentAuthChild);
                    intent.putExtra("childAuth", parentAuthChildInner);
                    context.startActivity(intent);

                } catch (JSONException e) {
                    e.printStackTrace();
                }


                break;
            case "calendar":
                // The comparison ignores case, so "ADD_EVENT_PARENT" matches too, and a null
                // innerType fails every test and lands in the else. Parent-created events open the
                // pending view; the others open the event view.
                if ("add_event_parent".equalsIgnoreCase(innerType) ||
                        "edit_event_parent".equalsIgnoreCase(innerType)) {
                    intent = new Intent(context, PendingEventsViewActivity.class);
                    intent.putExtra("feedData", sendJSON);
                    context.startActivity(intent);
                } else if ("add_event".equalsIgnoreCase(innerType) ||
                        "edit_event".equalsIgnoreCase(innerType)) {
                    intent = new Intent(context, CalendarEventsViewActivity.class);
                    // Extra keys are case-sensitive: this screen receives the payload under
                    // "FeedData", while the pending view above uses "feedData".
                    intent.putExtra("FeedData", sendJSON);
                    context.startActivity(intent);
                } else {
                    // An unknown innerType opens nothing but sends Crashlytics a non-fatal
                    // exception naming the value, for example "unknown innerType: null" when none
                    // was given.
                    FirebaseCrashlytics.getInstance().recordException(new Exception("unknown innerType: " + innerType));
                    LogApp.debug("FeedOverviewActions", "unknown innerType: " + innerType);
                }
                break;
            case "video":
                try {
                    // Same payload shape as "gallery", but mapped onto GalleriesPhotoItems instead
                    // of the Changed variant. The intent is created only after every read
                    // succeeds, and the child travels under "child". Only JSONException is caught,
                    // so a null "data" object throws to the caller.
                    JSONObject childJson = responseObjectData.getJSONObject("children");

                    GalleriesPhotoItems.ParentPhotoItem childFeedGallery = new Gson().fromJson(childJson.toString(), GalleriesPhotoItems.ParentPhotoItem.class);
                    if (TextUtils.isEmpty(childFeedGallery.getRoomTitle()) && responseObjectData.has("room")) {
                        childFeedGallery.setRoomTitle((responseObjectData.getJSONObject("room").getString("title")));
                    }

                    LogApp.debug("feedChildId", chId);
                    String selectedYear = responseObjectData.getString("selected_year");
                    String selectedMonth = responseObjectData.getString("selected_month");
                    String photoType = responseObjectData.getString("gallery_type_str");

                    LogApp.debug("galleryDate", selectedYear);
                    LogApp.debug("galleryDate", selectedMonth);

                    intent = new Intent(context, GalleryVideoParentViewActivity.class);
                    intent.putExtra("month", selectedMonth);
                    intent.putExtra("year", selectedYear);
                    intent.putExtra("task", photoType);

                    intent.putExtra("isFeed", true);

                    intent.putExtra("child", childFeedGallery);

                    intent.putExtra("old_progress", isArchivedProgress);

                    context.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;

            case "risk":
                intent = new Intent(context, RiskAssessmentsViewActivity.class);
                intent.putExtra("responseData", sendJSON);
                context.startActivity(intent);
                break;

            case "child_register":
                try {
                    // All four keys live at the root, and the three that are used are parsed to
                    // long and int below. Long.parseLong and Integer.parseInt throw
                    // NumberFormatException for non-numeric text, which this JSONException catch
                    // does not cover.
                    String registerChildId = responseObject.getString("chId");
                    String registerMonth = responseObject.getString("month_index");
                    String registerYear = responseObject.getString("year");
                    // the key is required even though its value is not passed on
                    responseObject.getString("month_registerId");

                    intent = new Intent(context, RegisterClockParentActivity.class);
                    intent.putExtra("childId", Long.parseLong(registerChildId));
                    intent.putExtra("month", Integer.parseInt(registerMonth));
                    intent.putExtra("year", Integer.parseInt(registerYear));
                    intent.putExtra("isFeed", true);
                    context.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Makes redirect to Edit screen from Feed
     */
    public static void makeIntentNavigationToEdit(Context context,
                                                  String type,
                                                  String sendJSON,
                                                  String innerType,
                                                  String id,
                                                  String chId,
                                                  boolean isArchivedProgress) {

        // Opens the admin add/edit screen for a tapped feed entry. Its parameters put sendJSON
        // before innerType, the reverse of the two view methods, so a caller moving between them
        // must reorder the arguments. Each branch maps the part of the payload its screen edits
        // and passes it as an extra; most swallow parse errors and open nothing. Signed accident
        // reports go through a confirmation dialog first, and general bookkeeping setup is shown
        // as a fragment rather than as an Activity.
        OtherUtils.showLog("FeedSection", "TYPE " + type);

        Intent intent;
        JSONObject responseObject = null, responseObjectData = null;
        try {
            responseObject = new JSONObject(sendJSON);
        } catch (JSONException e) {
            OtherUtils.showLog("FeedSection", "e " + e.getMessage());
            e.printStackTrace();
            // Parse failures are reported to Crashlytics unless type is "contract". That branch
            // relies on the id argument and reads its optional child inside its own try.
            if (!type.equals("contract")) {
                FirebaseCrashlytics.getInstance().recordException(e);
            }
        }
        if (responseObject != null)
            responseObjectData = responseObject.optJSONObject("data");
        boolean isArchivedResponse = responseObjectData != null &&
                Boolean.TRUE.equals(responseObjectData.optBoolean("isArchivedProgress"))
                || responseObject != null &&
                Boolean.TRUE.equals(responseObject.optBoolean("isArchivedProgress"));
        isArchivedProgress = isArchivedProgress || TotalApp.isRegionScottish() || isArchivedResponse;

        switch (type) {
            case "accident":

                // As in the view path, the whole payload maps to EditAccidentItem and a Child is
                // rebuilt from accidentList. Here the screen also gets age_month under "age".
                EditAccidentItem accidentItem = gson.fromJson(sendJSON, EditAccidentItem.class);

                Child childMan = new Child();

                childMan.setFirst_name(accidentItem.accidentList.getFirst_name());
                childMan.setLast_name(accidentItem.accidentList.getLast_name());
                childMan.setId(Integer.parseInt(accidentItem.accidentList.chid));
                childMan.room_title = accidentItem.accidentList.room_title;
                childMan.setImage(accidentItem.accidentList.image);
                childMan.setBirth(accidentItem.accidentList.dateOfBirth);

                intent = new Intent(context, MedicalAccidentActivity.class);
                intent.putExtra("id", accidentItem.accidentList.id);
                intent.putExtra("child", childMan);
                intent.putExtra("age", accidentItem.accidentList.age_month);
                intent.putExtra("edit", accidentItem);

                boolean isSigned = false;
                intent.putExtra("sign", "0");
                // Each entry of signed that has a signature image marks the report signed and
                // writes its index as parentType. A later putExtra overwrites an earlier one, so
                // the last signed index wins: with entries 0 and 2 signed, parentType is 2. With
                // no signatures, parentType is absent, and a null signed list throws
                // NullPointerException.
                for (int i = 0; i < accidentItem.accidentList.signed.size(); i++) {
                    if (accidentItem.accidentList.signed.get(i).signature_image != null) {
                        isSigned = true;
                        intent.putExtra("parentType", i);
                    }
                }
                // Signed reports need confirmation: the prepared intent goes to showDialogActive,
                // which starts it only when OK is pressed.
                if (isSigned) {
                    showDialogActive(context, accidentItem, intent);
                } else {
                    context.startActivity(intent);
                }
                break;
            case "medication":
                intent = new Intent(context, MedicationAddActivity.class);
                try {
                    // The medication sits at root.medicament. The intent is created first, so a
                    // failed read simply leaves it unstarted.
                    JSONObject medicine = responseObject.getJSONObject("medicament");
                    intent.putExtra("med", gson.fromJson(medicine.toString(), MedicalMedication.Medication.class));
                    context.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "daily_risk":
                try {
                    // root.risk maps onto RiskAreaList.AreaItem, which the risk-area editor
                    // receives under "edit".
                    JSONObject jsonRisk = responseObject.getJSONObject("risk");
                    RiskAreaList.AreaItem areaItem = gson.fromJson(jsonRisk.toString(), RiskAreaList.AreaItem.class);
                    intent = new Intent(context, SettingsAddEditRiskActivity.class);
                    intent.putExtra("edit", areaItem);
                    context.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                break;
            case "child_profile":
                try {
                    // The profile lives under "data". The broad catch also covers the
                    // NullPointerException thrown when "data" is missing.
                    JSONObject jsonProfile = responseObjectData.getJSONObject("profile");
                    Profile profile = gson.fromJson(jsonProfile.toString(), Profile.class);
                    intent = new Intent(context, ProfileActivityAddEdit.class);
                    intent.putExtra("profile", profile);
                    context.startActivity(intent);
                } catch (Exception e) {
                    OtherUtils.showLog("FeedSection", "e " + e.getMessage());
                    e.printStackTrace();
                }
                break;
            case "ilp":
                try {
                    // Long.valueOf throws NumberFormatException for a null or non-numeric id or
                    // chId. That error, Gson errors, and a missing data or plan all land in the
                    // catch, which shows a Toast in addition to logging.
                    ILPResponse ilpResult = gson.fromJson(sendJSON, ILPResponse.class);

                    intent = new Intent(context, AddEditViewILPActivity.class);
                    intent.putExtra("isFeed", true);
                    intent.putExtra("feedData", sendJSON);
                    intent.putExtra("id", Long.valueOf(id));
                    intent.putExtra("childId", Long.valueOf(chId));
                    intent.putExtra("child", ilpResult.getData().getChild());
                    intent.putExtra("type", "edit");
                    intent.putExtra("date", ilpResult.getData().getPlan().getDate());
                    intent.putExtra("isYear", false);

                    context.startActivity(intent);
                } catch (Exception e) {
                    Toast.makeText(context, "New ILP feed redirect deserialize Error", Toast.LENGTH_SHORT).show();
                    OtherUtils.showLog("FeedSection", "e " + e.getMessage());
                    e.printStackTrace();
                }
                break;
            case "children":
                intent = new Intent(context, ChildrenAddEditActivity.class);
                // The child editor gets the id as a string and type 2; no payload data is used.
                intent.putExtra("childId", id);
                intent.putExtra("type", 2);
                context.startActivity(intent);
                break;

            case "dailynote":
                // Pending additions ("add_pending") open nothing from here. equals is called on
                // innerType, so a null innerType throws NullPointerException before the check.
                if (!innerType.equals("add_pending")) {
                    try {
                        JSONObject jsonNotesChild = responseObjectData.getJSONObject("note");
                        DailyNotesViewItemsModel.DailyNotesModel notesModel = gson.fromJson(jsonNotesChild.toString(), DailyNotesViewItemsModel.DailyNotesModel.class);

                        JSONObject jsonNotes = responseObjectData.getJSONObject("child");
                        DailyNotesItemsModel.DailyNotesChild notesChild = gson.fromJson(jsonNotes.toString(), DailyNotesItemsModel.DailyNotesChild.class);
                        // The image and room title are read separately from data.child, and the
                        // image replaces whatever Gson mapped into the child model.
                        notesChild.setChild_image(responseObjectData.getJSONObject("child").getString("image"));

                        intent = new Intent(context, DailyNotesAddActivity.class);
                        intent.putExtra("notesChild", notesChild);
                        intent.putExtra("notesModel", notesModel);
                        intent.putExtra("titleRoom", responseObjectData.getJSONObject("child").getString("room_title"));
                        context.startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                break;
            case "regular_visitors":
                // The whole payload maps to RegularVisitors, and the list is scanned for the first
                // entry whose id equals the id argument. With no match, regularVisitor stays null
                // and the manage screen still opens with a null extra. A null visitors list or a
                // null id field throws NullPointerException.
                RegularVisitors regularVisitors = gson.fromJson(sendJSON, RegularVisitors.class);
                RegularVisitors.Visitor regularVisitor = null;
                for (int i = 0; i < regularVisitors.visitors.size(); i++) {
                    if (regularVisitors.visitors.get(i).id.equals(id)) {
                        regularVisitor = regularVisitors.visitors.get(i);
                        break;
                    }
                }
                intent = new Intent(context, RegularVisitorsManageActivity.class);
                intent.putExtra("regvisitor", regularVisitor);
                context.startActivity(intent);
                break;
            case "departing":
                try {
                    // All three keys are required at the root. The departed record takes names,
                    // image, room and room_name from the child object and its child id from
                    // record.chid; a missing key throws JSONException and nothing opens.
                    JSONObject jsonRecord = responseObject.getJSONObject("record");
                    JSONObject jsonDepartedChild = responseObject.getJSONObject("child");
                    JSONArray jsonExcluded = responseObject.getJSONArray("excluded_ids");
                    LeavingChildrenItems.DepartedChildItem.DepartedChild departedChild = gson.fromJson(jsonRecord.toString(), LeavingChildrenItems.DepartedChildItem.DepartedChild.class);
                    departedChild.setFirst_name(jsonDepartedChild.getString("first_name"));
                    departedChild.setLast_name(jsonDepartedChild.getString("last_name"));
                    departedChild.setImage(jsonDepartedChild.getString("image"));
                    departedChild.setRoom(jsonDepartedChild.getString("room"));
                    departedChild.setChild_id(jsonRecord.getString("chid"));
                    departedChild.setRoom_name(jsonDepartedChild.getString("room_name"));

                    // Each excluded id becomes a bare DepartedChild that carries only child_id.
                    // For excluded_ids [4, 9] the list holds two objects with child ids "4" and
                    // "9"; toString makes numeric and string ids look alike.
                    List<LeavingChildrenItems.DepartedChildItem.DepartedChild> excludedChildren = new ArrayList<>();
                    for (int i = 0; i < jsonExcluded.length(); i++) {
                        LeavingChildrenItems.DepartedChildItem.DepartedChild excludedChild = new LeavingChildrenItems.DepartedChildItem.DepartedChild();
                        excludedChild.setChild_id(jsonExcluded.get(i).toString());
                        excludedChildren.add(excludedChild);
                    }

                    intent = new Intent(context, LeavingChildAddEditActivity.class);
                    // The cast selects the Serializable overload of putExtra, since the List
                    // interface is not Serializable. The object itself is an ArrayList, which is.
                    intent.putExtra("children", (Serializable) excludedChildren);
                    intent.putExtra("departedChild", departedChild);
                    context.startActivity(intent);
                } catch (JSONException e) {
                    OtherUtils.showLog("FeedSection", "e " + e.getMessage());
                    e.printStackTrace();
                }
                break;
            case "general_notes":
                try {
                    JSONObject jsonNote = responseObject.getJSONObject("note");
                    GeneralNotesModel.GeneralNotesItem noteItem = gson.fromJson(jsonNote.toString(), GeneralNotesModel.GeneralNotesItem.class);
                    intent = new Intent(context, GeneralNotesAddActivity.class);
                    // The extra key comes from a constant on GeneralNotesOverviewFragment rather
                    // than from a literal, so every class that uses it shares one name.
                    intent.putExtra(GeneralNotesOverviewFragment.GNOTES_EDIT, noteItem);
                    context.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "vaccinations":
                try {
                    // isNull is true when "chldren", spelled as in the payload, is absent or JSON
                    // null; the whole data object is then one vaccination to edit. Otherwise the
                    // status overview opens for that child_id. A null "data" object throws
                    // NullPointerException, which this JSONException catch does not cover.
                    if (responseObjectData.isNull("chldren")) {
                        VaccinationModelsDto.VaccinationModelItemDto vaccination = gson.fromJson(responseObjectData.toString(), VaccinationModelsDto.VaccinationModelItemDto.class);
                        intent = new Intent(context, VaccinationManageActivity.class);
                        intent.putExtra("vaccination", vaccination);
                        context.startActivity(intent);
                    } else {
                        String vaccinationChildId = responseObjectData.getJSONObject("chldren").getString("child_id");
                        intent = new Intent(context, StatusVaccinationOverviewActivity.class);
                        intent.putExtra("childId", vaccinationChildId);
                        context.startActivity(intent);
                    }
                } catch (JSONException e) {
                    OtherUtils.showLog("FeedSection", "e " + e.getMessage());
                    e.printStackTrace();
                }
                break;
            case "concerns":
                try {
                    // The concern comes from a fresh parse of root.concern. The Child built from
                    // it gets its id through Integer.parseInt on chid, and a NumberFormatException
                    // there is not caught.
                    JSONObject jsonConcern = new JSONObject(sendJSON).getJSONObject("concern");
                    Concerns.Concern concern = gson.fromJson(jsonConcern.toString(), Concerns.Concern.class);
                    Child concernChild = new Child();
                    concernChild.setId(Integer.parseInt(concern.chid));
                    concernChild.setFirst_name(concern.getFirst_name());
                    concernChild.setLast_name(concern.getLast_name());
                    concernChild.room_title = concern.room_title;
                    concernChild.room = concern.room_id;
                    concernChild.setImage(concern.image);
                    concernChild.setBirth(concern.birth);
                    intent = new Intent(context, MedicalConcernAddActivity.class);
                    intent.putExtra("id", concern.id);
                    intent.putExtra("con", concern);
                    intent.putExtra("childMan", concernChild);
                    context.startActivity(intent);
                } catch (JSONException e) {
                    OtherUtils.showLog("FeedSection", "e " + e.getMessage());
                    e.printStackTrace();
                }
                break;
            case "general_signature":
                // Entries whose innerType contains "add_template" or "edit_template" open the
                // template editor; all others open the signature editor. Both get the parsed id
                // and mode 1.
                if (!innerType.contains("add_template") && !innerType.contains("edit_template")) {
                    intent = new Intent(context, GeneralSignatureManageActivity.class);
                } else {
                    intent = new Intent(context, GeneralSignatureManageTemplateActivity.class);
                }
                intent.putExtra("generalSignatureId", Long.parseLong(id));
                intent.putExtra("generalSignatureMode", 1);
                context.startActivity(intent);
                break;
            case "observation":
                intent = new Intent(context, PendingParentsObservationsActivity.class);
                intent.putExtra("isFeed", true);
                // The pending parent observation is opened by its id parsed as a long, together
                // with the child id string. A non-numeric id throws to the caller.
                intent.putExtra("id", Long.parseLong(id));
                intent.putExtra("childId", chId);
                context.startActivity(intent);
                break;
            case "waiting":
                intent = new Intent(context, WaitingAddEditChildActivity.class);
                intent.putExtra("childId", id);
                context.startActivity(intent);
                break;
            case "administrators":
                intent = new Intent(context, AdminManageActivity.class);
                // The administrator id is parsed as an int, and a non-numeric id throws
                // NumberFormatException to the caller.
                intent.putExtra("adminId", Integer.parseInt(id));
                context.startActivity(intent);
                break;
            case "visitors":
                try {
                    // The visitor object sits at root.visitor and is read from a fresh parse of
                    // the payload text.
                    JSONObject jsonVisitor = new JSONObject(sendJSON).getJSONObject("visitor");
                    Visitors.Visitor visitor = gson.fromJson(jsonVisitor.toString(), Visitors.Visitor.class);
                    intent = new Intent(context, VisitorsManageActivity.class);
                    intent.putExtra("visitor", visitor);
                    context.startActivity(intent);
                } catch (JSONException e) {
                    OtherUtils.showLog("FeedSection", "e " + e.getMessage());
                    e.printStackTrace();
                }
                break;
            case "location":
                try {
                    // The location object lives under "location_name" and maps onto
                    // Locations.LocationItem.
                    JSONObject jsonLocation = responseObject.getJSONObject("location_name");
                    Locations.LocationItem locationItem = gson.fromJson(jsonLocation.toString(), Locations.LocationItem.class);
                    intent = new Intent(context, LocationAddActivity.class);
                    intent.putExtra("location", locationItem);
                    context.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "bookkeeping":
                // Exact equals here, unlike the substring tests in changeIcon. "child_setup" opens
                // account settings for invoice.chid parsed as a long; any innerType other than the
                // two handled ones does nothing.
                if (innerType.equals("child_setup")) {
                    try {
                        String setupChildId = responseObject.getJSONObject("invoice").getString("chid");
                        intent = new Intent(context, AccountSettingsActivity.class);
                        intent.putExtra("childId", Long.parseLong(setupChildId));
                        context.startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (innerType.equals("general_setup")) {
                    // General setup is a fragment, shown through navigateTo only when context is
                    // MainMenuAdminActivity. From any other context the fragment is created and
                    // nothing appears.
                    GeneralSetupFragment fragment = new GeneralSetupFragment();
                    if (context instanceof MainMenuAdminActivity) {
                        ((MainMenuAdminActivity) context).navigateTo(fragment);
                    }
                }
                break;
            case "child_register":
                try {
                    // data.register holds year and month as strings parsed to ints, and data.child
                    // is mapped to BaseChild for its id. A NumberFormatException from parseInt
                    // escapes this JSONException catch.
                    JSONObject jsonRegister = responseObjectData.getJSONObject("register");
                    JSONObject jsonAttChild = responseObjectData.getJSONObject("child");

                    BaseChild registerChild = gson.fromJson(jsonAttChild.toString(), BaseChild.class);
                    intent = new Intent(context, RegisterWeekAttendanceActivity.class);
                    intent.putExtra("year", Integer.parseInt(jsonRegister.getString("year")));
                    intent.putExtra("month", Integer.parseInt(jsonRegister.getString("month")));
                    intent.putExtra("childId", registerChild.getId());
                    context.startActivity(intent);

                } catch (JSONException e) {
                    OtherUtils.showLog("FeedSection", "e " + e.getLocalizedMessage());
                    e.printStackTrace();
                }
                break;
            case "permissions":
                LogApp.debug("FeedSection", " innerType " + innerType);
                // A nested switch on innerType, so a null innerType throws NullPointerException
                // here. Items and categories both read root.permission but map it onto different
                // models, and groups read root.group.
                switch (innerType) {
                    case "edit_item":
                    case "add_item":
                        try {
                            JSONObject jsonObjectPermission = responseObject.getJSONObject("permission");
                            CategoryItems.CategoryItem categoryItem = gson.fromJson(jsonObjectPermission.toString(), CategoryItems.CategoryItem.class);
                            intent = new Intent(context, PermissionAddEditActivity.class);
                            intent.putExtra("category", categoryItem);
                            context.startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "add_category":
                    case "edit_category":
                        try {
                            JSONObject jsonObjectPermission = responseObject.getJSONObject("permission");
                            CategoriesModelItems.CategoriesModelItem categoryItemC = gson.fromJson(jsonObjectPermission.toString(), CategoriesModelItems.CategoriesModelItem.class);
                            intent = new Intent(context, AddEditCategoryActivity.class);
                            intent.putExtra("category", categoryItemC);
                            context.startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    case "edit_group":
                    case "add_group":
                        try {
                            JSONObject jsonObjectGroup = responseObject.getJSONObject("group");
                            PermissionGroupItems.PermissionGroupItem permissionGroupItem = gson.fromJson(jsonObjectGroup.toString(), PermissionGroupItems.PermissionGroupItem.class);
                            intent = new Intent(context, AddEditGroupActivity.class);
                            intent.putExtra("group", permissionGroupItem);
                            context.startActivity(intent);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    // Any other innerType is treated as an assignment: root.permission maps to
                    // AssignChild. Its first entry from getAssignPermissions(false) is sent as
                    // "permission" when that list is non-empty; an empty or null list leaves the
                    // extra out.
                    default:
                        try {
                            JSONObject jsonPermission = responseObject.getJSONObject("permission");
                            AssignPermissionsItems.AssignChild chid = gson.fromJson(jsonPermission.toString(), AssignPermissionsItems.AssignChild.class);

                            intent = new Intent(context, AddAssignActivity.class);
                            if (chid.getAssignPermissions(false) != null && chid.getAssignPermissions(false).size() > 0) {
                                intent.putExtra("permission", chid.getAssignPermissions(false).get(0));
                            }
                            intent.putExtra("permission_child", chid);
                            context.startActivity(intent);

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                }
                break;
            case "meal_planning":
                try {
                    intent = new Intent(context, DailyFoodManageActivity.class);

                    // plan[0] supplies the week and the children already in that plan; year and
                    // month are required root strings.
                    String startPlanning = responseObject.getJSONArray("plan").getJSONObject(0).getString("week");
                    JSONArray jsonArrayPlan = responseObject.getJSONArray("plan").getJSONObject(0).getJSONArray("childrens_id");
                    String yearForD = responseObject.getString("year");
                    String monthForD = responseObject.getString("month");
                    // Root childrens_id minus the plan's childrens_id gives exclude_ids: root [1,
                    // 2, 3] with plan [2] leaves ["1", "3"]. Because the argument is a String,
                    // remove(Object) runs and deletes the first equal element rather than an
                    // index; toString lets numbers and strings compare alike.
                    JSONArray jsonArray = new JSONObject(sendJSON).getJSONArray("childrens_id");
                    List<String> strings = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        strings.add(jsonArray.get(i).toString());
                    }
                    for (int i = 0; i < jsonArrayPlan.length(); i++) {
                        strings.remove(jsonArrayPlan.get(i).toString());
                    }

                    intent.putExtra("id", id);
                    intent.putExtra("week", startPlanning);
                    intent.putExtra("year", yearForD);
                    intent.putExtra("month", monthForD);
                    // The cast holds because strings was created as an ArrayList, the type
                    // putStringArrayListExtra requires.
                    intent.putStringArrayListExtra("exclude_ids", (ArrayList<String>) strings);
                    context.startActivity(intent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "policies":
                // Policies reuse the permission editors but read from other places: categories
                // from data.category, items from root.policy, groups from data.group, and
                // assignments from data.child plus data.policy. Every sub-branch catches Exception
                // broadly, and a null innerType throws at the switch.
                switch (innerType) {

                    case "edit_category":
                    case "add_category":
                        try {
                            JSONObject jsonObjectPermission = responseObjectData.getJSONObject("category");
                            CategoriesModelItems.CategoriesModelItem categoryItemC = gson.fromJson(jsonObjectPermission.toString(), CategoriesModelItems.CategoriesModelItem.class);
                            intent = new Intent(context, AddEditCategoryActivity.class);
                            intent.putExtra("category", categoryItemC);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "edit_item":
                    case "add_item":
                        try {
                            JSONObject jsonObjectPermission = responseObject.getJSONObject("policy");
                            CategoryItems.CategoryItem categoryItem = gson.fromJson(jsonObjectPermission.toString(), CategoryItems.CategoryItem.class);
                            intent = new Intent(context, PermissionAddEditActivity.class);
                            intent.putExtra("category", categoryItem);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    case "edit_group":
                    case "add_group":
                        try {
                            JSONObject jsonObjectGroup = responseObjectData.getJSONObject("group");
                            PermissionGroupItems.PermissionGroupItem permissionGroupItem = gson.fromJson(jsonObjectGroup.toString(), PermissionGroupItems.PermissionGroupItem.class);
                            intent = new Intent(context, AddEditGroupActivity.class);
                            intent.putExtra("group", permissionGroupItem);
                            context.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;

                    default:
                        try {
                            JSONObject jsonObjectPermissionChild = responseObjectData.getJSONObject("child");
                            JSONObject jsonObjectPermission = responseObjectData.getJSONObject("policy");

                            AssignPermissionsItems.AssignChild assignChild = gson.fromJson(jsonObjectPermissionChild.toString(), AssignPermissionsItems.AssignChild.class);
                            AssignPermissionsItems.AssignChild.AssignPermission assignPermission = gson.fromJson(jsonObjectPermission.toString(), AssignPermissionsItems.AssignChild.AssignPermission.class);

                            intent = new Intent(context, AddAssignActivity.class);
                            intent.putExtra("permission", assignPermission);
                            intent.putExtra("permission_child", assignChild);
                            context.startActivity(intent);

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                }
                break;
            case "food_menu_helpers":
                try {
                    // The helper record lives under data.diary_helper and maps onto
                    // DiaryHelpers.DiaryHelp. The broad catch covers a missing "data" object as
                    // well.
                    JSONObject jsonObjectHelpers = responseObjectData.getJSONObject("diary_helper");
                    DiaryHelpers.DiaryHelp diaryHelp = gson.fromJson(jsonObjectHelpers.toString(), DiaryHelpers.DiaryHelp.class);
                    intent = new Intent(context, ActivityAddHelpers.class);
                    intent.putExtra("diaryHelp", diaryHelp);
                    context.startActivity(intent);
                } catch (Exception e) {
                    OtherUtils.showLog("FeedSection", "e " + e.getMessage());
                    e.printStackTrace();
                }
                break;
            case "room":
                try {
                    // The room editor receives the mapped room plus the "room" extra set to 1.
                    JSONObject jsonObjectRoom = responseObjectData.getJSONObject("room");
                    RoomItem currentRoom = gson.fromJson(jsonObjectRoom.toString(), RoomItem.class);
                    intent = new Intent(context, RoomsAddEditActivity.class);
                    intent.putExtra("roomItem", currentRoom);
                    intent.putExtra("room", 1);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "contract":
                // Default contracts open their own manager with only the id and mode. Other
                // contracts also try to attach the child from data.contract.relationships.child;
                // if any step fails, the screen still opens without a child extra.
                if (innerType.contains("default")) {
                    intent = new Intent(context, DefaultContractManageActivity.class);
                } else {
                    intent = new Intent(context, ContractManageActivity.class);
                    BaseChild child = null;
                    try {
                        JSONObject childJson = responseObjectData.getJSONObject("contract").getJSONObject("relationships").getJSONObject("child");
                        child = gson.fromJson(childJson.toString(), BaseChild.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (child != null)
                        intent.putExtra("child", child);
                }
                // Long.parseLong is outside any try, so a null or non-numeric id throws to the
                // caller for both contract kinds.
                intent.putExtra("id", Long.parseLong(id));
                intent.putExtra("contractMode", 1);
                context.startActivity(intent);
                break;
            case "collections":
                try {
                    // data.child is mapped twice: as AuthChild for "authChildTop", and its nested
                    // collectors object as AuthChildInner for "authChild".
                    JSONObject jsonObjectCollection = responseObjectData.getJSONObject("child");
                    AuthChildrenItems.AuthChildrenItem.AuthChild collectionChild = gson.fromJson(jsonObjectCollection.toString(), AuthChildrenItems.AuthChildrenItem.AuthChild.class);
                    AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner collectionAdult = gson.fromJson(jsonObjectCollection.getJSONObject("collectors").toString(), AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner.class);
                    intent = new Intent(context, AuthPersonAddActivity.class);
                    intent.putExtra("authChildTop", collectionChild);
                    intent.putExtra("authChild", collectionAdult);

                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case "parental_access":
                try {
                    // root.child maps onto Parents.Parent, and its image is then set separately
                    // from the same object.
                    JSONObject childJson = responseObject.getJSONObject("child");

                    Parents.Parent parentAccess = gson.fromJson(childJson.toString(), Parents.Parent.class);
                    parentAccess.setChild_image(childJson.getString("image"));

                    List<Child> children = new ArrayList<>();

                    // Siblings are optional: isNull is true when the key is absent or JSON null,
                    // which leaves the children list empty.
                    if (!responseObject.isNull("siblings")) {
                        JSONArray editSiblings = responseObject.getJSONArray("siblings");
                        LogApp.debug("FeedSection", "jsonSiblings " + editSiblings);
                        for (int k = 0; k < editSiblings.length(); k++) {
                            // Null entries are skipped, but they still use up an index in the
                            // position logic below.
                            if (!editSiblings.isNull(k)) {
                                Child childSib = new Child();
                                childSib.setFirst_name(editSiblings.getJSONObject(k).getString("first_name"));
                                childSib.setLast_name(editSiblings.getJSONObject(k).getString("last_name"));
                                childSib.setId(Integer.parseInt(editSiblings.getJSONObject(k).getString("id")));
                                childSib.setImage(editSiblings.getJSONObject(k).getString("image"));

                                children.add(childSib);
                                // Position 0 fills chid2, and every later position overwrites
                                // chid3. With siblings [A, B, C], chid2 is A and chid3 ends as C;
                                // with [null, B], chid2 stays unset and chid3 is B.
                                if (k == 0) {
                                    parentAccess.setChid2(editSiblings.getJSONObject(k).getString("id"));
                                } else {
                                    parentAccess.setChid3(editSiblings.getJSONObject(k).getString("id"));
                                }
                            }

                        }
                    }
                    LogApp.debug("FeedSection", "children " + children);

                    intent = new Intent(context, ParentalAccessAddEditActivity.class);

                    // Same cast as in "departing": the ArrayList is sent through the Serializable
                    // overload of putExtra.
                    intent.putExtra("children", (Serializable) children);
                    intent.putExtra("edit", parentAccess);

                    context.startActivity(intent);
                } catch (JSONException e) {
                    OtherUtils.showLog("FeedSection", "e " + e.getLocalizedMessage());
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Opens the dialog to editing accidents
     */
    private static void showDialogActive(Context context, EditAccidentItem itemEdit, Intent intent) {

        // Asks for confirmation before editing an accident that already has a signature. The
        // signer name comes from the last signed entry, the same rule the caller uses for
        // parentType, and is formatted with the accident title into both the custom title and the
        // message. OK dismisses the dialog and starts the prepared intent; Cancel only dismisses.
        AlertDialog.Builder dialogDelete = new AlertDialog.Builder(context);
        TextFontAlert textAlert = new TextFontAlert(context);

        // nameSigned stays "" only if no entry is signed; the shown caller calls this method only
        // after finding one.
        String nameSigned = "";
        for (int i = 0; i < itemEdit.accidentList.signed.size(); i++) {
            if (itemEdit.accidentList.signed.get(i).signature_image != null) {
                nameSigned = itemEdit.accidentList.signed.get(i).signature_name;
            }
        }

        textAlert.setText(context.getString(R.string.accidents_overview_alert_editSignedTitle_android, nameSigned, itemEdit.accidentList.title));
        // setCancelable(false) blocks the back button, and setCanceledOnTouchOutside(false) below
        // blocks outside taps, so the two buttons are the only way out.
        dialogDelete.setCancelable(false)
                .setPositiveButton(context.getString(R.string.application_alert_action_ok), (dialog, id) -> {
                    dialog.dismiss();
                    context.startActivity(intent);
                })
                .setNegativeButton(context.getString(R.string.application_alert_action_cancel), (dialog, id) -> dialog.dismiss())
                .setCustomTitle(textAlert);

        AlertDialog dialog = dialogDelete.create();
        dialog.setMessage(context.getString(R.string.accidents_overview_alert_editSignedMessage_android, nameSigned, itemEdit.accidentList.title));
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

}
