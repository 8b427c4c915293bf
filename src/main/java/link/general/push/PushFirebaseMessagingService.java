/*
 * Receives Firebase Cloud Messaging data messages, parses the JSON held under the data key
 * "message" into a PushModel, and posts one system notification per message whose tap opens
 * NotificationsActivity with that model attached. A refreshed registration token is re-broadcast
 * inside the process through LocalBroadcastManager. Three public static routers turn a push type
 * text into the Intent of the screen to open: one keyed on types aimed at parents, one on types
 * aimed at staff, and one for a signed-in session that covers both and first applies a
 * forced-signatures gate. Each router runs a fixed if/else chain of case-sensitive String.contains
 * tests against the private type constants, where the first match wins and unmatched text yields
 * null. The service never calls the routers itself; its only shared state is read from AppConfig,
 * SharedPrefs and the static fields of TotalApp.
 */
package link.general.push;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.util.Random;

import link.admin_side.accounts.invoices.manage.InvoiceManageActivity;
import link.admin_side.contracts.view.ContractViewActivity;
import link.admin_side.daily.bottles.calendar.BottlesCalendarActivity;
import link.admin_side.daily.daily_notes.comment.DailyNotesViewCommentActivity;
import link.admin_side.daily.nappies.calendar.NappiesCalendarActivity;
import link.admin_side.daily.sleeping.calendar.SleepingCalendarActivity;
import link.admin_side.daily.sun_cream.calendar.SuncreamCalendarActivity;
import link.admin_side.galleries.imagegallery.view.GalleryPhotoViewActivity;
import link.admin_side.galleries.videogallery.view.GalleryVideoViewActivity;
import link.admin_side.general_signatures.view.GeneralSignaturesViewSignActivity;
import link.admin_side.legal.permissions.assign.manage.ManageAssignActivity;
import link.admin_side.medical.medical_sections.accident.accidents.view.MedicalAccidentViewActivity;
import link.admin_side.medical.overview.view.record_dose.MedicalRecordActivity;
import link.admin_side.medical.temperature.calendar.TemperatureCalendarActivity;
import link.admin_side.parent.auth.view.AuthChildViewActivity;
import link.admin_side.parent.private_msg.view.PrivateMsgViewActivity;
import link.admin_side.progress.next_steps_new.pending.NextStepParentPendingActivity;
import link.admin_side.progress.progress_new.parents_pending.PendingParentsObservationsActivity;
import link.babysdays.R;
import link.general.AppConfig;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.ui.activity.NotificationsActivity;
import link.general.utils.SharedPrefs;
import link.parent_side.calendar.overview.PushCalendarActivity;
import link.parent_side.checkpoints.view.SnapshotParentsViewActivity;
import link.parent_side.children.auth.ParentAuthChildViewActivity;
import link.parent_side.children.daily.comment.ParentDailyCommentsActivity;
import link.parent_side.communicate.pm.PmParentViewActivity;
import link.parent_side.compliments_complaints.view.ComplimentViewActivity;
import link.parent_side.documents.view.DocumentViewActivity;
import link.parent_side.gallery.photo.view.GalleryPhotoParentViewActivity;
import link.parent_side.gallery.video.GalleryVideoParentViewActivity;
import link.parent_side.general_signatures.view.ParentGeneralSignaturesViewActivity;
import link.parent_side.invoices.view.ParentInvoiceManageActivity;
import link.parent_side.medical.MedicalParentInjuryActivity;
import link.parent_side.medical.MedicalParentShortActivity;
import link.parent_side.next_step_new.NextStepsParentViewActivity;
import link.parent_side.permissions.SignParentPermissionsActivity;
import link.parent_side.progress_new.manage.ProgressParentManageActivity;
import link.parent_side.progress_new.photo.ProgressParentViewPhoto;
import link.parent_side.progress_new.video.ProgressParentViewVideo;
import link.parent_side.progress_trackers.view.ProgressTrackersViewActivity;
import link.parent_side.questionnaires.answer.QuestionnairesAnswerActivity;
import link.parent_side.questionnaires.view.QuestionnairesViewActivity;
import link.parent_side.register.RegisterClockParentActivity;
import link.parent_side.risk_assessments.view.RiskAssessmentsViewActivity;
import link.parent_side.settings.food.view.DailyFoodViewParentActivity;
import link.parent_side.short_term.view.ShortTermViewActivity;
import link.parent_side.signatures_required.SignaturesRequiredOverviewActivity;
import link.parent_side.termly_reports.view.TermlyReportViewActivity;

/**
 * The Firebase messaging runtime creates this service and calls the two overridden callbacks. The
 * static routers need no instance and only use the Context they are given to build Intents.
 */
public class PushFirebaseMessagingService extends FirebaseMessagingService {

    /**
     * Used as both the broadcast action and the extra key in onNewToken, so a receiver has to
     * register for this action and read the token with this same key.
     */
    public final static String NEW_FCM_TOKEN = "NewFcmToken";

    /**
     * Medication push types. The routers compare them by case-sensitive substring, not by
     * equality, so incoming type text only has to contain one of these values. Every one of the
     * eight add, complete and dose types opens MedicalParentShortActivity.
     */
    private final static String PUSH_MEDICAL_SHORT_ADD_SIGN = "adminAddShortSig";
    private final static String PUSH_MEDICAL_SHORT_ADD_NO_SIGN = "adminAddShortNoSig";
    private final static String PUSH_MEDICAL_SHORT_COMPLETE = "adminCompleteShort";
    private final static String PUSH_MEDICAL_LONG_ADD_SIGN = "adminAddLongtSig";
    private final static String PUSH_MEDICAL_LONG_ADD_NO_SIGN = "adminAddLongNoSig";
    private final static String PUSH_MEDICAL_LONG_COMPLETE = "adminCompleteLong";
    private final static String PUSH_MEDICAL_SHORT_ADD_DOSE = "adminAddNewDoseShort";
    private final static String PUSH_MEDICAL_LONG_ADD_DOSE = "adminAddNewDoseLong";
    /**
     * An assigned questionnaire opens the answering screen and an approved one opens the read-only
     * view, in the parent router and the session router.
     */
    private final static String PUSH_PARENT_ASSIGN_QUESTIONNAIRE = "adminAssignQuestionnaire";
    private final static String PUSH_PARENT_APPROVE_QUESTIONNAIRE = "adminApproveQuestionnaire";

    /**
     * "viewPolicies" is also a prefix of "viewPoliciesSign", so every router that tests this
     * constant with contains also takes that longer text into its policies branch.
     * getIntentForPushAdmin tests "viewPoliciesSign" directly instead.
     */
    private final static String PUSH_POLICIES_VIEW = "viewPolicies";
    private final static String PUSH_PERMISSIONS_VIEW = "viewPermissions";

    /**
     * Also contained in "viewDiaryComment", so both diary types end in the no-screen branch of
     * getIntentForPushParent and getLoggedInIntent.
     */
    private final static String PUSH_DIARY_VIEW = "viewDiary"; // parent

    /**
     * Accident types. The parent router opens MedicalParentInjuryActivity for the Parent and Sign
     * types. The admin router opens MedicalAccidentViewActivity for the Admin and Sign types.
     */
    private final static String PUSH_ADMIN_ACCIDENT_VIEW = "viewAccidentAdmin";
    private final static String PUSH_PARENT_ACCIDENT_VIEW = "viewAccidentParent";
    private final static String PUSH_SIGN_ACCIDENT_VIEW = "viewAccidentSign";

