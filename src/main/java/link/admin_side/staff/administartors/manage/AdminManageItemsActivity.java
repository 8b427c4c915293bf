/*
 * Shows one checklist of admin access items for the section chosen by the integer "type" extra,
 * and returns the keys of the ticked items to the calling activity. onCreate reads the extras and
 * calls initTypes. initTypes builds parallel title and label lists for that section and passes
 * them, with a key array and an icon array from resources, to fillTypes. fillTypes inflates one
 * row per item into layout and tags each row's checkbox with its key. It pre-ticks rows from the
 * "types" extra or, when that extra is absent, from the "itemsPhoto" extra, and wires the section
 * rules: full/solo radios for three staff items, a linked group in the medical section and a
 * paired toggle in the progress section. The select-all box and the confirm button both walk the
 * rows of layout through the lac_right_btn3 id, and the button returns the row tags as the "types"
 * result.
 */
package link.admin_side.staff.administartors.manage;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import java.util.ArrayList;
import java.util.List;

import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.ui.view.CheckableImageView;
import link.general.ui.view.LeftAvatarCard;
import link.general.ui.view.RightCheckboxSpoiler;

/**
 * Keys travel in and out as tags on the row checkboxes: either a bare key such as "overview", or,
 * for the staff keys policies, accidents and supervisions, the key plus a "-full" or "-solo"
 * suffix chosen with the row's radio buttons.
 */
public class AdminManageItemsActivity extends ActivityNavigateMoxy {

    /**
     * Types
     */

    public static final int TYPE_SYSTEM = 1;
    /**
     * Each constant N selects the admin_manage_item_key_N and admin_manage_item_img_N resource
     * arrays in initTypes, so TYPE_MEDICAL = 9 pairs with key_9 and img_9. A "type" value that
     * matches none of them builds no rows, and the confirm button then returns an empty list.
     */
    public static final int TYPE_MANAGE = 2;
    public static final int TYPE_SETTING = 3;
    public static final int TYPE_DAILY = 4;
    public static final int TYPE_CHILDREN = 5;
    public static final int TYPE_PARENTS = 6;
    public static final int TYPE_STAFF = 7;
    public static final int TYPE_PROGRESS = 8;
    public static final int TYPE_MEDICAL = 9;
    public static final int TYPE_LEGAL = 10;
    public static final int TYPE_GALLERIES = 11;
    public static final int TYPE_COMMUNICATE = 12;

    /**
     * Objects
     */

    LinearLayout layout;
    /**
     * Confirm button; its click handler, set in initTypes, is where this screen sets its result
     * and closes.
     */
    Button button;

    /**
     * Data
     */

    String adminType;
    /**
     * Holds the "manageItemToolbar" extra; onCreate reads that extra again from the intent when it
     * sets the action bar text.
     */
    String toolbar;
    /**
     * Item keys from the "itemsPhoto" extra. An entry may carry a suffix after its first "-",
     * which is cut off before it is compared with a row key, so "accidents-full" matches the
     * accidents row. fillTypes reads this list only when changedAdminTypes is null.
     */
    List<String> adminTypes;
    /**
     * Selection from the "types" extra, in the same form the confirm button returns. When it is
     * non-null it takes precedence over adminTypes, even if it is empty.
     */
    List<String> changedAdminTypes;
    /**
     * Both fields are read from the same "type" extra. type selects the section in initTypes and
     * the special cases in fillTypes; it defaults to 0, which matches no TYPE_ constant.
     */
    int checked, type;

    /**
     * UI
     */

    RightCheckboxSpoiler cbAll;

    /**
     * Reads every extra before initTypes runs, because fillTypes reads type, adminTypes and
     * changedAdminTypes while it builds the rows.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        /**
         * Is available?
         */

        super.onCreate(savedInstanceState);
        // If finish() was already called during the base onCreate, stop here so no layout or
        // extras are set up.
        if (isFinishing()) return;

        /**
         * Design
         */

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // activity_items_admin must provide the content, cbAll and button ids that initTypes looks
        // up.
        setContentView(R.layout.activity_items_admin);

        /**
         * Get intent data
         */

        adminTypes = getIntent().getStringArrayListExtra("itemsPhoto");
        // Stays null when the caller sends no "types" extra. That null, not an empty list, is what
        // makes fillTypes fall back to adminTypes.
        changedAdminTypes = getIntent().getStringArrayListExtra("types");
        type = getIntent().getIntExtra("type", 0);
        checked = getIntent().getIntExtra("type", 0);
        adminType = getIntent().getStringExtra("adminType");
        toolbar = getIntent().getStringExtra("manageItemToolbar");

        /**
         * Log
         */

        LogApp.debug("ShowAdmin", "type " + type + " / " + adminTypes + " / " + changedAdminTypes);

        /**
         * Action Bar
         */

        if (TotalApp.isRegionBritish()) setTextToActionBar(getIntent().getStringExtra("manageItemToolbar"));
        else setTextToActionBar(getIntent().getStringExtra("name"));

        /**
         * Init
         */