    /**
     * Parent-to-admin and admin-to-admin messages open PrivateMsgViewActivity. Admin-to-parent
     * messages open PmParentViewActivity.
     */
    private final static String PUSH_ADMIN_2_ADMIN_MESSAGE = "admin2adminSendPrivateMessage";
    private final static String PUSH_PARENT_2_ADMIN_MESSAGE = "parent2adminSendPrivateMessage";
    private final static String PUSH_ADMIN_2_PARENT_MESSAGE = "admin2parentSendPrivateMessage";

    /**
     * Clock-in and clock-out share one target, RegisterClockParentActivity, in the two routers
     * that handle them.
     */
    private final static String PUSH_REGISTER_IN = "registerIn";
    private final static String PUSH_REGISTER_OUT = "registerOut";

    private final static String PUSH_PARENT_NAPPIES_SOILED = "parentNappiesSoiled";
    private final static String PUSH_PARENT_NAPPIES_WET = "parentNappiesWet";
    private final static String PUSH_PARENT_NAPPIES_DRY = "parentNappiesDry";

    /**
     * Admin-prefixed nappy types add the boolean extra "parent" set to true to the calendar
     * intent, and parent-prefixed ones add no extra. Sleeping, bottle and body-temperature types
     * follow the same rule. Sun cream types carry no extra either way.
     */
    private final static String PUSH_ADMIN_NAPPIES_SOILED = "adminNappiesSoiled";
    private final static String PUSH_ADMIN_NAPPIES_WET = "adminNappiesWet";
    private final static String PUSH_ADMIN_NAPPIES_DRY = "adminNappiesDry";

    private final static String PUSH_ADMIN_SLEEPING_SLEEP = "adminSleepingSleep";
    private final static String PUSH_ADMIN_SLEEPING_WAKE = "adminSleepingWake";
    private final static String PUSH_PARENT_SLEEPING_SLEEP = "parentSleepingSleep";
    private final static String PUSH_PARENT_SLEEPING_WAKE = "parentSleepingWake";

    private final static String PUSH_PARENT_BOTTLE_ADD = "parentBottleAdd";
    private final static String PUSH_ADMIN_BOTTLE_ADD = "adminBottleAdd";

    /**
     * Adding and editing a menu both open DailyFoodViewParentActivity.
     */
    private final static String PUSH_ADMIN_MENU_ADD = "adminFoodMenuAdd";
    private final static String PUSH_ADMIN_MENU_EDIT = "adminFoodMenuEdit";

    /**
     * A parent's daily-note comment opens DailyNotesViewCommentActivity. The three admin note
     * types (comment, edit, new) open ParentDailyCommentsActivity instead.
     */
    private final static String PUSH_PARENT_DAILY_NOTE_COMMENT = "parentDailyNoteComment";
    private final static String PUSH_ADMIN_DAILY_NOTE_COMMENT = "adminDailyNoteComment";
    private final static String PUSH_ADMIN_DAILY_NOTE_EDIT = "adminDailyNoteEdit";
    private final static String PUSH_ADMIN_DAILY_NOTE_NEW = "adminDailyNoteNew";

    /**
     * The three admin payment types open ParentInvoiceManageActivity. A parent's payment
     * confirmation opens InvoiceManageActivity, and only getLoggedInIntent routes it.
     */
    private final static String PUSH_ADMIN_CONFIRM_PAYMENT = "adminConfirmPayment";
    private final static String PUSH_ADMIN_CREATE_PAYMENT = "adminCreatedPayment";
    private final static String PUSH_ADMIN_UNCONFIRM_PAYMENT = "adminUnConfirmPayment";
    private final static String PUSH_PARENT_CONFIRM_PAYMENT = "parentConfirmPayment";

    /**
     * These two are public and not final, unlike the other type markers. The routers read whatever
     * value they hold at the time of each call.
     */
    public static String PUSH_ADMIN_RISK_ASSESSMENTS_ADD = "adminAddRisk";
    public static String PUSH_ADMIN_RISK_ASSESSMENTS_EDIT = "adminEditRisk";

    private final static String PUSH_ADMIN_DOCUMENT_ADD = "adminAddDocument";

    /**
     * Extra key under which showNotification attaches the PushModel to the NotificationsActivity
     * intent. Since it goes into an Intent extra, PushModel has to be Parcelable or Serializable.
     */
    public static final String PUSH_MODEL = "babysPushOption";
    private final static String PUSH_ADMIN_COMPLIMENT_ADD = "adminAddCompliment";
    private final static String PUSH_ADMIN_COMPLIMENT_APPROVE = "adminApprovedCompliment";

    /**
     * Adding and approving a calendar event both open PushCalendarActivity.
     */
    private final static String PUSH_ADMIN_CALENDAR_APPROVE = "adminApprovedCalendarEvent";
    private final static String PUSH_ADMIN_CALENDAR_ADD = "adminAddCalendarEvent";

    private final static String PUSH_ADMIN_SUNCREAM_ADD = "adminAddSunCreamApplication";
    private final static String PUSH_PARENT_SUNCREAM_ADD = "parentAddSunCreamApplication";

    /**
     * Short-term planning types are routed only by getLoggedInIntent, which sends both to
     * ShortTermViewActivity.
     */
    private final static String PUSH_ADMIN_ADD_SHORT_TERM = "adminAddShortTermPlanning";
    private final static String PUSH_ADMIN_EDIT_SHORT_TERM = "adminEditShortTermPlanning";

    /**
     * Holds the same text as the literal tested in getIntentForPushParent, so every router that
     * handles it opens TermlyReportViewActivity.
     */
    private final static String PUSH_ADMIN_CREATE_TERMLY_REPORT = "adminAddTermlyReports";

    /**
     * Begins with "adminAddObservation". The parent router and the session router compare that
     * shorter type with equals rather than contains, so this checkpoint type skips the progress
     * branch and reaches SnapshotParentsViewActivity at the end of their chains.
     */
    private final static String PUSH_ADMIN_ADD_OBSERVATION_CHECKPOINT = "adminAddObservationCheckpoint";

    /**
     * Only getLoggedInIntent routes this type, to ProgressTrackersViewActivity.
     */
    private final static String PUSH_ADMIN_CREATE_PROGRESS_TRACKER = "adminSaveProgressTracker";

    /**
     * In all three routers, a comment added by a parent opens the admin_side gallery view, and a
     * comment added by an admin opens the parent_side view. None of these four values contains the
     * plain "AddPhotoInGallery" or "AddVideoInGallery" types, because "Comment" sits between the
     * prefix and the rest.
     */
    private final static String PUSH_PARENT_ADD_COMMENT_IN_VIDEO_GALLERY = "parentAddCommentToVideoInGallery";
    private final static String PUSH_ADMIN_ADD_COMMENT_IN_VIDEO_GALLERY = "adminAddCommentToVideoInGallery";
    private final static String PUSH_PARENT_ADD_COMMENT_IN_PHOTO_GALLERY = "parentAddCommentToPhotoInGallery";
    private final static String PUSH_ADMIN_ADD_COMMENT_IN_PHOTO_GALLERY = "adminAddCommentToPhotoInGallery";

    private final static String PUSH_ADMIN_BODY_TEMPERATURES_ADD = "adminAddChildTemperatureRecord";
    private final static String PUSH_PARENT_BODY_TEMPERATURES_ADD = "parentAddChildTemperatureRecord";

    /**
     * "otherParentSignContract" differs from "parentSignContract" by a capital P. Because contains
     * is case-sensitive, neither matches the other. The admin-sign, added and second-parent types
     * open the parent_side ContractViewActivity, and "parentSignContract" opens the admin_side
     * one.
     */
    private final static String PUSH_PARENT_CONTRACT_SIGN_SECOND = "otherParentSignContract";
    private final static String PUSH_PARENT_CONTRACT_SIGNED = "parentSignContract";
    private final static String PUSH_PARENT_CONTRACT_SIGNED_BY_ADMIN = "adminSignContract";
    private final static String PUSH_PARENT_CONTRACT_ADDED = "adminCompleteAndAssignContract";

    /**
     * The same capital-P distinction separates "otherParentSignGeneralSignatureForm" from
     * "parentSignGeneralSignatureForm". The second, held in the ADMIN_ constant, opens
     * GeneralSignaturesViewSignActivity. The added, other-parent and admin-signed types open
     * ParentGeneralSignaturesViewActivity.
     */
    private final static String PUSH_PARENT_GENERAL_SIGNATURE_FORM_ADDED = "adminAddGeneralSignatureForm";
    private final static String PUSH_PARENT_GENERAL_SIGNATURE_FORM_SIGNED_BY_PARENT = "otherParentSignGeneralSignatureForm";
    private final static String PUSH_ADMIN_GENERAL_SIGNATURE_FORM_SIGNED_BY_PARENT = "parentSignGeneralSignatureForm";
    private final static String PUSH_PARENT_GENERAL_SIGNATURE_FORM_SIGNED_BY_ADMIN = "adminSignGeneralSignatureForm";

    public static final String PUSH_WEB_VIEW = "web_push_notification";

    /**
     * Only the data payload is read, and the JSON must sit under the key "message". A missing data
     * map or an empty message is logged to Crashlytics with the FCM message id and then dropped,
     * so no notification appears.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        String messageId = remoteMessage.getMessageId();

        if (remoteMessage.getData() == null) {
            FirebaseCrashlytics.getInstance()
                    .log("No data in onMessageReceived(), messageID: " + messageId);
            return;
        }

        String message = remoteMessage.getData().get("message");

        if (TextUtils.isEmpty(message)) {
            FirebaseCrashlytics.getInstance()
                    .log("No message in onMessageReceived(), messageID: " + messageId);
            return;
        }

        // The raw JSON is logged with the message id before parsing, so a payload that later fails
        // can be matched to its log line.
        LogApp.debug("PushBaby", "Message: " + message + " / " + messageId);

        // Every failure from parsing through posting ends in the catch below. Malformed JSON
        // throws from Gson. A message that is the bare JSON literal null gives a null model, which
        // throws inside showNotification. In both cases the error is logged and sent to
        // Crashlytics as non-fatal, the notification is skipped, and the service keeps running.
        try {
            Gson gson = new Gson();
            PushModel pushModel = gson.fromJson(message, PushModel.class);
            showNotification(pushModel);

        } catch (Exception e) {
            LogApp.debug("PushBaby", getClass() + " e " + e);
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Forwards the refreshed token only inside this process. LocalBroadcastManager broadcasts are
     * not stored, so only receivers registered for NEW_FCM_TOKEN at that moment see the token.
     */
    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        LogApp.debug("PushNew", " token " + s);