        initTypes();
    }

    /**
     * Hook from the base activity; it answers true on every call, whatever the type.
     */
    @Override
    public boolean isSectionInfoAvailable() {
        return true;
    }

    /**
     * Other
     */

    private void initTypes() {

        /**
         * Objects
         */

        layout = findViewById(R.id.content);
        // Select-all box. fillTypes sets its initial state and its listener only after every row
        // exists.
        cbAll = findViewById(R.id.cbAll);

        /**
         * Objects
         */

        button = findViewById(R.id.button);
        // Builds the result from the live views rather than from any list field. Each child of
        // layout is one row inflated by fillTypes, in key-array order, and that row's
        // lac_right_btn3 view carries the tag that fillTypes and the radio listeners keep up to
        // date.
        button.setOnClickListener(view -> {

            /**
             * Objects
             */

            ArrayList<String> selectedTypes = new ArrayList<>();

            /**
             * Get types
             */

            for (int i = 0; i < layout.getChildCount(); i++) {
                CheckableImageView cbAccess = layout.getChildAt(i).findViewById(R.id.lac_right_btn3);
                // Only ticked rows are sent. An unticked staff row is left out whichever radio it
                // shows.
                if (cbAccess.isChecked()) {
                    LogApp.debug("ShowAdmin", "cbAccess.getTag() " + cbAccess.getTag());
                    // The default tag is sent, not the R.id.id keyed tag, so staff items keep
                    // their suffix. For example, a policies row switched to solo yields
                    // "policies-solo", and a ticked medical overview row yields "overview".
                    selectedTypes.add(String.valueOf(cbAccess.getTag()));
                }
            }

            /**
             * Init intent
             */

            Intent intent = new Intent();
            // Uses the same "types" key that onCreate reads into changedAdminTypes, so the
            // returned list has the form that the restore path in fillTypes expects.
            intent.putStringArrayListExtra("types", selectedTypes);
            // Set before finish() so the caller receives RESULT_OK with the list. Leaving the
            // screen any other way sets no result here.
            setResult(RESULT_OK, intent);

            /**
             * Back
             */

            finish();
        });

        /**
         * Fill
         */

        if (type == TYPE_SYSTEM) {

            /**
             * Titles
             */

            List<String> titles = new ArrayList<>();
            // Titles and labels are parallel lists. Position i in each, together with entry i of
            // the key array and of the image array, describes row i, so adding or removing an item
            // means changing all four in the same order.
            titles.add(getString(R.string.administrators_setup_checkbox_accountTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_globalTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_bulkTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_homePageTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_systemColorTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_websiteTitle));

            /**
             * Labels
             */

            List<String> labels = new ArrayList<>();
            labels.add(getString(R.string.administrators_setup_checkbox_account));
            labels.add(getString(R.string.administrators_setup_checkbox_global));
            labels.add(getString(R.string.administrators_setup_checkbox_bulk));
            labels.add(getString(R.string.administrators_setup_checkbox_homePage));
            labels.add(getString(R.string.administrators_setup_checkbox_systemColor));
            labels.add(getString(R.string.administrators_setup_checkbox_website));

            /**
             * Fill
             */

            fillTypes(titles.toArray(new String[titles.size()]), labels.toArray(new String[labels.size()]), getResources()
                    .getStringArray(R.array.admin_manage_item_key_1), getResources().obtainTypedArray(R.array.admin_manage_item_img_1));
        }
        else if (type == TYPE_MANAGE) {

            /**
             * Titles
             */

            List<String> titles = new ArrayList<>();
            // Four items, so admin_manage_item_key_2 and admin_manage_item_img_2 must supply at
            // least four entries each, because fillTypes indexes them from 0 to titles.length - 1.
            titles.add(getString(R.string.administrators_setup_checkbox_roomsTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_occupancyTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_foodMenuHelpersTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_profileSectionsTitle));

            /**
             * Labels
             */

            List<String> labels = new ArrayList<>();
            labels.add(getString(R.string.administrators_setup_checkbox_rooms));
            labels.add(getString(R.string.administrators_setup_checkbox_occupancy));
            labels.add(getString(R.string.administrators_setup_checkbox_foodMenuHelpers));
            labels.add(getString(R.string.administrators_setup_checkbox_profileSections));

            /**
             * Fill
             */

            fillTypes(titles.toArray(new String[titles.size()]), labels.toArray(new String[labels.size()]), getResources()
                    .getStringArray(R.array.admin_manage_item_key_2), getResources().obtainTypedArray(R.array.admin_manage_item_img_2));
        }
        else if (type == TYPE_SETTING) {

            /**
             * Titles
             */

            List<String> titles = new ArrayList<>();
            // Ten items; fillTypes reads entries 0 to 9 of key_3 and img_3.
            titles.add(getString(R.string.administrators_setup_checkbox_generalNotesTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_documentsTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_dataAuditTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_cpdLogTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_visitorsTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_fireDrillsTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_firePlansTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_riskAssessmentsTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_sefTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_calendarTitle));

            /**
             * Labels
             */

            List<String> labels = new ArrayList<>();
            labels.add(getString(R.string.administrators_setup_checkbox_generalNotes));
            labels.add(getString(R.string.administrators_setup_checkbox_documents));
            labels.add(getString(R.string.administrators_setup_checkbox_dataAudit));
            labels.add(getString(R.string.administrators_setup_checkbox_cpdLog));
            labels.add(getString(R.string.administrators_setup_checkbox_visitors));
            labels.add(getString(R.string.administrators_setup_checkbox_fireDrills));
            labels.add(getString(R.string.administrators_setup_checkbox_firePlans));
            labels.add(getString(R.string.administrators_setup_checkbox_riskAssessments));
            labels.add(getString(R.string.administrators_setup_checkbox_sef));
            labels.add(getString(R.string.administrators_setup_checkbox_calendar));

            /**
             * Fill
             */

            fillTypes(titles.toArray(new String[titles.size()]), labels.toArray(new String[labels.size()]), getResources()
                    .getStringArray(R.array.admin_manage_item_key_3), getResources().obtainTypedArray(R.array.admin_manage_item_img_3));
        }
        else if (type == TYPE_DAILY) {

            /**
             * Titles
             */

            List<String> titles = new ArrayList<>();
            // Eleven items; key_4 and img_4 are read from 0 to 10.
            titles.add(getString(R.string.administrators_setup_checkbox_dailyOverviewTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_notesTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_actionsTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_bottlesTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_toiletingTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_sleepingTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_suncreamTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_temperaturesTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_foodMenusTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_dailyChecklistTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_registerTitle));

            /**
             * Labels
             */

            List<String> labels = new ArrayList<>();
            labels.add(getString(R.string.administrators_setup_checkbox_dailyOverview));
            labels.add(getString(R.string.administrators_setup_checkbox_notes));
            labels.add(getString(R.string.administrators_setup_checkbox_actions));
            labels.add(getString(R.string.administrators_setup_checkbox_bottles));
            labels.add(getString(R.string.administrators_setup_checkbox_toileting));
            labels.add(getString(R.string.administrators_setup_checkbox_sleeping));
            labels.add(getString(R.string.administrators_setup_checkbox_suncream));
            labels.add(getString(R.string.administrators_setup_checkbox_temperatures));
            labels.add(getString(R.string.administrators_setup_checkbox_foodMenus));
            labels.add(getString(R.string.administrators_setup_checkbox_dailyChecklist));
            labels.add(getString(R.string.administrators_setup_checkbox_register));

            /**
             * Fill
             */

            fillTypes(titles.toArray(new String[titles.size()]), labels.toArray(new String[labels.size()]), getResources()
                    .getStringArray(R.array.admin_manage_item_key_4), getResources().obtainTypedArray(R.array.admin_manage_item_img_4));
        }
        else if (type == TYPE_CHILDREN) {

            /**
             * Titles
             */

            List<String> titles = new ArrayList<>();
            // Nine items; key_5 and img_5 are read from 0 to 8.
            titles.add(getString(R.string.administrators_setup_checkbox_childrenTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_childrenNotesTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_concernsTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_includedTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_movingTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_waitingTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_leavingTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_evacuationTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_birthdaysTitle));

            /**
             * Labels
             */

            List<String> labels = new ArrayList<>();
            labels.add(getString(R.string.administrators_setup_checkbox_children));
            labels.add(getString(R.string.administrators_setup_checkbox_childrenNotes));
            labels.add(getString(R.string.administrators_setup_checkbox_concerns));
            labels.add(getString(R.string.administrators_setup_checkbox_included));
            labels.add(getString(R.string.administrators_setup_checkbox_moving));
            labels.add(getString(R.string.administrators_setup_checkbox_waiting));
            labels.add(getString(R.string.administrators_setup_checkbox_leaving));
            labels.add(getString(R.string.administrators_setup_checkbox_evacuation));
            labels.add(getString(R.string.administrators_setup_checkbox_birthdays));

            /**
             * Fill
             */

            fillTypes(titles.toArray(new String[titles.size()]), labels.toArray(new String[labels.size()]), getResources()
                    .getStringArray(R.array.admin_manage_item_key_5), getResources().obtainTypedArray(R.array.admin_manage_item_img_5));
        }
        else if (type == TYPE_PARENTS) {

            /**
             * Titles
             */

            List<String> titles = new ArrayList<>();
            // Five items; key_6 and img_6 are read from 0 to 4.
            titles.add(getString(R.string.administrators_setup_checkbox_parentalAccessTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_parentActivityTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_authorisedPersonTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_newStarterTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_LATitle));

            /**
             * Labels
             */

            List<String> labels = new ArrayList<>();
            labels.add(getString(R.string.administrators_setup_checkbox_parentalAccess));
            labels.add(getString(R.string.administrators_setup_checkbox_parentActivity));
            labels.add(getString(R.string.administrators_setup_checkbox_authorisedPerson));
            labels.add(getString(R.string.administrators_setup_checkbox_newStarter));
            labels.add(getString(R.string.administrators_setup_checkbox_LA));

            /**
             * Fill
             */

            fillTypes(titles.toArray(new String[titles.size()]), labels.toArray(new String[labels.size()]), getResources()
                    .getStringArray(R.array.admin_manage_item_key_6), getResources().obtainTypedArray(R.array.admin_manage_item_img_6));
        }
        else if (type == TYPE_STAFF) {

            /**
             * Titles
             */

            List<String> titles = new ArrayList<>();
            // Nine items. fillTypes matches the policies, accidents and supervisions rows by key
            // string, not by position, so reordering this list does not move their full/solo
            // radios.
            titles.add(getString(R.string.administrators_setup_checkbox_myProfileTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_administratorsTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_accessTimesTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_assistantsRegisterTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_regularHoursTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_staffPoliciesTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_accidentsIncidentsTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_staffSupervisionsTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_staffMeetingsTitle));

            /**
             * Labels
             */

            List<String> labels = new ArrayList<>();
            labels.add(getString(R.string.administrators_setup_checkbox_myProfile));
            labels.add(getString(R.string.administrators_setup_checkbox_administrators));
            labels.add(getString(R.string.administrators_setup_checkbox_accessTimes));
            labels.add(getString(R.string.administrators_setup_checkbox_assistantsRegister));
            labels.add(getString(R.string.administrators_setup_checkbox_regularHours));
            labels.add(getString(R.string.administrators_setup_checkbox_staffPolicies));
            labels.add(getString(R.string.administrators_setup_checkbox_accidentsIncidents));
            labels.add(getString(R.string.administrators_setup_checkbox_staffSupervisions));
            labels.add(getString(R.string.administrators_setup_checkbox_staffMeetings));

            /**
             * Fill
             */

            fillTypes(titles.toArray(new String[titles.size()]), labels.toArray(new String[labels.size()]), getResources()
                    .getStringArray(R.array.admin_manage_item_key_7), getResources().obtainTypedArray(R.array.admin_manage_item_img_7));
        }
        else if (type == TYPE_PROGRESS) {

            /**
             * Titles
             */

            List<String> titles = new ArrayList<>();
            // The British region gets fourteen rows with key_8 and img_8; every other region gets
            // seven rows with the _scottish arrays. The region check is repeated for the labels
            // and for the arrays, so all three choices have to agree for the lists to line up.
            if (TotalApp.isRegionBritish()) {
                titles.add(getString(R.string.administrators_setup_checkbox_progressTitle));
                titles.add(getString(R.string.administrators_setup_checkbox_observationTitle));
                titles.add(getString(R.string.administrators_setup_checkbox_pendingObservationTitle));
                titles.add(getString(R.string.administrators_setup_checkbox_nextStepsTitle));
                titles.add(getString(R.string.administrators_setup_checkbox_startingPointsTitle));
                titles.add(getString(R.string.administrators_setup_checkbox_checkpointsTitle));
                titles.add(getString(R.string.administrators_setup_checkbox_progressTrackersTitle));
                titles.add(getString(R.string.administrators_setup_checkbox_progressStatisticsTitle));
                titles.add(getString(R.string.administrators_setup_checkbox_achievementsTitle));
                titles.add(getString(R.string.administrators_setup_checkbox_termlyReportsTitle));
                titles.add(getString(R.string.administrators_setup_checkbox_twoYearProgressTitle));
                titles.add(getString(R.string.administrators_setup_checkbox_outcomeTitle));
                titles.add(getString(R.string.administrators_setup_checkbox_summariesTitle));
                titles.add(getString(R.string.administrators_setup_checkbox_planningTitle));
            } else {
                titles.add(getString(R.string.wellbeing_staff_addEditAdmin_recordsTitle));
                titles.add(getString(R.string.administrators_setup_checkbox_observationTitle));
                titles.add(getString(R.string.administrators_setup_checkbox_pendingObservationTitle));
                titles.add(getString(R.string.administrators_setup_checkbox_nextStepsTitle));
                titles.add(getString(R.string.wellbeing_staff_addEditAdmin_recordsSearchTitle));
                titles.add(getString(R.string.wellbeing_staff_addEditAdmin_carePlansTitle));
                titles.add(getString(R.string.administrators_setup_checkbox_planningTitle));
            }

            /**
             * Labels
             */

            List<String> labels = new ArrayList<>();
            // Must give the same count as the titles branch above, 14 or 7, since fillTypes reads
            // labels[i] for each title.
            if (TotalApp.isRegionBritish()) {
                labels.add(getString(R.string.administrators_setup_checkbox_progress));
                labels.add(getString(R.string.administrators_setup_checkbox_observation));
                labels.add(getString(R.string.administrators_setup_checkbox_pendingObservation));
                labels.add(getString(R.string.administrators_setup_checkbox_nextSteps));
                labels.add(getString(R.string.administrators_setup_checkbox_startingPoints));
                labels.add(getString(R.string.administrators_setup_checkbox_checkpoints));
                labels.add(getString(R.string.administrators_setup_checkbox_progressTrackers));
                labels.add(getString(R.string.administrators_setup_checkbox_progressStatistics));
                labels.add(getString(R.string.administrators_setup_checkbox_achievements));
                labels.add(getString(R.string.administrators_setup_checkbox_termlyReports));
                labels.add(getString(R.string.administrators_setup_checkbox_twoYearProgress));
                labels.add(getString(R.string.administrators_setup_checkbox_outcome));
                labels.add(getString(R.string.administrators_setup_checkbox_summaries));
                labels.add(getString(R.string.administrators_setup_checkbox_planning));
            } else {
                labels.add(getString(R.string.wellbeing_staff_addEditAdmin_wellbeingRecordsDescr));
                labels.add(getString(R.string.wellbeing_staff_addEditAdmin_observationDescr));
                labels.add(getString(R.string.wellbeing_staff_addEditAdmin_pendingObservationDescr));
                labels.add(getString(R.string.administrators_setup_checkbox_nextSteps));
                labels.add(getString(R.string.administrators_setup_checkbox_achievements));
                labels.add(getString(R.string.administrators_setup_checkbox_termlyReports));
                labels.add(getString(R.string.administrators_setup_checkbox_planning));
            }

            /**
             * The end filling
             */

            if (TotalApp.isRegionBritish())

                fillTypes(titles.toArray(new String[titles.size()]), labels.toArray(new String[labels.size()]), getResources()
                               .getStringArray(R.array.admin_manage_item_key_8),
                        getResources().obtainTypedArray(R.array.admin_manage_item_img_8));

            else fillTypes(titles.toArray(new String[titles.size()]), labels.toArray(new String[labels.size()]), getResources()
                                   .getStringArray(R.array.admin_manage_item_key_8_scottish),
                            getResources().obtainTypedArray(R.array.admin_manage_item_img_8_scottish));
        }
        else if (type == TYPE_MEDICAL) {

            /**
             * Titles
             */

            List<String> titles = new ArrayList<>();
            // Eight items. In fillTypes the rows keyed accidents, overview, short and long are
            // linked, so ticking one of them ticks all four.
            titles.add(getString(R.string.administrators_setup_checkbox_overviewTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_vaccinationsTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_accidentsTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_shortTermsTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_longTermsTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_bodyTemperaturesTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_medicinesTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_firstAidTitle));

            /**
             * Labels
             */

            List<String> labels = new ArrayList<>();
            labels.add(getString(R.string.administrators_setup_checkbox_overview));
            labels.add(getString(R.string.administrators_setup_checkbox_vaccinations));
            labels.add(getString(R.string.administrators_setup_checkbox_accidents));
            labels.add(getString(R.string.administrators_setup_checkbox_shortTerms));
            labels.add(getString(R.string.administrators_setup_checkbox_longTerms));
            labels.add(getString(R.string.administrators_setup_checkbox_bodyTemperatures));
            labels.add(getString(R.string.administrators_setup_checkbox_medicines));
            labels.add(getString(R.string.administrators_setup_checkbox_firstAid));

            /**
             * Fill
             */

            fillTypes(titles.toArray(new String[titles.size()]), labels.toArray(new String[labels.size()]), getResources()
                    .getStringArray(R.array.admin_manage_item_key_9), getResources().obtainTypedArray(R.array.admin_manage_item_img_9));
        }
        else if (type == TYPE_LEGAL) {

            /**
             * Titles
             */

            List<String> titles = new ArrayList<>();
            // Five items; key_10 and img_10 are read from 0 to 4.
            titles.add(getString(R.string.administrators_setup_checkbox_accountsTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_contractsTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_permissionsTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_policiesTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_generalSignaturesTitle));

            /**
             * Labels
             */

            List<String> labels = new ArrayList<>();
            labels.add(getString(R.string.administrators_setup_checkbox_accounts));
            labels.add(getString(R.string.administrators_setup_checkbox_contracts));
            labels.add(getString(R.string.administrators_setup_checkbox_permissions));
            labels.add(getString(R.string.administrators_setup_checkbox_policies));
            labels.add(getString(R.string.administrators_setup_checkbox_generalSignatures));

            /**
             * Fill
             */

            fillTypes(titles.toArray(new String[titles.size()]), labels.toArray(new String[labels.size()]), getResources()
                    .getStringArray(R.array.admin_manage_item_key_10), getResources().obtainTypedArray(R.array.admin_manage_item_img_10));
        }
        else if (type == TYPE_GALLERIES) {

            /**
             * Titles
             */

            List<String> titles = new ArrayList<>();
            // Nine items; key_11 and img_11 are read from 0 to 8.
            titles.add(getString(R.string.administrators_setup_checkbox_duplicateTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_photographGalleriesTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_photographCommentsTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_photographStatisticsTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_collagesTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_bulkDownloadTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_videoGalleriesTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_videoCommentsTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_videoStatisticsTitle));

            /**
             * Labels
             */

            List<String> labels = new ArrayList<>();
            // Labels follow title order. Only the photograph and video gallery labels, at
            // positions 1 and 6, change with region, so the count stays nine either way.
            labels.add(getString(R.string.administrators_setup_checkbox_duplicate));
            if (TotalApp.isRegionBritish()) {
                labels.add(getString(R.string.administrators_setup_checkbox_photographGalleries));
            }
            else {
                labels.add(getString(R.string.wellbeing_staff_addEditAdmin_photographGalleriesDescr));
            }
            labels.add(getString(R.string.administrators_setup_checkbox_photographComments));
            labels.add(getString(R.string.administrators_setup_checkbox_photographStatistics));
            labels.add(getString(R.string.administrators_setup_checkbox_collages));
            labels.add(getString(R.string.administrators_setup_checkbox_bulkDownload));
            if (TotalApp.isRegionBritish()) {
                labels.add(getString(R.string.administrators_setup_checkbox_videoGalleries));
            }
            else {
                labels.add(getString(R.string.wellbeing_staff_addEditAdmin_videoGalleriesDescr));
            }
            labels.add(getString(R.string.administrators_setup_checkbox_videoComments));
            labels.add(getString(R.string.administrators_setup_checkbox_videoStatistics));

            /**
             * Fill
             */

            fillTypes(titles.toArray(new String[titles.size()]), labels.toArray(new String[labels.size()]), getResources()
                    .getStringArray(R.array.admin_manage_item_key_11), getResources().obtainTypedArray(R.array.admin_manage_item_img_11));
        }
        else if (type == TYPE_COMMUNICATE) {

            /**
             * Titles
             */

            List<String> titles = new ArrayList<>();
            // Six items; key_12 and img_12 are read from 0 to 5.
            titles.add(getString(R.string.administrators_setup_checkbox_communicateOverviewTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_complimentsTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_newslettersTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_questionnairesTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_quickMessagesTitle));
            titles.add(getString(R.string.administrators_setup_checkbox_privateMessagesTitle));

            /**
             * Labels
             */

            List<String> labels = new ArrayList<>();
            labels.add(getString(R.string.administrators_setup_checkbox_communicateOverview));
            labels.add(getString(R.string.administrators_setup_checkbox_compliments));
            labels.add(getString(R.string.administrators_setup_checkbox_newsletters));
            labels.add(getString(R.string.administrators_setup_checkbox_questionnaires));
            labels.add(getString(R.string.administrators_setup_checkbox_quickMessages));
            labels.add(getString(R.string.administrators_setup_checkbox_privateMessages));

            /**
             * Fill
             */

            fillTypes(titles.toArray(new String[titles.size()]), labels.toArray(new String[labels.size()]), getResources()
                    .getStringArray(R.array.admin_manage_item_key_12), getResources().obtainTypedArray(R.array.admin_manage_item_img_12));
        }
    }

    /**
     * Builds one row per title, applies the section rules, then derives the select-all state.
     * labels, keys and the icon array must each have at least titles.length entries. Rows are
     * appended to layout, so a second call would add a second set that the select-all and confirm
     * loops would also walk.
     */
    private void fillTypes(String[] titles, String[] labels, String[] keys, TypedArray pattern) {

        /**
         * Objects
         */

        int count = titles.length;
        int[] patterns = new int[pattern.length()];

        /**
         * Images
         */

        for (int i = 0; i < patterns.length; i++) {
            // Entries that are not resource references come back as 0.
            patterns[i] = pattern.getResourceId(i, 0);
        }
        // Recycled right after the ids are copied out. A TypedArray from obtainTypedArray has to
        // be returned this way, and it may not be read after recycle, which is why patterns holds
        // the ids.
        pattern.recycle();

        /**
         * Add types
         */

        for (int i = 0; i < count; i++) {

            /**
             * Objects
             */

            View view = View.inflate(this, R.layout.layout_manage_items_admin, null);
            LeftAvatarCard lac = view.findViewById(R.id.manage_items_admin_card);
            // cbAccess carries two tags. The keyed tag R.id.id always holds the bare key. The
            // default tag holds the key plus any "-full" or "-solo" suffix, and that is the one
            // the confirm button sends.
            CheckableImageView cbAccess = lac.getButton3View();
            TextView fullAccess = view.findViewById(R.id.manage_items_full_access_text);
            TextView soloAccess = view.findViewById(R.id.manage_items_sole_access_text);
            AppCompatRadioButton fullAccessRadioBtn = view.findViewById(R.id.manage_items_full_access_rb);
            AppCompatRadioButton soloAccessRadioBtn = view.findViewById(R.id.manage_items_sole_access_rb);

            /**
             * Save key
             */

            cbAccess.setTag(R.id.id, keys[i]);

            /**
             * if staff -> policies/accidents/supervisions
             */

            if (type == TYPE_STAFF && (keys[i].equals("policies") || keys[i].equals("accidents") || keys[i].equals("supervisions"))) {

                /**
                 * Set texts
                 */

                switch (keys[i]) {
                    // Each of the three staff keys gets its own pair of option texts; the switch
                    // covers exactly the keys that the enclosing check allows.
                    case "policies":
                        fullAccess.setText(getString(R.string.admin_manage_item_staff_full_2));
                        soloAccess.setText(getString(R.string.admin_manage_item_staff_solo_2));
                        break;
                    case "accidents":
                        fullAccess.setText(getString(R.string.admin_manage_item_staff_full_3));
                        soloAccess.setText(getString(R.string.admin_manage_item_staff_solo_3));
                        break;
                    case "supervisions":
                        fullAccess.setText(getString(R.string.admin_manage_item_staff_full_1));
                        soloAccess.setText(getString(R.string.admin_manage_item_staff_solo_1));
                        break;
                }

                /**
                 * Hide dividers
                 */

                lac.setShowDividers(0);

                /**
                 * Listeners
                 */

                soloAccessRadioBtn.setOnClickListener(view1 -> {
                    // A radio has already checked itself by the time its click listener runs, so
                    // this only acts when switching away from full. With both radios clear, a solo
                    // click checks solo and leaves the tag alone.
                    if (fullAccessRadioBtn.isChecked()) {
                        soloAccessRadioBtn.setChecked(true);
                        fullAccessRadioBtn.setChecked(false);

                        // Strips any suffix and appends "-solo": "policies-full" becomes
                        // "policies", then "policies-solo". The cast needs the default tag to be a
                        // String when the radio is clicked; the listener reads it at click time,
                        // so later tag changes in fillTypes are seen.
                        String tag = ((String) cbAccess.getTag()).replace("-full", "").replace("-solo", "");
                        cbAccess.setTag(null);
                        cbAccess.setTag(tag + "-solo");
                    }
                });

                // Mirror of the solo listener: only a switch from solo rewrites the tag, for
                // example "accidents-solo" to "accidents-full".
                fullAccessRadioBtn.setOnClickListener(view1 -> {
                    if (soloAccessRadioBtn.isChecked()) {
                        fullAccessRadioBtn.setChecked(true);
                        soloAccessRadioBtn.setChecked(false);

                        String tag = ((String) cbAccess.getTag()).replace("-full", "").replace("-solo", "");
                        cbAccess.setTag(null);
                        cbAccess.setTag(tag + "-full");
                    }
                });
            }

            /**
             * Add
             */

            layout.addView(view);

            /**
             * Set
             */

            lac.showTableView();
            // The label is added as spanned text, and the returned view gets the shared average
            // typeface.
            lac.addSpannedText(labels[i]).setTypeface(TotalApp.typefaceAverage);
            // patterns[i] is 0 when the icon entry was not a resource reference.
            lac.setLeftImageIcon(patterns[i]);
            lac.setTitle(titles[i]);
            lac.setTitleMaxLines(2);

            /**
             * Set tag
             */

            cbAccess.setTag(keys[i]);

            /**
             * Medical: accidents/overview/short/long are toggled together
             */

            if (type == TYPE_MEDICAL && (keys[i].equals("accidents") || keys[i].equals("overview") || keys[i].equals("short") || keys[i].equals("long"))) {
                // Replaces the plain click with a group toggle. The clicked box flips itself, then
                // every row whose default tag is one of the four linked keys copies its new state.
                // Ticking short ticks accidents, overview and long as well; unticking any one
                // unticks all four.
                cbAccess.setOnClickListener(view1 -> {
                    cbAccess.toggle();
                    for (int j = 0; j < layout.getChildCount(); j++) {
                        CheckableImageView cbSetAccess = layout.getChildAt(j).findViewById(R.id.lac_right_btn3);
                        if (cbSetAccess.getTag().equals("accidents") || cbSetAccess.getTag().equals("overview") || cbSetAccess.getTag().equals("short") || cbSetAccess.getTag().equals("long")) {
                            cbSetAccess.setChecked(cbAccess.isChecked());
                        }
                    }
                });
            }

            /**
             * Progress: observations and pending exclude each other
             */

            if (type == TYPE_PROGRESS) {
                // observations gets a listener that drives pending, and pending gets one that
                // drives observations, so after any click on either row the two hold opposite
                // states.
                if (keys[i].equals("observations")) {
                    setCheckBoxActions("pending", cbAccess);
                }
                if (keys[i].equals("pending")) {
                    setCheckBoxActions("observations", cbAccess);
                }
            }

            /**
             * Set
             */

            if (changedAdminTypes != null) {

                // Each row is compared with every entry. An entry such as "supervisions-full" is
                // cut at its first "-" to "supervisions" before comparing; an entry without a dash
                // is compared whole.
                for (int j = 0; j < changedAdminTypes.size(); j++) {

                    /**
                     * Objects
                     */

                    String key = changedAdminTypes.get(j);

                    /**
                     * Cut
                     */

                    if (changedAdminTypes.get(j).contains("-")) {
                        // Keeps the text before the first dash: "policies-solo" gives "policies".
                        key = changedAdminTypes.get(j).substring(0, changedAdminTypes.get(j).indexOf("-"));
                    }

                    /**
                     * Log
                     */

                    LogApp.debug("ShowAdmin", "changedAdminTypes " + changedAdminTypes.get(j));

                    /**
                     * Continue
                     */

                    if (keys[i].equals(key)) {

                        /**
                         * Check
                         */

                        cbAccess.setChecked(true);

                        /**
                         * for staff policies/accidents/supervisions
                         */

                        if (type == TYPE_STAFF && (keys[i].equals("policies") || keys[i].equals("accidents") || keys[i].equals("supervisions"))) {

                            /**
                             * Show
                             */

                            fullAccess.setVisibility(View.VISIBLE);
                            soloAccess.setVisibility(View.VISIBLE);
                            fullAccessRadioBtn.setVisibility(View.VISIBLE);
                            soloAccessRadioBtn.setVisibility(View.VISIBLE);

                            /**
                             * Set tag & check (Check means getting action of click (check on tag))
                             */

                            if (changedAdminTypes.get(j).contains("full")) {
                                // Any entry containing "full" restores the full option; every
                                // other matching entry, including a bare key, restores solo. The
                                // tag is written before performClick because both radios start
                                // clear, so the click only checks the radio and its listener does
                                // not rewrite the tag.
                                cbAccess.setTag(keys[i] + "-full");
                                fullAccessRadioBtn.performClick();
                            }
                            else {
                                cbAccess.setTag(keys[i] + "-solo");
                                soloAccessRadioBtn.performClick();
                            }

                            /**
                             * Set listener
                             */

                            cbAccess.setOnClickListener(view1 -> {
                                // Becomes the row's click listener. Ticking shows the radios again
                                // without changing which one is selected, and unticking only hides
                                // them, so the suffix in the tag survives an untick followed by a
                                // re-tick.
                                cbAccess.toggle();
                                if (cbAccess.isChecked()) {
                                    fullAccess.setVisibility(View.VISIBLE);
                                    soloAccess.setVisibility(View.VISIBLE);
                                    fullAccessRadioBtn.setVisibility(View.VISIBLE);
                                    soloAccessRadioBtn.setVisibility(View.VISIBLE);
                                }
                                else {
                                    fullAccess.setVisibility(View.GONE);
                                    soloAccess.setVisibility(View.GONE);
                                    fullAccessRadioBtn.setVisibility(View.GONE);
                                    soloAccessRadioBtn.setVisibility(View.GONE);
                                }
                            });
                        }
                    }
                }

                /**
                 * Nothing changed yet -> default tag is full
                 */

                if (changedAdminTypes.size() == 0 && type == TYPE_STAFF && (keys[i].equals("policies") || keys[i].equals("accidents") || keys[i].equals("supervisions"))) {

                    /**
                     * Set tag & check (Check means getting action of click (check on tag))
                     */

                    cbAccess.setTag(keys[i] + "-full");
                    // Both radios are clear at this point, so this click only checks full. Its
                    // listener sees solo unchecked and leaves the "-full" tag. The row box itself
                    // stays unticked.
                    fullAccessRadioBtn.performClick();


                    /**
                     * Set listener
                     */

                    cbAccess.setOnClickListener(view1 -> {
                        // Unlike the restore path above, unticking here also clears both radios,
                        // so a later re-tick always ends on solo through the steps below.
                        cbAccess.toggle();
                        if (!cbAccess.isChecked()) {
                            fullAccessRadioBtn.setChecked(false);
                            soloAccessRadioBtn.setChecked(false);
                            fullAccess.setVisibility(View.GONE);
                            soloAccess.setVisibility(View.GONE);
                            fullAccessRadioBtn.setVisibility(View.GONE);
                            soloAccessRadioBtn.setVisibility(View.GONE);
                        }
                        else {
                            fullAccess.setVisibility(View.VISIBLE);
                            soloAccess.setVisibility(View.VISIBLE);
                            fullAccessRadioBtn.setVisibility(View.VISIBLE);
                            soloAccessRadioBtn.setVisibility(View.VISIBLE);
                            // When the box is re-checked, the solo radio is clicked. The full radio is
                            // set first, so that its listener switches the tag to "-solo".
                            fullAccessRadioBtn.setChecked(true);
                            soloAccessRadioBtn.performClick();
                        }
                    });
                }
            }
            else {

                /**
                 * Set checked
                 */

                for (int j = 0; j < adminTypes.size(); j++) {

                    /**
                     * Objects
                     */

                    String key = adminTypes.get(j);

                    /**
                     * Cut
                     */

                    if (adminTypes.get(j).contains("-")) {
                        // Same cut as for changedAdminTypes: "policies-solo" becomes "policies".
                        key = adminTypes.get(j).substring(0, adminTypes.get(j).indexOf("-"));
                    }

                    /**
                     * Log
                     */

                    LogApp.debug("ShowAdmin", "adminTypes " + keys[i] + " / " + key);

                    /**
                     * Continue
                     */

                    if (keys[i].equals(key)) {

                        /**
                         * Check
                         */

                        cbAccess.setChecked(true);

                        /**
                         * for staff policies/accidents
                         */

                        if (type == TYPE_STAFF && (keys[i].equals("policies") || keys[i].equals("accidents"))) {

                            /**
                             * Show
                             */

                            fullAccessRadioBtn.setVisibility(View.VISIBLE);
                            // On this path only policies and accidents get their radios shown and
                            // restored; a supervisions match falls through to the untick further
                            // down.
                            soloAccessRadioBtn.setVisibility(View.VISIBLE);
                            fullAccess.setVisibility(View.VISIBLE);
                            soloAccess.setVisibility(View.VISIBLE);

                            /**
                             * Set tag & check (Check means getting action of click (check on tag))
                             */

                            if (adminTypes.get(j).contains("full")) {
                                // As in the restore path, the tag is written first and the click
                                // only checks the radio, because both radios start clear. An entry
                                // with no "full" in it restores solo.
                                cbAccess.setTag(keys[i] + "-full");
                                fullAccessRadioBtn.performClick();
                            }
                            else {
                                cbAccess.setTag(keys[i] + "-solo");
                                soloAccessRadioBtn.performClick();
                            }

                            /**
                             * Set listener
                             */

                            cbAccess.setOnClickListener(view1 -> {
                                // Same rule as the listener for an empty restored list: unticking
                                // clears and hides the radios; re-ticking shows them and moves the
                                // selection to solo, which rewrites the tag to "-solo".
                                cbAccess.toggle();
                                if (!cbAccess.isChecked()) {
                                    fullAccessRadioBtn.setChecked(false);
                                    soloAccessRadioBtn.setChecked(false);
                                    fullAccess.setVisibility(View.GONE);
                                    soloAccess.setVisibility(View.GONE);
                                    fullAccessRadioBtn.setVisibility(View.GONE);
                                    soloAccessRadioBtn.setVisibility(View.GONE);
                                }
                                else {
                                    fullAccess.setVisibility(View.VISIBLE);
                                    soloAccess.setVisibility(View.VISIBLE);
                                    fullAccessRadioBtn.setVisibility(View.VISIBLE);
                                    soloAccessRadioBtn.setVisibility(View.VISIBLE);
                                    fullAccessRadioBtn.setChecked(true);
                                    soloAccessRadioBtn.performClick();
                                }
                            });
                        }

                        // Supervisions and meetings rows are unticked right after being ticked, so
                        // adminTypes never pre-ticks them, and the confirm button sends them only
                        // if the user ticks them.
                        if (type == TYPE_STAFF && (keys[i].equals("supervisions") || keys[i].equals("meetings"))) {
                            cbAccess.setChecked(false);
                        }
                    }

                    /**
                     * Log
                     */

                    LogApp.debug("ShowAdmin", " After getTag " + cbAccess.getTag());
                }

                /**
                 * Listen show/hide if tag for full or solo
                 */

                if (adminTypes.size() == 0) {

                    /**
                     * Set tag
                     */

                    cbAccess.setTag(keys[i]);

                    /**
                     * for staff policies/accidents/supervisions
                     */

                    if (type == TYPE_STAFF && (keys[i].equals("policies") || keys[i].equals("accidents") || keys[i].equals("supervisions"))) {

                        /**
                         * Set tag
                         */

                        cbAccess.setTag(keys[i] + "-solo");

                        /**
                         * Set listener
                         */

                        cbAccess.setOnClickListener(view1 -> {
                            // With no incoming keys, the three staff option rows start with a
                            // "-solo" tag and both radios clear. Re-ticking clicks solo, which
                            // checks it, and its listener keeps "-solo" because full is not
                            // checked. Unticking leaves the tag as it is, but the confirm button
                            // skips unticked rows.
                            cbAccess.toggle();
                            if (!cbAccess.isChecked()) {
                                fullAccess.setVisibility(View.GONE);
                                soloAccess.setVisibility(View.GONE);
                                fullAccessRadioBtn.setVisibility(View.GONE);
                                soloAccessRadioBtn.setVisibility(View.GONE);
                                fullAccessRadioBtn.setChecked(false);
                                soloAccessRadioBtn.setChecked(false);
                            }
                            else {
                                fullAccess.setVisibility(View.VISIBLE);
                                soloAccess.setVisibility(View.VISIBLE);
                                fullAccessRadioBtn.setVisibility(View.VISIBLE);
                                soloAccessRadioBtn.setVisibility(View.VISIBLE);
                                soloAccessRadioBtn.performClick();
                            }
                        });
                    }
                }
            }
        }

        /**
         * Are all checked?
         */

        boolean isAllChecked = true;
        // Derives the select-all state from the rows just built: any unticked row clears it,
        // except that in the progress section an unticked observations row is ignored. A progress
        // list with every row ticked except observations therefore shows select-all ticked.
        for (int j = 0; j < layout.getChildCount(); j++) {
            CheckableImageView cbSetAccess = layout.getChildAt(j).findViewById(R.id.lac_right_btn3);

            /**
             * Progress ignores observations
             */

            if (type == TYPE_PROGRESS) {
                if ((!cbSetAccess.isChecked() && !cbSetAccess.getTag().equals("observations"))) {
                    isAllChecked = false;
                }
            }
            else {
                if (!cbSetAccess.isChecked()) {
                    isAllChecked = false;
                }
            }
        }
        // The state is set before the listener is attached, so this call ticks or unticks no row.
        cbAll.setChecked(isAllChecked);
        // Sets the rows directly with setChecked, so none of the per-row click listeners run. The
        // medical group and the progress pair are not re-synced here, and the staff option rows
        // are handled inline below.
        cbAll.setOnCheckedChangeListener((compoundButton, checked1) -> {
            for (int j = 0; j < layout.getChildCount(); j++) {
                CheckableImageView cbAccess = layout.getChildAt(j).findViewById(R.id.lac_right_btn3);

                /**
                 * Check or uncheck every item
                 */

                if (type == TYPE_PROGRESS) {
                    // The observations row is left as it is, matching the rule for the initial
                    // state, so select-all changes pending while observations keeps its current
                    // state.
                    if (!cbAccess.getTag().equals("observations")) {
                        cbAccess.setChecked(checked1);
                    }
                }
                else if (type == TYPE_STAFF) {
                    // Reads the keyed tag, which never has a suffix, so the match works whether
                    // the default tag ends in "-full", "-solo" or nothing.
                    String tag = (String) cbAccess.getTag(R.id.id);

                    /**
                     * To view full/solo or hide labels
                     */

                    if (tag != null && (tag.equals("policies") || tag.equals("accidents") || tag.equals("supervisions"))) {

                        /**
                         * Show
                         */

                        int visible = checked1 ? View.VISIBLE : View.GONE;

                        /**
                         * Views
                         */

                        View fullView = (View) cbAccess.getParent().getParent().getParent().getParent().getParent();
                        fullView.findViewById(R.id.manage_items_full_access_text).setVisibility(visible);
                        fullView.findViewById(R.id.manage_items_sole_access_text).setVisibility(visible);
                        fullView.findViewById(R.id.manage_items_full_access_rb).setVisibility(visible);
                        AppCompatRadioButton soloAccess = fullView.findViewById(R.id.manage_items_sole_access_rb);
                        soloAccess.setVisibility(visible);
                        // Select-all moves these items to the solo radio directly, without
                        // clicking it, so the full radio is cleared and the tag is rewritten here.
                        soloAccess.setChecked(true);
                        ((AppCompatRadioButton) fullView.findViewById(R.id.manage_items_full_access_rb)).setChecked(false);
                        // For example, keyed tag "accidents" gives "accidents-solo" whatever the
                        // suffix was before. This also happens when select-all is cleared, so
                        // those rows end hidden, unticked and suffixed "-solo".
                        cbAccess.setTag(tag + "-solo");
                    }

                    /**
                     * Select
                     */

                    cbAccess.setChecked(checked1);
                }
                else cbAccess.setChecked(checked1);
            }
        });
    }

    /**
     * Gives checkBox a click listener that flips it, then sets every row whose default tag equals
     * tag to the opposite state. Ticking observations unticks pending, and unticking observations
     * ticks pending. The match is on the whole default tag; progress rows keep bare keys as their
     * tags, so they match.
     */
    private void setCheckBoxActions(String tag, CheckableImageView checkBox) {
        checkBox.setOnClickListener(view1 -> {
            checkBox.toggle();
            for (int j = 0; j < layout.getChildCount(); j++) {
                CheckableImageView cbSetAccess = layout.getChildAt(j).findViewById(R.id.lac_right_btn3);
                // Every row is compared, including the clicked one. The callers always pass the
                // other key, so the clicked box is never reset by this loop.
                if (cbSetAccess.getTag().equals(tag)) {
                    cbSetAccess.setChecked(!checkBox.isChecked());
                }
            }
        });
    }
}