        // The action and the extra key use one constant; see NEW_FCM_TOKEN.
        Intent intent = new Intent(NEW_FCM_TOKEN);
        intent.putExtra(NEW_FCM_TOKEN, s);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Maps a push type text to the screen a parent should see. A few staff calendar activities are
     * also opened, with "parent"=true. Returns null for null or empty text, for diary types and
     * for text that no branch matches, so callers must handle null. Branches are tried top to
     * bottom with contains, and when one marker is a substring of another the earlier branch wins.
     * For example, "viewPoliciesSign" stops at the policies branch, and
     * "parentSigShortComplete"-style overlaps do not arise here.
     */
    public static Intent getIntentForPushParent(Context context, String notificationText) {
        if (TextUtils.isEmpty(notificationText)) {
            return null;
        }

        Intent intentTo = null;
        if (notificationText.contains(PUSH_DIARY_VIEW)) {
            // diary pushes open no screen
        } else if (notificationText.contains(PUSH_POLICIES_VIEW)) {
            intentTo = new Intent(context, SignParentPermissionsActivity.class);
            // The only difference from the permissions intent built in the next branch is this
            // "policies" extra.
            intentTo.putExtra("policies", true);
        } else if (notificationText.contains(PUSH_PERMISSIONS_VIEW)) {
            intentTo = new Intent(context, SignParentPermissionsActivity.class);
        } else if (notificationText.contains(PUSH_PARENT_ACCIDENT_VIEW)
                || notificationText.contains(PUSH_SIGN_ACCIDENT_VIEW)) {
            intentTo = new Intent(context, MedicalParentInjuryActivity.class);

        } else if (notificationText.contains(PUSH_MEDICAL_SHORT_ADD_NO_SIGN)
                || notificationText.contains(PUSH_MEDICAL_SHORT_ADD_SIGN)
                || notificationText.contains(PUSH_MEDICAL_LONG_ADD_NO_SIGN)
                || notificationText.contains(PUSH_MEDICAL_LONG_ADD_SIGN)
                || notificationText.contains(PUSH_MEDICAL_SHORT_COMPLETE)
                || notificationText.contains(PUSH_MEDICAL_LONG_COMPLETE)
                || notificationText.contains(PUSH_MEDICAL_SHORT_ADD_DOSE)
                || notificationText.contains(PUSH_MEDICAL_LONG_ADD_DOSE)
        ) {
            // Covers every medication add, complete and dose type. A dose push therefore lands
            // here rather than on a dedicated screen.
            intentTo = new Intent(context, MedicalParentShortActivity.class);

        } else if (notificationText.equals("adminAddObservation")
                || notificationText.contains("adminAddDateProgress")
                || notificationText.contains("adminCompleteNS")) {
            // The observation test uses equals, not contains. Example:
            // "adminAddObservationCheckpoint" fails this equals test, contains none of the later
            // markers before the last one, and ends at SnapshotParentsViewActivity.
            intentTo = new Intent(context, ProgressParentManageActivity.class);

        } else if (notificationText.contains("adminAddNS")) {
            intentTo = new Intent(context, NextStepsParentViewActivity.class);

        } else if (notificationText.contains("adminAddVideoInGallery")) {
            intentTo = new Intent(context, GalleryVideoParentViewActivity.class);

        } else if (notificationText.contains("adminAddPhotoInGallery")) {
            intentTo = new Intent(context, GalleryPhotoParentViewActivity.class);

        } else if (notificationText.contains("adminAddPhotoProgress")) {
            intentTo = new Intent(context, ProgressParentViewPhoto.class);

        } else if (notificationText.contains("adminAddVideoProgress")) {
            intentTo = new Intent(context, ProgressParentViewVideo.class);

        } else if (notificationText.contains("adminAddSigAuthorised")) {
            // Signature and photo authorisations, including the combined
            // "adminAddSigPhotoAuthorised" tested further down, all open
            // ParentAuthChildViewActivity. "adminAddSigPhotoAuthorised" does not contain
            // "adminAddSigAuthorised", so it reaches its own branch.
            intentTo = new Intent(context, ParentAuthChildViewActivity.class);

        } else if (notificationText.contains("adminAddPhotoAuthorised")) {
            intentTo = new Intent(context, ParentAuthChildViewActivity.class);
            LogApp.debug("PushBaby", PushFirebaseMessagingService.class + " intentTo " + intentTo);

        } else if (notificationText.contains(PUSH_ADMIN_NAPPIES_SOILED)
                || notificationText.contains(PUSH_ADMIN_NAPPIES_WET)
                || notificationText.contains(PUSH_ADMIN_NAPPIES_DRY)) {
            intentTo = new Intent(context, NappiesCalendarActivity.class);

            // The "parent" extra is set right after creation, so every nappy type routed here
            // carries it.
            intentTo.putExtra("parent", true);

        } else if (notificationText.contains("adminAddSigPhotoAuthorised")) {
            intentTo = new Intent(context, ParentAuthChildViewActivity.class);

        } else if (notificationText.contains(PUSH_ADMIN_2_PARENT_MESSAGE)) {
            intentTo = new Intent(context, PmParentViewActivity.class);

        } else if (notificationText.contains(PUSH_REGISTER_IN)
                || notificationText.contains(PUSH_REGISTER_OUT)) {
            intentTo = new Intent(context, RegisterClockParentActivity.class);

        } else if (notificationText.contains(PUSH_PARENT_ASSIGN_QUESTIONNAIRE)) {
            intentTo = new Intent(context, QuestionnairesAnswerActivity.class);

        } else if (notificationText.contains(PUSH_PARENT_APPROVE_QUESTIONNAIRE)) {
            intentTo = new Intent(context, QuestionnairesViewActivity.class);

        } else if (notificationText.contains(PUSH_ADMIN_RISK_ASSESSMENTS_ADD)
                || notificationText.contains(PUSH_ADMIN_RISK_ASSESSMENTS_EDIT)) {
            intentTo = new Intent(context, RiskAssessmentsViewActivity.class);

        } else if (notificationText.contains(PUSH_ADMIN_DOCUMENT_ADD)) {
            intentTo = new Intent(context, DocumentViewActivity.class);

        } else if (notificationText.contains(PUSH_ADMIN_COMPLIMENT_ADD)
                || notificationText.contains(PUSH_ADMIN_COMPLIMENT_APPROVE)) {
            intentTo = new Intent(context, ComplimentViewActivity.class);

        } else if (notificationText.contains(PUSH_ADMIN_CALENDAR_ADD)
                || notificationText.contains(PUSH_ADMIN_CALENDAR_APPROVE)) {
            intentTo = new Intent(context, PushCalendarActivity.class);

        } else if (notificationText.contains(PUSH_ADMIN_SLEEPING_SLEEP)
                || notificationText.contains(PUSH_ADMIN_SLEEPING_WAKE)) {
            intentTo = new Intent(context, SleepingCalendarActivity.class);
            intentTo.putExtra("parent", true);

        } else if (notificationText.contains(PUSH_ADMIN_BOTTLE_ADD)) {
            intentTo = new Intent(context, BottlesCalendarActivity.class);
            intentTo.putExtra("parent", true);

        } else if (notificationText.contains(PUSH_ADMIN_MENU_ADD)
                || notificationText.contains(PUSH_ADMIN_MENU_EDIT)) {
            intentTo = new Intent(context, DailyFoodViewParentActivity.class);

        } else if (notificationText.contains(PUSH_ADMIN_DAILY_NOTE_COMMENT)
                || notificationText.contains(PUSH_ADMIN_DAILY_NOTE_EDIT)
                || notificationText.contains(PUSH_ADMIN_DAILY_NOTE_NEW)) {
            intentTo = new Intent(context, ParentDailyCommentsActivity.class);

        } else if (notificationText.contains(PUSH_ADMIN_CONFIRM_PAYMENT)
                || notificationText.contains(PUSH_ADMIN_CREATE_PAYMENT)
                || notificationText.contains(PUSH_ADMIN_UNCONFIRM_PAYMENT)) {
            intentTo = new Intent(context, ParentInvoiceManageActivity.class);

        } else if (notificationText.contains(PUSH_ADMIN_SUNCREAM_ADD)
                || notificationText.contains(PUSH_PARENT_SUNCREAM_ADD)) {
            // Both sun cream types open the calendar without the "parent" extra, unlike the nappy,
            // sleeping and bottle branches.
            intentTo = new Intent(context, SuncreamCalendarActivity.class);
        } else if (notificationText.contains("adminAddTermlyReports")) {
            intentTo = new Intent(context, TermlyReportViewActivity.class);

        } else if (notificationText.contains(PUSH_PARENT_ADD_COMMENT_IN_PHOTO_GALLERY)) {
            intentTo = new Intent(context, GalleryPhotoViewActivity.class);

        } else if (notificationText.contains(PUSH_ADMIN_ADD_COMMENT_IN_PHOTO_GALLERY)) {
            intentTo = new Intent(context, GalleryPhotoParentViewActivity.class);

        } else if (notificationText.contains(PUSH_PARENT_ADD_COMMENT_IN_VIDEO_GALLERY)) {
            intentTo = new Intent(context, GalleryVideoViewActivity.class);

        } else if (notificationText.contains(PUSH_ADMIN_ADD_COMMENT_IN_VIDEO_GALLERY)) {
            intentTo = new Intent(context, GalleryVideoParentViewActivity.class);

        } else if (notificationText.contains(PUSH_ADMIN_BODY_TEMPERATURES_ADD)) {
            // An admin-recorded temperature adds "parent"=true. A parent-recorded one, in the next
            // branch, adds nothing.
            intentTo = new Intent(context, TemperatureCalendarActivity.class);
            intentTo.putExtra("parent", true);

        } else if (notificationText.contains(PUSH_PARENT_BODY_TEMPERATURES_ADD)) {
            intentTo = new Intent(context, TemperatureCalendarActivity.class);

        } else if (notificationText.contains(PUSH_PARENT_CONTRACT_SIGNED_BY_ADMIN)
                || notificationText.contains(PUSH_PARENT_CONTRACT_ADDED)
                || notificationText.contains(PUSH_PARENT_CONTRACT_SIGN_SECOND)) {
            // The class is fully qualified because the simple name ContractViewActivity is
            // imported from the admin_side package, and the next branch opens that one.
            intentTo = new Intent(context, link.parent_side.contracts.view.ContractViewActivity.class);

        } else if (notificationText.contains(PUSH_PARENT_CONTRACT_SIGNED)) {
            intentTo = new Intent(context, ContractViewActivity.class);

        } else if (notificationText.contains(PUSH_PARENT_GENERAL_SIGNATURE_FORM_ADDED)
                || notificationText.contains(PUSH_PARENT_GENERAL_SIGNATURE_FORM_SIGNED_BY_PARENT)
                || notificationText.contains(PUSH_PARENT_GENERAL_SIGNATURE_FORM_SIGNED_BY_ADMIN)) {
            intentTo = new Intent(context, ParentGeneralSignaturesViewActivity.class);

        } else if (notificationText.contains(PUSH_ADMIN_ADD_OBSERVATION_CHECKPOINT)) {
            intentTo = new Intent(context, SnapshotParentsViewActivity.class);
        }

        // Still null here if the text was a diary type or matched no branch.
        return intentTo;
    }

    /**
     * The staff-side counterpart of getIntentForPushParent. It has the same null-on-empty rule and
     * the same first-match order, but is keyed mostly on parent-prefixed types. Diary comments are
     * matched with equals and return null, and so does any unmatched text.
     */
    public static Intent getIntentForPushAdmin(Context context, String notificationText) {
        if (TextUtils.isEmpty(notificationText)) {
            return null;
        }

        Intent intentTo = null;
        if (notificationText.equals("viewDiaryComment")) {
            // diary comment pushes open no screen
        } else if (notificationText.contains("viewPoliciesSign")) { // viewPoliciesSign
            intentTo = new Intent(context, ManageAssignActivity.class);
            intentTo.putExtra("policies", true);
        } else if (notificationText.contains("viewPermissionsSign")) { // viewPermissionsSign
            intentTo = new Intent(context, ManageAssignActivity.class);
        } else if (notificationText.contains(PUSH_ADMIN_ACCIDENT_VIEW)
                || notificationText.contains(PUSH_SIGN_ACCIDENT_VIEW)) {
            intentTo = new Intent(context, MedicalAccidentViewActivity.class);

        } else if (notificationText.contains("parentSigShort")
                || notificationText.contains("parentAddShort")
                || notificationText.contains("parentSigShortComplete")
                || notificationText.contains("parentSigLong")
                || notificationText.contains("parentAddLong")
                || notificationText.contains("parentSigLongComplete")) {
            // Since contains is used, "parentSigShort" already matches "parentSigShortComplete",
            // and "parentSigLong" matches "parentSigLongComplete". Every listed variant opens
            // MedicalRecordActivity, so this overlap does not change the result.
            intentTo = new Intent(context, MedicalRecordActivity.class);

        } else if (notificationText.contains("parentAddObservation")) {
            intentTo = new Intent(context, PendingParentsObservationsActivity.class);

        } else if (notificationText.contains("parentAddNS")) {
            intentTo = new Intent(context, NextStepParentPendingActivity.class);

        } else if (notificationText.contains("parentAddVideoInGallery")) {
            intentTo = new Intent(context, GalleryVideoViewActivity.class);

        } else if (notificationText.contains("parentAddPhotoInGallery")) {
            intentTo = new Intent(context, GalleryPhotoViewActivity.class);

        } else if (notificationText.contains("adminAddPhotoProgress")) {
            // These two progress types start with "admin" but are routed here too, to the same
            // parent_side viewers that getLoggedInIntent uses.
            intentTo = new Intent(context, ProgressParentViewPhoto.class);

        } else if (notificationText.contains("adminAddVideoProgress")) {
            intentTo = new Intent(context, ProgressParentViewVideo.class);

        } else if (notificationText.contains("parentAddSigAuthorised")) {
            // Signature, photo and combined authorisations from a parent all open
            // AuthChildViewActivity. As in the parent router, the combined text does not contain
            // the shorter markers.
            intentTo = new Intent(context, AuthChildViewActivity.class);

        } else if (notificationText.contains("parentAddPhotoAuthorised")) {
            intentTo = new Intent(context, AuthChildViewActivity.class);

        } else if (notificationText.contains(PUSH_PARENT_NAPPIES_SOILED)
                || notificationText.contains(PUSH_PARENT_NAPPIES_WET)
                || notificationText.contains(PUSH_PARENT_NAPPIES_DRY)) {
            // Parent-recorded nappies open the calendar with no "parent" extra.
            intentTo = new Intent(context, NappiesCalendarActivity.class);

        } else if (notificationText.contains("parentAddSigPhotoAuthorised")) {
            intentTo = new Intent(context, AuthChildViewActivity.class);

        } else if (notificationText.contains(PUSH_ADMIN_2_ADMIN_MESSAGE)
                || notificationText.contains(PUSH_PARENT_2_ADMIN_MESSAGE)) {
            intentTo = new Intent(context, PrivateMsgViewActivity.class);

        } else if (notificationText.contains(PUSH_PARENT_SLEEPING_SLEEP)) {
            intentTo = new Intent(context, SleepingCalendarActivity.class);

        } else if (notificationText.contains(PUSH_PARENT_BOTTLE_ADD)) {
            intentTo = new Intent(context, BottlesCalendarActivity.class);

        } else if (notificationText.contains(PUSH_PARENT_SUNCREAM_ADD)) {
            intentTo = new Intent(context, SuncreamCalendarActivity.class);

        } else if (notificationText.contains(PUSH_ADMIN_CREATE_TERMLY_REPORT)) {
            intentTo = new Intent(context, TermlyReportViewActivity.class);

        } else if (notificationText.contains(PUSH_PARENT_SLEEPING_SLEEP)
                || notificationText.contains(PUSH_PARENT_SLEEPING_WAKE)) {
            intentTo = new Intent(context, SleepingCalendarActivity.class);

        } else if (notificationText.contains(PUSH_PARENT_BOTTLE_ADD)) {
            intentTo = new Intent(context, BottlesCalendarActivity.class);

        } else if (notificationText.contains(PUSH_PARENT_DAILY_NOTE_COMMENT)) {
            // A parent's comment on a daily note opens the staff comment view.
            intentTo = new Intent(context, DailyNotesViewCommentActivity.class);

        } else if (notificationText.contains(PUSH_PARENT_ADD_COMMENT_IN_PHOTO_GALLERY)) {
            intentTo = new Intent(context, GalleryPhotoViewActivity.class);

        } else if (notificationText.contains(PUSH_ADMIN_ADD_COMMENT_IN_PHOTO_GALLERY)) {
            intentTo = new Intent(context, GalleryPhotoParentViewActivity.class);

        } else if (notificationText.contains(PUSH_PARENT_ADD_COMMENT_IN_VIDEO_GALLERY)) {
            intentTo = new Intent(context, GalleryVideoViewActivity.class);

        } else if (notificationText.contains(PUSH_ADMIN_ADD_COMMENT_IN_VIDEO_GALLERY)) {
            intentTo = new Intent(context, GalleryVideoParentViewActivity.class);

        } else if (notificationText.contains(PUSH_PARENT_BODY_TEMPERATURES_ADD)) {
            intentTo = new Intent(context, TemperatureCalendarActivity.class);

        } else if (notificationText.contains(PUSH_PARENT_CONTRACT_SIGNED)) {
            // "otherParentSignContract" cannot reach this branch because of its capital P, so only
            // a parent's own signature opens the admin_side contract view.
            intentTo = new Intent(context, ContractViewActivity.class);

        } else if (notificationText.contains(PUSH_ADMIN_GENERAL_SIGNATURE_FORM_SIGNED_BY_PARENT)) {
            intentTo = new Intent(context, GeneralSignaturesViewSignActivity.class);
        }

        // Stays null for diary comments and for any text no branch matched.
        return intentTo;
    }

    /**
     * Router for a signed-in session that handles types for either role. Where one type needs a
     * different screen per role, it relies on the type prefix, or for permissions and policies on
     * TotalApp.ACL. Unlike the two routers above there is no empty check, so a non-null
     * notificationText is required once the gate below is passed. Returns null for diary types and
     * for unmatched text.
     */
    public static Intent getLoggedInIntent(Context context, String notificationText) {
        Intent intentTo = null;

        // Forced-signature gate. When forcing is allowed, signatures are outstanding and ACL
        // equals "4", every push opens SignaturesRequiredOverviewActivity with
        // isPushRedirect=true, whatever its text. The gate runs before notificationText is read,
        // so in that state even null text returns this intent.
        if (TotalApp.isForceSignaturesAllowed && TotalApp.areSignaturesRequired && TotalApp.ACL.equals("4")) {
            intentTo = new Intent(context, SignaturesRequiredOverviewActivity.class);
            intentTo.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intentTo.putExtra("isPushRedirect", true);

            return intentTo;
        }

        if (notificationText.contains(PUSH_DIARY_VIEW)) {
            if (TotalApp.ACL.equals("4")) {
                // diary pushes open no screen
            }
        } else if (notificationText.contains(PUSH_REGISTER_IN)
                || notificationText.contains(PUSH_REGISTER_OUT)) {
            intentTo = new Intent(context, RegisterClockParentActivity.class);

        } else if (notificationText.contains(PUSH_PERMISSIONS_VIEW)) {
            // ACL "4" gets SignParentPermissionsActivity, and any other ACL value gets
            // ManageAssignActivity.
            if (TotalApp.ACL.equals("4")) {
                intentTo = new Intent(context, SignParentPermissionsActivity.class);
            } else {
                intentTo = new Intent(context, ManageAssignActivity.class);
            }

        } else if (notificationText.contains(PUSH_POLICIES_VIEW)) {
            if (TotalApp.ACL.equals("4")) {
                intentTo = new Intent(context, SignParentPermissionsActivity.class);
            } else {
                intentTo = new Intent(context, ManageAssignActivity.class);
            }

            // Applied after either choice, so both permission screens receive "policies"=true for
            // policy types, including "viewPoliciesSign".
            intentTo.putExtra("policies", true);

        } else if (notificationText.contains(PUSH_PARENT_ACCIDENT_VIEW)) {
            // "viewAccidentSign" is tested only in the next branch here, so it opens
            // MedicalAccidentViewActivity whatever the ACL.
            intentTo = new Intent(context, MedicalParentInjuryActivity.class);

        } else if (notificationText.contains(PUSH_ADMIN_ACCIDENT_VIEW)
                || notificationText.contains(PUSH_SIGN_ACCIDENT_VIEW)) {
            intentTo = new Intent(context, MedicalAccidentViewActivity.class);

        } else if (notificationText.contains(PUSH_MEDICAL_SHORT_ADD_NO_SIGN)
                || notificationText.contains(PUSH_MEDICAL_SHORT_ADD_SIGN)
                || notificationText.contains(PUSH_MEDICAL_LONG_ADD_NO_SIGN)
                || notificationText.contains(PUSH_MEDICAL_LONG_ADD_SIGN)
                || notificationText.contains(PUSH_MEDICAL_SHORT_COMPLETE)
                || notificationText.contains(PUSH_MEDICAL_LONG_COMPLETE)
                || notificationText.contains(PUSH_MEDICAL_SHORT_ADD_DOSE)
                || notificationText.contains(PUSH_MEDICAL_LONG_ADD_DOSE)
        ) {
            // All medication add, complete and dose types stop here, before any later medication
            // test.
            intentTo = new Intent(context, MedicalParentShortActivity.class);

        } else if (notificationText.contains(PUSH_MEDICAL_SHORT_ADD_DOSE)
                || notificationText.contains(PUSH_MEDICAL_LONG_ADD_DOSE)) {
            intentTo = new Intent(context, PushAlertBroadcast.class);

        } else if (notificationText.contains("parentSigShort")
                || notificationText.contains("parentAddShort")
                || notificationText.contains("parentSigShortComplete")
                || notificationText.contains("parentSigLong")
                || notificationText.contains("parentAddLong")
                || notificationText.contains("parentSigLongComplete")) {
            // Parent-initiated medication types open MedicalRecordActivity. Their "Complete"
            // variants already match the shorter markers through contains.
            intentTo = new Intent(context, MedicalRecordActivity.class);

        } else if (notificationText.contains("parentAddObservation")) {
            intentTo = new Intent(context, PendingParentsObservationsActivity.class);

        } else if (notificationText.contains("adminAddNS")) {
            intentTo = new Intent(context, NextStepsParentViewActivity.class);

        } else if (notificationText.contains("parentAddNS")) {
            intentTo = new Intent(context, NextStepParentPendingActivity.class);

        } else if (notificationText.equals("adminAddObservation")
                || notificationText.contains("adminAddDateProgress")
                || notificationText.contains("adminCompleteNS")) {
            // equals keeps "adminAddObservationCheckpoint" out of this branch, so it reaches
            // SnapshotParentsViewActivity at the end of the chain. "parentAddObservation" was
            // already taken two branches earlier.
            intentTo = new Intent(context, ProgressParentManageActivity.class);

        } else if (notificationText.contains("parentAddVideoInGallery")) {
            intentTo = new Intent(context, GalleryVideoViewActivity.class);

        } else if (notificationText.contains("adminAddVideoInGallery")) {
            intentTo = new Intent(context, GalleryVideoParentViewActivity.class);

        } else if (notificationText.contains("parentAddPhotoInGallery")) {
            intentTo = new Intent(context, GalleryPhotoViewActivity.class);

        } else if (notificationText.contains("adminAddPhotoInGallery")) {
            intentTo = new Intent(context, GalleryPhotoParentViewActivity.class);

        } else if (notificationText.contains("adminAddPhotoProgress")) {
            intentTo = new Intent(context, ProgressParentViewPhoto.class);

        } else if (notificationText.contains("adminAddVideoProgress")) {
            intentTo = new Intent(context, ProgressParentViewVideo.class);

        } else if (notificationText.contains("parentAddSigAuthorised")) {
            // Parent-prefixed authorisation types open the admin_side AuthChildViewActivity, and
            // admin-prefixed ones open ParentAuthChildViewActivity. Each combined "SigPhoto" text
            // has its own branch because it contains neither shorter marker.
            intentTo = new Intent(context, AuthChildViewActivity.class);

        } else if (notificationText.contains("parentAddPhotoAuthorised")) {
            intentTo = new Intent(context, AuthChildViewActivity.class);

        } else if (notificationText.contains("adminAddSigAuthorised")) {
            intentTo = new Intent(context, ParentAuthChildViewActivity.class);

        } else if (notificationText.contains("adminAddPhotoAuthorised")) {
            intentTo = new Intent(context, ParentAuthChildViewActivity.class);

        } else if (notificationText.contains("parentAddSigPhotoAuthorised")) {
            intentTo = new Intent(context, AuthChildViewActivity.class);

        } else if (notificationText.contains("adminAddSigPhotoAuthorised")) {
            intentTo = new Intent(context, ParentAuthChildViewActivity.class);

        } else if (notificationText.contains("parentAddSigPhotoAuthorised")) {
            intentTo = new Intent(context, AuthChildViewActivity.class);

        } else if (notificationText.contains(PUSH_PARENT_NAPPIES_SOILED)
                || notificationText.contains(PUSH_PARENT_NAPPIES_WET)
                || notificationText.contains(PUSH_PARENT_NAPPIES_DRY)) {
            intentTo = new Intent(context, NappiesCalendarActivity.class);

        } else if (notificationText.contains(PUSH_ADMIN_NAPPIES_SOILED)
                || notificationText.contains(PUSH_ADMIN_NAPPIES_WET)
                || notificationText.contains(PUSH_ADMIN_NAPPIES_DRY)) {
            intentTo = new Intent(context, NappiesCalendarActivity.class);
            // Admin nappy records add "parent"=true, matching getIntentForPushParent. Parent
            // records, one branch up, add no extra.
            intentTo.putExtra("parent", true);

        } else if (notificationText.contains(PUSH_PARENT_2_ADMIN_MESSAGE)
                || notificationText.contains(PUSH_ADMIN_2_ADMIN_MESSAGE)) {
            intentTo = new Intent(context, PrivateMsgViewActivity.class);

        } else if (notificationText.contains(PUSH_ADMIN_2_PARENT_MESSAGE)) {
            intentTo = new Intent(context, PmParentViewActivity.class);

        } else if (notificationText.contains(PUSH_ADMIN_SLEEPING_SLEEP)
                || notificationText.contains(PUSH_ADMIN_SLEEPING_WAKE)) {
            intentTo = new Intent(context, SleepingCalendarActivity.class);
            // Admin sleeping types carry "parent"=true. The parent types in the next branch open
            // the same calendar with no extra.
            intentTo.putExtra("parent", true);

        } else if (notificationText.contains(PUSH_PARENT_SLEEPING_SLEEP)
                || notificationText.contains(PUSH_PARENT_SLEEPING_WAKE)) {
            intentTo = new Intent(context, SleepingCalendarActivity.class);

        } else if (notificationText.contains(PUSH_ADMIN_BOTTLE_ADD)) {
            intentTo = new Intent(context, BottlesCalendarActivity.class);
            intentTo.putExtra("parent", true);
        } else if (notificationText.contains(PUSH_PARENT_BOTTLE_ADD)) {
            intentTo = new Intent(context, BottlesCalendarActivity.class);
        } else if (notificationText.contains(PUSH_ADMIN_MENU_ADD)
                || notificationText.contains(PUSH_ADMIN_MENU_EDIT)) {
            intentTo = new Intent(context, DailyFoodViewParentActivity.class);

        } else if (notificationText.contains(PUSH_ADMIN_DAILY_NOTE_COMMENT)
                || notificationText.contains(PUSH_ADMIN_DAILY_NOTE_EDIT)
                || notificationText.contains(PUSH_ADMIN_DAILY_NOTE_NEW)) {
            intentTo = new Intent(context, ParentDailyCommentsActivity.class);

        } else if (notificationText.contains(PUSH_PARENT_DAILY_NOTE_COMMENT)) {
            intentTo = new Intent(context, DailyNotesViewCommentActivity.class);
        } else if (notificationText.contains(PUSH_ADMIN_CONFIRM_PAYMENT)
                || notificationText.contains(PUSH_ADMIN_CREATE_PAYMENT)
                || notificationText.contains(PUSH_ADMIN_UNCONFIRM_PAYMENT)) {
            intentTo = new Intent(context, ParentInvoiceManageActivity.class);

        } else if (notificationText.contains(PUSH_PARENT_CONFIRM_PAYMENT)) {
            // A parent's payment confirmation opens the admin_side InvoiceManageActivity. The
            // other two routers do not handle this type.
            intentTo = new Intent(context, InvoiceManageActivity.class);

        } else if (notificationText.contains(PUSH_PARENT_ASSIGN_QUESTIONNAIRE)) {
            intentTo = new Intent(context, QuestionnairesAnswerActivity.class);

        } else if (notificationText.contains(PUSH_PARENT_APPROVE_QUESTIONNAIRE)) {
            intentTo = new Intent(context, QuestionnairesViewActivity.class);

        } else if (notificationText.contains(PUSH_ADMIN_RISK_ASSESSMENTS_ADD)
                || notificationText.contains(PUSH_ADMIN_RISK_ASSESSMENTS_EDIT)) {
            intentTo = new Intent(context, RiskAssessmentsViewActivity.class);

        } else if (notificationText.contains(PUSH_ADMIN_DOCUMENT_ADD)) {
            intentTo = new Intent(context, DocumentViewActivity.class);

        } else if (notificationText.contains(PUSH_ADMIN_COMPLIMENT_ADD)
                || notificationText.contains(PUSH_ADMIN_COMPLIMENT_APPROVE)) {
            intentTo = new Intent(context, ComplimentViewActivity.class);

        } else if (notificationText.contains(PUSH_ADMIN_CALENDAR_ADD)
                || notificationText.contains(PUSH_ADMIN_CALENDAR_APPROVE)) {
            intentTo = new Intent(context, PushCalendarActivity.class);

        } else if (notificationText.contains(PUSH_ADMIN_SUNCREAM_ADD)) {
            intentTo = new Intent(context, SuncreamCalendarActivity.class);
        } else if (notificationText.contains(PUSH_PARENT_SUNCREAM_ADD)) {
            intentTo = new Intent(context, SuncreamCalendarActivity.class);
        } else if (notificationText.contains(PUSH_ADMIN_ADD_SHORT_TERM)
                || notificationText.contains(PUSH_ADMIN_EDIT_SHORT_TERM)) {
            // Both short-term planning types open ShortTermViewActivity, and this router is the
            // only one that handles them.
            intentTo = new Intent(context, ShortTermViewActivity.class);

        } else if (notificationText.contains(PUSH_ADMIN_SLEEPING_SLEEP)
                || notificationText.contains(PUSH_ADMIN_SLEEPING_WAKE)) {
            intentTo = new Intent(context, SleepingCalendarActivity.class);
            intentTo.putExtra("parent", true);

        } else if (notificationText.contains(PUSH_ADMIN_MENU_ADD)
                || notificationText.contains(PUSH_ADMIN_MENU_EDIT)) {
            intentTo = new Intent(context, DailyFoodViewParentActivity.class);

        } else if (notificationText.contains(PUSH_ADMIN_ADD_SHORT_TERM)
                || notificationText.contains(PUSH_ADMIN_EDIT_SHORT_TERM)) {
            intentTo = new Intent(context, ShortTermViewActivity.class);

        } else if (notificationText.contains(PUSH_ADMIN_CREATE_TERMLY_REPORT)) {
            intentTo = new Intent(context, TermlyReportViewActivity.class);

        } else if (notificationText.contains(PUSH_ADMIN_CREATE_PROGRESS_TRACKER)) {
            // Progress trackers are routed only here.
            intentTo = new Intent(context, ProgressTrackersViewActivity.class);

        } else if (notificationText.contains(PUSH_PARENT_ADD_COMMENT_IN_PHOTO_GALLERY)) {
            intentTo = new Intent(context, GalleryPhotoViewActivity.class);

        } else if (notificationText.contains(PUSH_ADMIN_ADD_COMMENT_IN_PHOTO_GALLERY)) {
            intentTo = new Intent(context, GalleryPhotoParentViewActivity.class);

        } else if (notificationText.contains(PUSH_PARENT_ADD_COMMENT_IN_VIDEO_GALLERY)) {
            intentTo = new Intent(context, GalleryVideoViewActivity.class);

        } else if (notificationText.contains(PUSH_ADMIN_ADD_COMMENT_IN_VIDEO_GALLERY)) {
            intentTo = new Intent(context, GalleryVideoParentViewActivity.class);

        } else if (notificationText.contains(PUSH_ADMIN_BODY_TEMPERATURES_ADD)) {
            intentTo = new Intent(context, TemperatureCalendarActivity.class);
            // As in the parent router, "parent"=true is set for admin-recorded temperatures only.
            intentTo.putExtra("parent", true);

        } else if (notificationText.contains(PUSH_PARENT_BODY_TEMPERATURES_ADD)) {
            intentTo = new Intent(context, TemperatureCalendarActivity.class);

        } else if (notificationText.contains(PUSH_PARENT_CONTRACT_SIGNED_BY_ADMIN)
                || notificationText.contains(PUSH_PARENT_CONTRACT_ADDED)
                || notificationText.contains(PUSH_PARENT_CONTRACT_SIGN_SECOND)) {
            // Fully qualified for the same reason as in getIntentForPushParent: the imported
            // simple name refers to the admin_side class used in the next branch.
            intentTo = new Intent(context, link.parent_side.contracts.view.ContractViewActivity.class);

        } else if (notificationText.contains(PUSH_PARENT_CONTRACT_SIGNED)) {
            intentTo = new Intent(context, ContractViewActivity.class);

        } else if (notificationText.contains(PUSH_PARENT_GENERAL_SIGNATURE_FORM_ADDED)
                || notificationText.contains(PUSH_PARENT_GENERAL_SIGNATURE_FORM_SIGNED_BY_ADMIN)
                || notificationText.contains(PUSH_PARENT_GENERAL_SIGNATURE_FORM_SIGNED_BY_PARENT)) {
            intentTo = new Intent(context, ParentGeneralSignaturesViewActivity.class);

        } else if (notificationText.contains(PUSH_ADMIN_GENERAL_SIGNATURE_FORM_SIGNED_BY_PARENT)) {
            // Reached only by "parentSignGeneralSignatureForm". "otherParentSign..." has a capital
            // P and is taken by the branch above.
            intentTo = new Intent(context, GeneralSignaturesViewSignActivity.class);

        } else if (notificationText.contains(PUSH_ADMIN_ADD_OBSERVATION_CHECKPOINT)) {
            intentTo = new Intent(context, SnapshotParentsViewActivity.class);
        }

        // Null when the text was a diary type or matched nothing.
        return intentTo;
    }

    /**
     * Builds and posts one notification for a parsed push. One random id serves as the
     * PendingIntent request code, the channel suffix and the notification id, so each push gets
     * its own tap target, channel and notification instead of replacing an earlier one. A tap
     * always opens NotificationsActivity carrying the model; none of the static routers is
     * consulted here.
     */
    private void showNotification(PushModel pushModel) {
        boolean isWebViewMode = AppConfig.isWebViewMode(this);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Random rand = new Random();
        // nextInt(Integer.MAX_VALUE - 1) returns 0 to 2147483645 inclusive. Ids are not checked
        // for reuse, so two pushes drawing the same value would share a PendingIntent, a channel
        // and a notification.
        int msgId = rand.nextInt(Integer.MAX_VALUE - 1);

        // The id is stored on the model before the model is attached below, so it travels inside
        // the PUSH_MODEL extra as well as in the separate "msgId" int extra.
        pushModel.setMessageId(String.valueOf(msgId));

        LogApp.debug("PushBaby", getClass() + " msgId " + msgId);

        // Read once per push; it decides further down whether the txt or the body field is shown.
        boolean isLogged = SharedPrefs.isLoggedIn();
        LogApp.debug("PushBaby", getClass() + " isLogged " + isLogged);

        Intent intentTo = new Intent(this, NotificationsActivity.class);
        intentTo.putExtra(PUSH_MODEL, pushModel);
        intentTo.putExtra("msgId", msgId);

        // In web-view mode AppConfig chooses the flags. Otherwise FLAG_ACTIVITY_CLEAR_TOP finishes
        // any activities above an existing NotificationsActivity in the task.
        if (isWebViewMode) {
            AppConfig.addFlagIfWebViewMode(this, intentTo);
        } else {
            intentTo.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }

        PendingIntent pendingIntent;
        // FLAG_IMMUTABLE exists from API 23, and Android 12 requires every PendingIntent to
        // declare its mutability, hence the version split. FLAG_ONE_SHOT lets the intent be sent
        // once. Extras are not part of PendingIntent matching, so the unique request code is what
        // keeps FLAG_UPDATE_CURRENT from overwriting the extras of another notification's
        // PendingIntent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(this, msgId, intentTo,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_IMMUTABLE
                            | PendingIntent.FLAG_UPDATE_CURRENT
            );
        } else {
            pendingIntent = PendingIntent.getActivity(this, msgId, intentTo,
                    PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // setSound only takes effect below Android O. From O on, the sound comes from the channel,
        // which is created here with default settings.
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // every notification gets its own channel
        String channelId = "channel_" + msgId;
        // Passing channelId to the builder ties the notification to the channel created below on O
        // and later; older versions ignore it.
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setContentIntent(pendingIntent)
                        .setSound(soundUri)
                        .setAutoCancel(true);

        notificationBuilder.setSmallIcon(R.drawable.ic_notification);

        // The app name serves as both the notification title and the name of each new channel.
        String title = this.getString(R.string.app_name);
        notificationBuilder.setContentTitle(title);

        // A notification posted to a channel that does not exist is not shown on O and later, so
        // the channel is created before notify. Because every push brings a new id, each one adds
        // another channel, named after the app, to the app's notification settings.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(channelId,
                    title,
                    NotificationManager.IMPORTANCE_DEFAULT);

            notificationManager.createNotificationChannel(channel);

            notificationBuilder.setChannelId(channelId);
        }

        // The large icon is decoded from resources again for every push.
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.drawable.ic_notification_large);
        notificationBuilder.setLargeIcon(icon);

        // Low priority is applied only on devices whose brand contains "samsung". Priority matters
        // only below Android O, where channels do not exist.
        if (Build.BRAND.toLowerCase().contains("samsung")) {
            notificationBuilder.setPriority(NotificationCompat.PRIORITY_LOW);
        }

        // Signed-in users see the model's txt field and others see its body field. BigTextStyle
        // lets either one expand beyond a single line.
        if (isLogged) {
            notificationBuilder.setContentText(pushModel.getTxt());
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle()
                    .bigText(pushModel.getTxt());
            notificationBuilder.setStyle(bigTextStyle);


        } else {
            notificationBuilder.setContentText(pushModel.getBody());
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle()
                    .bigText(pushModel.getBody());
            notificationBuilder.setStyle(bigTextStyle);
        }

        // Because msgId is the notification id, earlier pushes stay on screen. With
        // setAutoCancel(true), each notification is removed when tapped.
        notificationManager.notify(msgId, notificationBuilder.build());
    }
}
