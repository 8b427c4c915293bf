/*
 * Builds and resolves the app's main menus. Every entry is keyed by a string of the form section +
 * MSS + name, or the same with the QUICK_MENU prefix for quick-access copies. The menu builders
 * emit these ids, and the resolvers turn the same ids back into a Fragment or an Intent, so both
 * sides must spell each key identically. Entries that the server or settings hide are removed only
 * after a builder has added its full list, by building probe items with the same ids. Region
 * flags, control-centre sections, LIVE_FEED and optionsParent are all read from TotalApp, so the
 * same call can return different menus as those values change.
 */
package link.general.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Pair
import android.view.MenuItem
import android.view.SubMenu

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.util.Arrays

import link.admin_side.accounts.closure_dates.ClosureDatesFragment
import link.admin_side.accounts.expenses.overview.ExpensesOverviewFragment
import link.admin_side.accounts.expenses.recurring.RecurringExpensesFragment
import link.admin_side.accounts.funded_children.FundedChildrenOverviewFragment
import link.admin_side.accounts.generalsetup.GeneralSetupFragment
import link.admin_side.accounts.invoices.overview.InvoicingOverviewFragment
import link.admin_side.accounts.monthly_income.MonthlyIncomeFragment
import link.admin_side.accounts.yearly_income.YearlyIncomeOverviewFragment
import link.admin_side.accounts.yearly_terms.YearlyTermsFragment
import link.admin_side.children.birthday.BirthdaysFragment
import link.admin_side.children.included.overview.ChildrenIncludedOverviewFragment
import link.admin_side.children.leaving.overview.LeavingChildrenFragment
import link.admin_side.children.moving.overview.MovingChildFragment
import link.admin_side.children.overview.ChildrenOverviewFragment
import link.admin_side.children.waiting.overview.WaitingChildrenFragment
import link.admin_side.app_settings.ConnectionsAdminActivity
import link.admin_side.app_settings.FingerprintActivity
import link.admin_side.app_settings.global_settings.GlobalSettingsActivity
import link.admin_side.contracts.ContractsAdminMenuFragment
import link.admin_side.contracts.overview.ContractOverviewFragment
import link.admin_side.contracts.overview.DefaultContractsOverviewFragment
import link.admin_side.daily.DailyChecklistMenuFragment
import link.admin_side.daily.bottles.overview.BottlesOverviewFragment
import link.admin_side.daily.daily_notes.overview.DailyNotesOverviewFragment
import link.admin_side.daily.dailychecklist.action.SettingsAddEditActionActivity
import link.admin_side.daily.dailychecklist.action.SettingsViewActionsFragment
import link.admin_side.daily.dailychecklist.daily.this_week.DailyThisWeekFragment
import link.admin_side.daily.dailychecklist.risks.SettingsAddEditRiskActivity
import link.admin_side.daily.dailychecklist.risks.SettingsViewRiskFragment
import link.admin_side.daily.dailychecklist.week.SelectWeekFragment
import link.admin_side.daily.foodmenus.overview.DailyFoodOverviewFragment
import link.admin_side.daily.nappies.overview.NappiesChildrenOverviewFragment
import link.admin_side.daily.sleeping.overview.SleepingOverviewFragment
import link.admin_side.daily.sun_cream.overview.SuncreamOverviewFragment
import link.admin_side.feed.overview.FeedOverviewFragment
import link.admin_side.galleries.imagegallery.overview.GalleriesPhotoOverviewFragment
import link.admin_side.galleries.videogallery.overview.GalleriesVideoOverviewFragment
import link.admin_side.general_signatures.GeneralSignaturesMenuFragment
import link.admin_side.general_signatures.overview.GeneralSignaturesOverviewFragment
import link.admin_side.general_signatures.overview.TemplatesOverviewFragment
import link.admin_side.legal.permissions.PermissionsMenuFragment
import link.admin_side.legal.permissions.assign.overview.PermissionOverviewFragment
import link.admin_side.legal.permissions.category.ViewCategoryFragment
import link.admin_side.legal.permissions.group.view.ViewPermissionGroupFragment
import link.admin_side.legal.permissions.permission.view.PermissionViewFragment
import link.admin_side.legal.policies.PoliciesMenuFragment
import link.admin_side.mainmenu.MainMenuFragment
import link.admin_side.mainmenu.data.AdminHiddenMainMenuItem
import link.admin_side.mainmenu.data.Section
import link.admin_side.mainmenu.data.SectionKey
import link.admin_side.mainmenu.model.MainMenuHeader
import link.admin_side.mainmenu.model.MainMenuItem
import link.admin_side.mainmenu.quick_access.models.QuickAccessHeader
import link.admin_side.mainmenu.quick_access.models.QuickAccessItem
import link.admin_side.manage.diaryhelpers.overview.HelpersOverviewFragment
import link.admin_side.manage.profilesection.overview.ProfileSectionsOverviewFragment
import link.admin_side.manage.rooms.overview.RoomsOverviewFragment
import link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewFragment
import link.admin_side.medical.medical_sections.accident.accidents.AccidentsMenuFragment
import link.admin_side.medical.medical_sections.accident.accidents.location.LocationFragment
import link.admin_side.medical.medical_sections.concern.overview.ConcernMedicalOverviewFragment
import link.admin_side.medical.medical_sections.short_long_med.ShortLongMedicalOverviewFragment
import link.admin_side.medical.medicine.overview.MedicationOverviewFragment
import link.admin_side.medical.overview.MedicalOverviewFragment
import link.admin_side.medical.temperature.overview.TemperatureOverviewFragment
import link.admin_side.medical.vaccination.VaccinationsMenuFragment
import link.admin_side.medical.vaccination.children_vaccin.ChildVaccinationOverviewFragment
import link.admin_side.medical.vaccination.overview.VaccinationOverviewFragment
import link.admin_side.parent.auth.overview.AuthChildrenOverviewFragment
import link.admin_side.parent.parentalAccess.overview.ParentalAccessOverviewFragment
import link.admin_side.parent.private_msg.PrivateMsgOverviewFragment
import link.admin_side.progress.ProgressOldMenuFragment
import link.admin_side.progress.checkpoints.overview.CheckpointsOverviewFragment
import link.admin_side.progress.next_steps_new.overview.NextStepsOverviewFragment
import link.admin_side.progress.pending_observation_new.overview.PendingObservationOverviewFragment
import link.admin_side.progress.progress_new.overview.ProgressOverviewFragment
import link.admin_side.register.overview.RegisterOverviewFragment
import link.admin_side.register.select_week.RegisterSelectWeekFragment
import link.admin_side.setting.generalnotes.overview.GeneralNotesOverviewFragment
import link.admin_side.setting.risk_assessments.overview.RisksOverviewFragment
import link.admin_side.setting.visitors.VisitorsMenuFragment
import link.admin_side.setting.visitors.regular.overview.RegularVisitorOverviewFragment
import link.admin_side.setting.visitors.visitor.overview.VisitorsOverviewFragment
import link.admin_side.signatures_required.overview.SignatureRequiredOverviewFragment
import link.admin_side.staff.administartors.overview.AdministratorsOverviewFragment
import link.babysdays.R
import link.general.LogApp
import link.general.TotalApp
import link.general.managers.multiupload.photo.MultiUploadPhotoFragment
import link.general.push.view.PushSettingsAdminFragment
import link.general.push.view.PushSettingsParentFragment
import link.general.managers.uploadmanager.UploadManagerFragment
import link.parent_side.calendar.overview.CalendarOverviewFragment
import link.parent_side.calendar.view.pending_events.PendingEventsViewFragment
import link.parent_side.checkpoints.overview.CheckpointsParentsOverviewFragment
import link.parent_side.children.ChildrenParentSideViewFragment
import link.parent_side.children.auth.ParentAuthChildrenOverviewFragment
import link.parent_side.children.body_temperature.overview.ParentTemperatureOverviewFragment
import link.parent_side.children.bottles.overview.ParentBottlesOverviewFragment
import link.parent_side.children.daily.overview.ParentDailyOverviewFragment
import link.parent_side.children.departed.ChildrenParentDepartedOverviewFragment
import link.parent_side.children.nappy.overview.ParentNappiesChildrenOverviewFragment
import link.parent_side.children.sleeping.overview.ParentSleepingOverviewFragment
import link.parent_side.children.sun_cream.overview.ParentSuncreamOverviewFragment
import link.parent_side.communicate.pm.PmParentOverviewFragment
import link.parent_side.compliments_complaints.overview.ComplimentsOverviewFragment
import link.parent_side.contracts.overview.ContractsOverviewFragment
import link.parent_side.diary.ParentDiaryHomeFragment
import link.parent_side.documents.overview.DocumentsOverviewFragment
import link.parent_side.gallery.photo.overview.GalleryPhotoParentOverviewFragment
import link.parent_side.gallery.video.overview.GalleryVideoParentOverviewFragment
import link.parent_side.general_signatures.overview.ParentGeneralSignaturesOverviewFragment
import link.parent_side.invoices.overview.InvoiceOverviewFragment
import link.parent_side.manage.data.HiddenMainMenuItem
import link.parent_side.manage.data.MainMenuItemKey
import link.parent_side.medical.overview.MedicalParentFragment
import link.parent_side.next_step_new.overview.NextStepsParentOverviewFragment
import link.parent_side.observe_new.add.ObserveParentAddFragment
import link.parent_side.permissions.overview.ParentPermissionsOverviewFragment
import link.parent_side.progress_new.ProgressParentOverviewFragment
import link.parent_side.questionnaires.overview.QuestionnairesFragment
import link.parent_side.register.overview.RegisterMonthListParentFragment
import link.parent_side.risk_assessments.overview.ParentRisksOverviewFragment
import link.parent_side.settings.food.overview.DailyFoodOverviewParentFragment
import link.parent_side.short_term.overview.ShortTermOverviewFragment
import link.parent_side.starting_points.overview.StartingPointsOverviewFragment
import link.parent_side.termly_reports.overview.TermlyReportsOverviewFragment

/**
 * Adds a checkable item in group 0 with order 0. Items added this way therefore keep the order in
 * which they were added.
 */
fun SubMenu.add(id: Int, titleRes: Int, iconRes: Int): MenuItem =
        add(0, id, 0, titleRes).apply {
            setIcon(iconRes)
            isCheckable = true
        }

object MainMenuUtils {
    /**
     * Separator between section and name. The split helpers only look at its first occurrence, so
     * a section name that contained it would be split in the wrong place.
     */
    const val MSS = "|"
    /**
     * Ends with the separator already, so getQuickMenuId("daily", "notes") gives
     * "quick_menu|daily|notes" with no extra separator after the prefix.
     */
    const val QUICK_MENU = "quick_menu|"
    /**
     * Used as a Bundle key. Setting it to true makes the permission fragments work in policies
     * mode.
     */
    const val POLICIES = "policies"

    /**
     * Plain concatenation with no checks. ("medical", "long") gives "medical|long", and an empty
     * section gives an id that starts with the separator.
     */
    @JvmStatic
    fun getMenuId(section: String, id: String): String {
        return section + MSS + id
    }

    @JvmStatic
    fun getQuickMenuId(section: String, id: String): String {
        return "$QUICK_MENU$section$MSS$id"
    }

    /**
     * Builds "quick_menu|<section>|<id>", e.g. ("daily", "notes") gives "quick_menu|daily|notes".
     * The admin lookup strips the prefix again, so a quick-access entry opens the same screen as
     * its plain counterpart.
     */
    @JvmStatic
    fun getMenuSectionFromId(id: String): String {
        // The id must contain "|". indexOf returns -1 otherwise, and substring(0, -1) throws. For
        // "daily|notes" this returns "daily". For a quick-menu id it returns "quick_menu", because
        // only the first separator counts.
        return id.substring(0, id.indexOf(MSS))
    }

    @JvmStatic
    fun getMenuIdFromId(id: String): String {
        // Everything after the first "|". "daily|notes" gives "notes", and
        // "quick_menu|daily|notes" gives "daily|notes". With no "|" at all, indexOf is -1, so the
        // whole id comes back unchanged.
        return id.substring(id.indexOf(MSS) + 1)
    }

    /**
     * Only the fragment half is returned. Ids that map to an Activity Intent, such as the
     * DailyChecklist add entries, come back as null here.
     */
    @JvmStatic
    fun getFragmentForAdminMenu(activity: Activity, menuId: String): Fragment? {
        // Each call runs the whole lookup and builds new fragment and Intent instances. Calling
        // both getFragmentForAdminMenu and getIntentForAdminMenu for one id therefore builds
        // everything twice.
        return getActivityOrFragmentForAdminMenu(activity, menuId).second
    }

    /**
     * The Intent half: ids that open a screen of their own rather than a fragment (the
     * DailyChecklist add entries, the app-settings screens), or null.
     */
    @JvmStatic
    fun getIntentForAdminMenu(activity: Activity, menuId: String): Intent? {
        return getActivityOrFragmentForAdminMenu(activity, menuId).first
    }

    /**
     * Maps a menu id to either an Intent or a Fragment, never both. A null or empty id, or one not
     * listed, gives (null, null).
     */
    private fun getActivityOrFragmentForAdminMenu(activity: Activity, id: String): Pair<Intent?, Fragment?> {
        // The local copy shadows the parameter so the quick-menu prefix can be stripped without
        // changing the caller's string.
        var id = id
        var intent: Intent? = null
        var fragment: Fragment? = null
        // An empty id skips the lookup and falls straight through to the (null, null) pair.
        if (!TextUtils.isEmpty(id)) {
            // Every occurrence of "quick_menu|" is removed, not just a leading one, so the when
            // below only ever sees "<section>|<id>" keys.
            if (id.contains(QUICK_MENU)) {
                // For example "quick_menu|medical|long" becomes "medical|long", which then opens
                // the long-term medical screen exactly like the plain entry.
                id = id.replace(QUICK_MENU, "")
            }
            // These keys must match the ids built by getMenuId in the menu builders,
            // getSubMenuItems and getMenuIdForSectionKey character for character. A renamed key
            // silently falls through to the empty else branch.
            when (id) {
                // progress
                "progress" + MSS + "observations_add" -> fragment = MainMenuFragment()
                "progress" + MSS + "progress_old" -> fragment = ProgressOldMenuFragment()
                "progress" + MSS + "overview" -> fragment = ProgressOverviewFragment()
                "progress" + MSS + "pending" -> fragment = PendingObservationOverviewFragment()
                "progress" + MSS + "ilps" -> fragment = NextStepsOverviewFragment()
                "progress" + MSS + "checkpoints" -> fragment = CheckpointsOverviewFragment()

                // daily
                "daily" + MSS + "live_feed" -> fragment = FeedOverviewFragment()
                "daily" + MSS + "notes" -> fragment = DailyNotesOverviewFragment()
                "daily" + MSS + "bottles" -> fragment = BottlesOverviewFragment()
                "daily" + MSS + "nappy" -> fragment = NappiesChildrenOverviewFragment()
                "daily" + MSS + "sleeping" -> fragment = SleepingOverviewFragment()
                "daily" + MSS + "suncream" -> fragment = SuncreamOverviewFragment()
                "daily" + MSS + "checklist" -> fragment = DailyChecklistMenuFragment()
                "daily" + MSS + "food" -> fragment = DailyFoodOverviewFragment()
                "DailyChecklist" + MSS + "dcl_this_week" -> fragment = DailyThisWeekFragment()
                "DailyChecklist" + MSS + "dcl_select_week" -> fragment = SelectWeekFragment()
                "DailyChecklist" + MSS + "dcl_risk_area" -> fragment = SettingsViewRiskFragment()
                "DailyChecklist" + MSS + "dcl_add_risk_area" -> intent = Intent(activity, SettingsAddEditRiskActivity::class.java)
                "DailyChecklist" + MSS + "dcl_add_action" -> intent = Intent(activity, SettingsAddEditActionActivity::class.java)
                "DailyChecklist" + MSS + "dcl_view_action" -> fragment = SettingsViewActionsFragment()
                "register" + MSS + "register" + 1 -> fragment = RegisterOverviewFragment()
                "register" + MSS + "register" + 2 -> fragment = RegisterSelectWeekFragment()
                "register" + MSS + "register" + 3 -> {
                    // The register keys are built as "register|register" plus a digit from 1 to 5,
                    // e.g. "register|register3". Keys 3 to 5 reuse RegisterOverviewFragment and
                    // pass weekMode 2, 3 and 4. Key 1 passes no weekMode at all.
                    fragment = RegisterOverviewFragment()
                    // Key 3 is the entry the admin menu titles menu_register_thisWeek and tags
                    // with SectionKey.child_register_this_week. Arguments are set here, on a fresh
                    // fragment, before any caller attaches it.
                    val bundle = Bundle()
                    bundle.putInt("weekMode", 2)
                    fragment.setArguments(bundle)
                }
                "register" + MSS + "register" + 4 -> {
                    // Key 4, the menu_register_nextWeek entry, gets weekMode 3.
                    fragment = RegisterOverviewFragment()
                    val bundle = Bundle()
                    bundle.putInt("weekMode", 3)
                    fragment.setArguments(bundle)
                }
                "register" + MSS + "register" + 5 -> {
                    // Key 5, the menu_register_today entry tagged SectionKey.child_register, gets
                    // weekMode 4.
                    fragment = RegisterOverviewFragment()
                    val bundle = Bundle()
                    bundle.putInt("weekMode", 4)
                    fragment.setArguments(bundle)
                }

                // Children
                "children" + MSS + "children" -> fragment = ChildrenOverviewFragment()
                "children" + MSS + "departing" -> fragment = LeavingChildrenFragment()
                "children" + MSS + "moving" -> fragment = MovingChildFragment()
                "children" + MSS + "birthdays" -> fragment = BirthdaysFragment()
                "children" + MSS + "concerns" -> fragment = ConcernMedicalOverviewFragment()
                "children" + MSS + "waiting" -> fragment = WaitingChildrenFragment()
                "children" + MSS + "included" -> fragment = ChildrenIncludedOverviewFragment()

                // accounts
                "accounts" + MSS + "bookkeeping" -> fragment = GeneralSetupFragment()
                "accounts" + MSS + "yearly_terms" -> fragment = YearlyTermsFragment()
                "accounts" + MSS + "funded_children" -> fragment = FundedChildrenOverviewFragment()
                "accounts" + MSS + "invoicing" -> fragment = InvoicingOverviewFragment()
                "accounts" + MSS + "recurring_expenses" -> fragment = RecurringExpensesFragment()
                "accounts" + MSS + "expenses" -> fragment = ExpensesOverviewFragment()
                "accounts" + MSS + "monthly_income" -> fragment = MonthlyIncomeFragment()
                "accounts" + MSS + "yearly_income" -> fragment = YearlyIncomeOverviewFragment()
                "accounts" + MSS + "closure_dates" -> fragment = ClosureDatesFragment()

                // manage
                "manage" + MSS + "rooms" -> fragment = RoomsOverviewFragment()
                "manage" + MSS + "food" -> fragment = HelpersOverviewFragment()
                "manage" + MSS + "profile" -> fragment = ProfileSectionsOverviewFragment()

                // Medical
                "medical" + MSS + "overview" -> fragment = MedicalOverviewFragment()
                "medical" + MSS + "accidents" -> fragment = AccidentsMenuFragment()
                "medical" + MSS + "short" -> fragment = ShortLongMedicalOverviewFragment()
                "medical" + MSS + "long" -> {
                    // The long-term entry reuses the short-term fragment and differs only by the
                    // LONG_EXTRAS flag.
                    val bundle = Bundle()
                    // The Bundle is filled first and attached right after the fragment is built.
                    // The order of these two steps is free, as long as both happen before the
                    // fragment is added.
                    bundle.putBoolean(ShortLongMedicalOverviewFragment.LONG_EXTRAS, true)
                    fragment = ShortLongMedicalOverviewFragment()
                    fragment.setArguments(bundle)
                }
                "medical" + MSS + "medicines" -> fragment = MedicationOverviewFragment()
                "medical" + MSS + "vacinate" -> fragment = VaccinationsMenuFragment()
                "medical" + MSS + "child_temperatures" -> fragment = TemperatureOverviewFragment()
                "accidents" + MSS + "accidents_overview" -> fragment = AccidentMedicalOverviewFragment()
                "accidents" + MSS + "locations_overview" -> fragment = LocationFragment()
                "vacinate" + MSS + "vaccinations_overview" -> fragment = VaccinationOverviewFragment()
                "vacinate" + MSS + "child_vaccinations_overview" -> fragment = ChildVaccinationOverviewFragment()

                // Contracts
                "legal" + MSS + "contracts" -> fragment = ContractsAdminMenuFragment()
                "contracts" + MSS + "contracts_admin_overview" -> fragment = ContractOverviewFragment()
                "contracts" + MSS + "default_contracts_admin_overview" -> fragment = DefaultContractsOverviewFragment()

                // Galleries
                "galleries" + MSS + "photo" -> fragment = GalleriesPhotoOverviewFragment()
                "galleries" + MSS + "video" -> fragment = GalleriesVideoOverviewFragment()
                "galleries" + MSS + "upload_manager" -> fragment = UploadManagerFragment()
                "galleries" + MSS + "photo_duplicate" -> fragment = MultiUploadPhotoFragment()

                // Permissions
                "legal" + MSS + "permissions" -> fragment = PermissionsMenuFragment()
                "permissions" + MSS + "permissions_assign" -> fragment = PermissionOverviewFragment()
                "permissions" + MSS + "permissions_view" -> fragment = PermissionViewFragment()
                "permissions" + MSS + "groups_view" -> fragment = ViewPermissionGroupFragment()
                "permissions" + MSS + "categories_view" -> fragment = ViewCategoryFragment()

                // Policies
                "legal" + MSS + "policies" -> fragment = PoliciesMenuFragment()
                "policies" + MSS + "policies_assign" -> {
                    // The policies screens reuse the permission fragments. The only difference is
                    // the POLICIES flag set to true in their arguments.
                    fragment = PermissionOverviewFragment()
                    // Here the POLICIES flag is the only argument. Without it, the same fragment
                    // behaves as the plain permissions screen that
                    // "permissions|permissions_assign" opens.
                    val bundle = Bundle()
                    bundle.putBoolean(POLICIES, true)
                    fragment.setArguments(bundle)
                }
                "policies" + MSS + "policies_view" -> {
                    fragment = PermissionViewFragment()
                    val bundle = Bundle()
                    bundle.putBoolean(POLICIES, true)
                    fragment.setArguments(bundle)
                }
                "policies" + MSS + "groups_view" -> {
                    fragment = ViewPermissionGroupFragment()
                    val bundle = Bundle()
                    bundle.putBoolean(POLICIES, true)
                    fragment.setArguments(bundle)
                }
                "policies" + MSS + "categories_view" -> {
                    fragment = ViewCategoryFragment()
                    val bundle = Bundle()
                    bundle.putBoolean(POLICIES, true)
                    fragment.setArguments(bundle)
                }

                // Visitors
                "setting" + MSS + "visitors" -> fragment = VisitorsMenuFragment()
                "visitors" + MSS + "overview" -> fragment = VisitorsOverviewFragment()
                "visitors" + MSS + "overview_regular" -> fragment = RegularVisitorOverviewFragment()

                // Signatures
                "legal" + MSS + "signatures" -> fragment = GeneralSignaturesMenuFragment()
                "signatures" + MSS + "signatures_overview" -> fragment = GeneralSignaturesOverviewFragment()
                "signatures" + MSS + "templates_overview" -> fragment = TemplatesOverviewFragment()

                // Staff
                "staff" + MSS + "administrators" -> fragment = AdministratorsOverviewFragment()

                // Notes
                "setting" + MSS + "notes" -> fragment = GeneralNotesOverviewFragment()

                // Risk
                "setting" + MSS + "risk" -> fragment = RisksOverviewFragment()

                // Parents
                "parents" + MSS + "access" -> fragment = ParentalAccessOverviewFragment()
                "parents" + MSS + "authorised" -> fragment = AuthChildrenOverviewFragment()
                "parents" + MSS + "pm" -> fragment = PrivateMsgOverviewFragment()

                // Signatures required
                "parents" + MSS + "signatures_required" -> fragment = SignatureRequiredOverviewFragment()

                // App settings (MenuSectionActivity tabs): push settings is a fragment, the other
                // settings are screens of their own
                "app_settings" + MSS + "push" -> fragment = if (TotalApp.isParent()) PushSettingsParentFragment() else PushSettingsAdminFragment()
                "app_settings" + MSS + "fingerprint" -> intent = Intent(activity, FingerprintActivity::class.java)
                "app_settings" + MSS + "connections" -> intent = Intent(activity, ConnectionsAdminActivity::class.java)
                "app_settings" + MSS + "global_settings" -> intent = Intent(activity, GlobalSettingsActivity::class.java)
                else ->{
                    // No fragment found for adminMenu
                }
            }
        }
        // The Pair is created even when nothing matched, so callers must null-check both halves.
        return Pair(intent, fragment)
    }

    /**
     * Returns child entries for the five menu-style fragments listed here. Any other fragment,
     * including null, gives an empty list. The ids built here must exist as keys in
     * getActivityOrFragmentForAdminMenu.
     */
    @JvmStatic
    fun getSubMenuItems(context: Context, fragment: Fragment?): ArrayList<MainMenuItem> {
        // A new list is built on each call, so callers may change it freely.
        val menuItemsList: ArrayList<MainMenuItem> = ArrayList<MainMenuItem>()
        if (fragment is VisitorsMenuFragment) {
            // Each branch builds one header and passes it to every child entry, so the children
            // group under it. The titles and icons come from resources, and the ids come from
            // getMenuId, so they always carry the plain form without the quick-menu prefix.
            val visitor = MainMenuHeader(context.getString(R.string.menu_settings_visitors_toolbar), 0, R.drawable.ic_visitor)
            menuItemsList.add(MainMenuItem(getMenuId("visitors", "overview"), R.drawable.ic_visitor_view, context.getString(R.string.menu_settings_visitors_overview), visitor))
            menuItemsList.add(MainMenuItem(getMenuId("visitors", "overview_regular"), R.drawable.ic_visitor_view, context.getString(R.string.menu_settings_visitors_regularVisitor), visitor))
        } else  if (fragment is DailyChecklistMenuFragment) {
            val header = MainMenuHeader(context.getString(R.string.menu_daily_dailyChecklist), 0, R.drawable.ic_checklist)
            // Only the four DailyChecklist ids that resolve to fragments are listed. The two add
            // ids, which resolve to Intents in the admin lookup, are not offered here.
            menuItemsList.add(MainMenuItem(getMenuId("DailyChecklist", "dcl_this_week"), R.drawable.ic_checklist, context.getString(R.string.menu_daily_dailyChecklist_thisWeek), header))
            menuItemsList.add(MainMenuItem(getMenuId("DailyChecklist", "dcl_select_week"), R.drawable.ic_selectweek, context.getString(R.string.menu_daily_dailyChecklist_selectWeek), header))
            menuItemsList.add(MainMenuItem(getMenuId("DailyChecklist", "dcl_risk_area"), R.drawable.ic_risk_area_view, context.getString(R.string.menu_daily_dailyChecklist_viewRiskArea), header))
            menuItemsList.add(MainMenuItem(getMenuId("DailyChecklist", "dcl_view_action"), R.drawable.ic_action_view, context.getString(R.string.menu_daily_dailyChecklist_viewAction), header))
        } else if (fragment is AccidentsMenuFragment) {
            val header = MainMenuHeader(context.getString(R.string.menu_medical_accidents), 0, R.drawable.ic_accident)
            // The overview child reuses the parent entry's title menu_medical_accidents, so both
            // levels show the same text.
            menuItemsList.add(MainMenuItem(getMenuId("accidents", "accidents_overview"), R.drawable.ic_accident, context.getString(R.string.menu_medical_accidents), header))
            menuItemsList.add(MainMenuItem(getMenuId("accidents", "locations_overview"), R.drawable.ic_location_view, context.getString(R.string.menu_medical_accidents_locations), header))
        } else if (fragment is VaccinationsMenuFragment) {
            val header = MainMenuHeader(context.getString(R.string.menu_medical_vaccinations), 0, R.drawable.ic_vacinate)
            menuItemsList.add(MainMenuItem(getMenuId("vacinate", "vaccinations_overview"), R.drawable.ic_vacinate, context.getString(R.string.menu_medical_vaccinations), header))
            menuItemsList.add(MainMenuItem(getMenuId("vacinate", "child_vaccinations_overview"), R.drawable.ic_vacinate, context.getString(R.string.menu_medical_vaccinations_childVaccinations), header))
        } else if (fragment is ContractsAdminMenuFragment) {
            val header = MainMenuHeader(context.getString(R.string.menu_contracts_overview), 0, R.drawable.ic_contract)
            menuItemsList.add(MainMenuItem(getMenuId("contracts", "contracts_admin_overview"), R.drawable.ic_contract, context.getString(R.string.menu_contracts), header))
            menuItemsList.add(MainMenuItem(getMenuId("contracts", "default_contracts_admin_overview"), R.drawable.ic_default_contract, context.getString(R.string.menu_default_contracts), header))
        } else if (fragment is GeneralSignaturesMenuFragment) {
            val header = MainMenuHeader(context.getString(R.string.menu_legal_generalSignatures_toolbar), 0, R.drawable.ic_required_general_signatures)
            menuItemsList.add(MainMenuItem(getMenuId("signatures", "signatures_overview"), R.drawable.ic_required_general_signatures, context.getString(R.string.menu_legal_generalSignatures_forms), header))
            menuItemsList.add(MainMenuItem(getMenuId("signatures", "templates_overview"), R.drawable.ic_required_general_signatures, context.getString(R.string.menu_legal_generalSignatures_formTemplates), header))
        } else if (fragment is PermissionsMenuFragment) {
            val header = MainMenuHeader(context.getString(R.string.menu_legal_permissions), 0, R.drawable.ic_permissions)
            // The permissions and policies branches list the same four names with the same titles
            // and icons, in the order assign, view, categories, groups. Only the section differs,
            // and in the admin lookup that decides whether the POLICIES flag is set.
            menuItemsList.add(MainMenuItem(getMenuId("permissions", "permissions_assign"), R.drawable.ic_permissions, context.getString(R.string.menu_legal_assign), header))
            menuItemsList.add(MainMenuItem(getMenuId("permissions", "permissions_view"), R.drawable.ic_magnifier_right, context.getString(R.string.menu_legal_view), header))
            menuItemsList.add(MainMenuItem(getMenuId("permissions", "categories_view"), R.drawable.ic_planning, context.getString(R.string.menu_legal_viewCategory), header))
            menuItemsList.add(MainMenuItem(getMenuId("permissions", "groups_view"), R.drawable.ic_ppgroups, context.getString(R.string.menu_legal_viewGroups), header))
        } else if (fragment is PoliciesMenuFragment) {
            val header = MainMenuHeader(context.getString(R.string.menu_legal_policies), 0, R.drawable.ic_policies)
            menuItemsList.add(MainMenuItem(getMenuId("policies", "policies_assign"), R.drawable.ic_policies, context.getString(R.string.menu_legal_assign), header))
            menuItemsList.add(MainMenuItem(getMenuId("policies", "policies_view"), R.drawable.ic_magnifier_right, context.getString(R.string.menu_legal_view), header))
            menuItemsList.add(MainMenuItem(getMenuId("policies", "categories_view"), R.drawable.ic_planning, context.getString(R.string.menu_legal_viewCategory), header))
            menuItemsList.add(MainMenuItem(getMenuId("policies", "groups_view"), R.drawable.ic_ppgroups, context.getString(R.string.menu_legal_viewGroups), header))
        }
        return menuItemsList
    }

    @JvmStatic
    fun getFragmentForParentMenu(activity: FragmentActivity, menuId: String): Fragment? {
        // Only the fragment half is useful here, because the parent resolver never fills the
        // Intent half.
        return getActivityOrFragmentForParentsMenu(activity, menuId).second
    }

    @JvmStatic
    fun getActivityOrFragmentForParentsMenu(activity: FragmentActivity?, menuId: String?): Pair<Intent?, Fragment?> {
        var fragment: Fragment? = null
        if (!TextUtils.isEmpty(menuId)) {
            // Ids are built from MainMenuItemKey names, so renaming an enum constant changes the
            // id. It must then still agree with getParentMenuItems and getHiddenParentSections.
            if (menuId == "daily" + MSS + MainMenuItemKey.diary.name) {
                fragment = ParentDiaryHomeFragment()

            } else if (menuId == "daily" + MSS + MainMenuItemKey.feeds.name) {
                // The live feed reuses the admin FeedOverviewFragment and marks it with isParent =
                // true. The "parent" flag is still added to the same bundle below.
                fragment = FeedOverviewFragment()
                val bundle = Bundle()
                bundle.putBoolean("isParent", true)
                fragment.setArguments(bundle)
            } else if (menuId == "manage" + MSS + MainMenuItemKey.existingChild.name) {
                fragment = ChildrenParentSideViewFragment()
            } else if (menuId == "legal" + MSS + MainMenuItemKey.authChild.name) {
                fragment = ParentAuthChildrenOverviewFragment()
            } else if (menuId == "legal" + MSS + MainMenuItemKey.departedChild.name) {
                fragment = ChildrenParentDepartedOverviewFragment()
            } else if (menuId == "daily" + MSS + MainMenuItemKey.notes.name) {
                fragment = ParentDailyOverviewFragment()
            } else if (menuId == "daily" + MSS + MainMenuItemKey.bottles.name) {
                fragment = ParentBottlesOverviewFragment()
            } else if (menuId == "daily" + MSS + MainMenuItemKey.nappies.name) {
                fragment = ParentNappiesChildrenOverviewFragment()
            } else if (menuId == "daily" + MSS + MainMenuItemKey.sleeps.name) {
                fragment = ParentSleepingOverviewFragment()
            } else if (menuId == "daily" + MSS + MainMenuItemKey.suncream.name) {
                fragment = ParentSuncreamOverviewFragment()
            } else if (menuId == "daily" + MSS + MainMenuItemKey.temperatures.name) {
                fragment = ParentTemperatureOverviewFragment()
            } else if (menuId == "daily" + MSS + MainMenuItemKey.foodMenu.name) {
                fragment = DailyFoodOverviewParentFragment()
            } else if (menuId == "setting" + MSS + MainMenuItemKey.documents.name) {
                fragment = DocumentsOverviewFragment()
            } else if (menuId == "setting" + MSS + MainMenuItemKey.risk_assessments.name) {
                fragment = ParentRisksOverviewFragment()
            } else if (menuId == "setting" + MSS + MainMenuItemKey.calendar.name) {
                fragment = CalendarOverviewFragment()
            } else if (menuId == "calendar" + MSS + MainMenuItemKey.pending_events.name) {
                // This is the one branch that builds its fragment through a factory method, not a
                // constructor. Any arguments that newInstance sets are kept, because the block
                // below only adds to an existing bundle.
                fragment = PendingEventsViewFragment.newInstance()
            } else if (menuId == "progress" + MSS + MainMenuItemKey.progress.name) {
                fragment = ProgressParentOverviewFragment()
            } else if (menuId == "progress" + MSS + MainMenuItemKey.observations.name) {
                fragment = ObserveParentAddFragment()
            } else if (menuId == "progress" + MSS + MainMenuItemKey.termly_reports.name) {
                fragment = TermlyReportsOverviewFragment()
            } else if (menuId == "progress" + MSS + MainMenuItemKey.checkpoints.name) {
                fragment = CheckpointsParentsOverviewFragment()
            } else if (menuId == "progress" + MSS + MainMenuItemKey.starting_points.name) {
                fragment = StartingPointsOverviewFragment()
            } else if (menuId == "progress" + MSS + MainMenuItemKey.nextsteps.name) {
                fragment = NextStepsParentOverviewFragment()
            } else if (menuId == "progress" + MSS + MainMenuItemKey.shortterm.name) {
                fragment = ShortTermOverviewFragment()
            } else if (menuId == "legal" + MSS + MainMenuItemKey.policies.name) {
                // Policies and permissions open the same fragment. Only the POLICIES flag set here
                // tells the two apart.
                fragment = ParentPermissionsOverviewFragment()
                val bundle = Bundle()
                bundle.putBoolean(POLICIES, true)
                fragment.setArguments(bundle)
            } else if (menuId == "legal" + MSS + MainMenuItemKey.permissions.name) {
                fragment = ParentPermissionsOverviewFragment()
            } else if (menuId == "legal" + MSS + MainMenuItemKey.general_signatures.name) {
                fragment = ParentGeneralSignaturesOverviewFragment()
            } else if (menuId == "legal" + MSS + MainMenuItemKey.contracts.name) {
                fragment = ContractsOverviewFragment()
            } else if (menuId == "manage" + MSS + MainMenuItemKey.medical.name) {
                fragment = MedicalParentFragment()
            } else if (menuId == "legal" + MSS + MainMenuItemKey.register.name) {
                fragment = RegisterMonthListParentFragment()
            } else if (menuId == "legal" + MSS + MainMenuItemKey.invoice.name) {
                fragment = InvoiceOverviewFragment()
            } else if (menuId == "galleries" + MSS + MainMenuItemKey.photo.name) {
                fragment = GalleryPhotoParentOverviewFragment()
            } else if (menuId == "galleries" + MSS + MainMenuItemKey.video.name) {
                fragment = GalleryVideoParentOverviewFragment()
            } else if (menuId == "galleries" + MSS + MainMenuItemKey.upload.name) {
                // The upload manager gets "parent" = true here. The block below writes the same
                // key into this bundle again, so the value stays true.
                fragment = UploadManagerFragment()
                val bundle = Bundle()
                bundle.putBoolean("parent", true)
                fragment.setArguments(bundle)
            } else if (menuId == "newletters" + MSS + MainMenuItemKey.messages.name) {
                // Messages, in the "newletters" section as spelled, get isParent = true in
                // addition to the "parent" flag added below.
                fragment = PmParentOverviewFragment()
                val bundle = Bundle()
                bundle.putBoolean("isParent", true)
                fragment.setArguments(bundle)
            } else if (menuId == "newletters" + MSS + MainMenuItemKey.compliments.name) {
                fragment = ComplimentsOverviewFragment()
            } else if (menuId == "newletters" + MSS + MainMenuItemKey.questionnaires.name) {
                fragment = QuestionnairesFragment()
            }
        }
        // Every resolved parent fragment gets "parent" = true. Arguments set in the branches
        // above, such as isParent or POLICIES, are kept, because the flag is added to the existing
        // bundle rather than replacing it.
        if (fragment != null) {
            // A fragment built without arguments gets a new Bundle. One that already has arguments
            // is changed in place, so flags such as POLICIES survive.
            if (fragment.getArguments() == null) {
                val bundle = Bundle()
                bundle.putBoolean("parent", true)
                fragment.setArguments(bundle)
            } else {
                fragment.requireArguments().putBoolean("parent", true)
            }
        }
        // The Intent half is always null, because every parent id resolves to a fragment.
        return Pair(null, fragment)
    }

    @JvmStatic
    fun getAppSettingsMenuItems(context: Context): ArrayList<MainMenuItem> {
        // A new list on each call, with no hidden-item filtering. The order push, fingerprint,
        // connections, global settings is the display order.
        val menuItemsList = ArrayList<MainMenuItem>()
        // This header takes the literal text "app_settings" rather than a string resource.
        val appSettings = MainMenuHeader("app_settings", 0, 0)
        // These four ids match the app_settings keys in the admin lookup, where push resolves to a
        // fragment and the other three resolve to Intents.
        menuItemsList.add(MainMenuItem(getMenuId("app_settings", "push"), R.drawable.ic_push, context.getString(R.string.ps_menu_appSettings_push), appSettings))
        menuItemsList.add(MainMenuItem(getMenuId("app_settings", "fingerprint"), R.drawable.ic_fingerprint, context.getString(R.string.menu_appSettings_touchId_android), appSettings))
        menuItemsList.add(MainMenuItem(getMenuId("app_settings", "connections"), R.drawable.ic_connections, context.getString(R.string.ps_menu_appSettings_connections), appSettings))
        menuItemsList.add(MainMenuItem(getMenuId("app_settings", "global_settings"), R.drawable.ic_globe, context.getString(R.string.menu_global_settings), appSettings))
        return menuItemsList
    }

    /**
     * Returns the admin menu together with the quick-menu row count, which is fixed at 5. Hidden
     * items are removed after the full list is built, so the order of additions is the display
     * order.
     */
    @JvmStatic
    fun getAdminMenuItems(context: Context, hiddenMainMenuItems: List<AdminHiddenMainMenuItem>): Pair<MutableList<MainMenuItem>, Int> {
        // Entries are appended in display order: quick access first, then manage, settings, daily,
        // children, parents, staff, progress, medical, register, accounts, legal, galleries and
        // logout.
        val menuItemsList = ArrayList<MainMenuItem>()
        val rowsQuickMenu: Int = 5

        // Quick Access Menu Settings
        val quickAccess = MainMenuHeader(context.getString(R.string.as_menu_section_title_quick_access), 4, R.drawable.ic_share)
        // If controlControlSections is null, no quick-access entries are added, and the rest of
        // the menu is still built.
        val sections: List<Section>? = TotalApp.controlCentreSections
        if (sections != null) {
            // Sections marked for quick access, ordered by their section key's sorting order
            for (section in sections.filter { it.inQuickAccess }.sortedBy { it.sectionKey.sortingOrder }) {
                val sectionKey = section.sectionKey
                // A section marked inQuickAccess is still skipped unless its key also reports
                // isQuickAccessSection.
                if (sectionKey.isQuickAccessSection) {
                    // This is null for a key that getMenuIdForSectionKey does not map, and the
                    // entry is still added with that null id.
                    val menuId: String? = getMenuIdForSectionKey(sectionKey)
                    // Quick entries use the section key's own icon and title and carry the key
                    // itself. Their ids carry the quick_menu prefix, so they never equal their
                    // plain counterparts, and both copies can sit in the list at once.
                    menuItemsList.add(MainMenuItem(menuId, sectionKey.iconRes, context.getString(sectionKey.titleRes), quickAccess, sectionKey))
                }
            }
        }

        // Manage
        val manage = MainMenuHeader(context.getString(R.string.as_menu_section_title_manage), 4, R.drawable.ic_manage)
        // Three-argument forms like this one carry no keywords and no SectionKey.
        menuItemsList.add(MainMenuItem(getMenuId("manage", "rooms"), R.drawable.ic_room, context.getString(R.string.menu_manage_rooms), manage))
        // This form passes a second string, menuHelpersShort, between the title and the header,
        // followed by a keyword list.
        menuItemsList.add(MainMenuItem(
                getMenuId("manage", "food"),
                R.drawable.ic_helpers,
                context.getString(R.string.menu_manage_menuHelpers),
                context.getString(R.string.menu_manage_menuHelpersShort),
                manage,
                ArrayList<String>(Arrays.asList(*context.getResources().getStringArray(R.array.menu_helpers_keywords))))
        )
        // The spread copies the resource string array into a new ArrayList, so each entry gets its
        // own keyword list.
        menuItemsList.add(MainMenuItem(getMenuId("manage", "profile"), R.drawable.ic_profile, context.getString(R.string.menu_manage_profileSections), manage, ArrayList<String>(Arrays.asList(*context.getResources().getStringArray(R.array.profile_sections_keywords)))))

        // Settings
        val settings = MainMenuHeader(context.getString(R.string.as_menu_section_title_settings), 4, R.drawable.ic_setting)
        menuItemsList.add(MainMenuItem(getMenuId("setting", "notes"), R.drawable.ic_notes, context.getString(R.string.menu_settings_gnotes), settings))
        // Visitors opens VisitorsMenuFragment in the admin lookup. Its two children then come from
        // getSubMenuItems.
        menuItemsList.add(MainMenuItem(getMenuId("setting", "visitors"), R.drawable.ic_visitor, context.getString(R.string.menu_settings_visitors), settings, ArrayList<String>(Arrays.asList(*context.getResources().getStringArray(R.array.visitors_keywords))), SectionKey.visitors))
        menuItemsList.add(MainMenuItem(getMenuId("setting", "risk"), R.drawable.ic_risk, context.getString(R.string.menu_riskAssessments), context.getString(R.string.menu_riskAssessmentsShort), settings, SectionKey.risk))

        // Daily Operations
        val operations = MainMenuHeader(context.getString(R.string.as_menu_section_title_daily), 4, R.drawable.ic_daily)
        // The live feed entry carries keywords but no SectionKey, while its quick-access catalogue
        // copy is tagged SectionKey.feed_comments.
        menuItemsList.add(MainMenuItem(getMenuId("daily", "live_feed"), R.drawable.ic_live_feed, context.getString(R.string.menu_livefeed), operations, ArrayList<String>(Arrays.asList(*context.getResources().getStringArray(R.array.feed_keywords)))))
        menuItemsList.add(MainMenuItem(getMenuId("daily", "bottles"), R.drawable.ic_bottle, context.getString(R.string.menu_daily_bottleFeeds), operations, ArrayList<String>(Arrays.asList(*context.getResources().getStringArray(R.array.bottles_keywords))), SectionKey.bottles))
        menuItemsList.add(MainMenuItem(getMenuId("daily", "sleeping"), R.drawable.ic_sleeps, context.getString(R.string.menu_daily_sleeping), operations, ArrayList<String>(Arrays.asList(*context.getResources().getStringArray(R.array.sleeping_keywords))), SectionKey.sleeping))
        menuItemsList.add(MainMenuItem(getMenuId("daily", "suncream"), R.drawable.ic_suncream, context.getString(R.string.menu_daily_suncream), operations, ArrayList<String>(Arrays.asList(*context.getResources().getStringArray(R.array.suncream_keywords))), SectionKey.sun_cream))
        menuItemsList.add(MainMenuItem(getMenuId("daily", "nappy"), R.drawable.ic_nappy, context.getString(R.string.menu_daily_toileting), operations, ArrayList<String>(Arrays.asList(*context.getResources().getStringArray(R.array.toileting_keywords))), SectionKey.nappies))
        // The checklist opens DailyChecklistMenuFragment, whose four children come from
        // getSubMenuItems.
        menuItemsList.add(MainMenuItem(getMenuId("daily", "checklist"), R.drawable.ic_checklist, context.getString(R.string.menu_daily_dailyChecklist), operations, ArrayList<String>(Arrays.asList(*context.getResources().getStringArray(R.array.daily_checklist_keywords))), SectionKey.daily_risk))
        // The daily notes entry carries a SectionKey but no keyword list.
        menuItemsList.add(MainMenuItem(getMenuId("daily", "notes"), R.drawable.ic_diary, context.getString(R.string.menu_daily_dailyNotes), operations, SectionKey.dailynote))
        menuItemsList.add(MainMenuItem(getMenuId("daily", "food"), R.drawable.ic_foodmenu, context.getString(R.string.menu_daily_foodMenus), operations, ArrayList<String>(Arrays.asList(*context.getResources().getStringArray(R.array.food_menus_keywords))), SectionKey.meal_planning))

        //Children
        val children = MainMenuHeader(context.getString(R.string.as_menu_section_title_children), 4, R.drawable.ic_children)
        menuItemsList.add(MainMenuItem(getMenuId("children", "children"), R.drawable.ic_children, context.getString(R.string.menu_children), children))
        menuItemsList.add(MainMenuItem(getMenuId("children", "birthdays"), R.drawable.ic_birthday, context.getString(R.string.menu_children_birthdays), children, ArrayList<String>(Arrays.asList(*context.getResources().getStringArray(R.array.birthdays_keywords))), SectionKey.birthdays))
        // Concerns sits under the children header but resolves to ConcernMedicalOverviewFragment
        // from the medical package.
        menuItemsList.add(MainMenuItem(getMenuId("children", "concerns"), R.drawable.ic_concern, context.getString(R.string.menu_children_concerns), children, ArrayList<String>(Arrays.asList(*context.getResources().getStringArray(R.array.concerns_keywords)))))
        menuItemsList.add(MainMenuItem(getMenuId("children", "included"), R.drawable.ic_included, context.getString(R.string.menu_children_included), children, ArrayList<String>(Arrays.asList(*context.getResources().getStringArray(R.array.included_keywords)))))
        menuItemsList.add(MainMenuItem(getMenuId("children", "departing"), R.drawable.ic_departed, context.getString(R.string.menu_children_leaving), children, ArrayList<String>(Arrays.asList(*context.getResources().getStringArray(R.array.departed_keywords))), SectionKey.departing))
        menuItemsList.add(MainMenuItem(getMenuId("children", "moving"), R.drawable.ic_moving, context.getString(R.string.menu_children_moving), children, SectionKey.moving))
        menuItemsList.add(MainMenuItem(getMenuId("children", "waiting"), R.drawable.ic_waiting, context.getString(R.string.menu_children_waiting), children, SectionKey.waiting))

        //Parents
        val parents = MainMenuHeader(context.getString(R.string.as_menu_section_title_parents), 4, R.drawable.ic_parents)
        menuItemsList.add(MainMenuItem(getMenuId("parents", "access"), R.drawable.ic_parent, context.getString(R.string.menu_parents_parentalAccess), parents, ArrayList<String>(Arrays.asList(*context.getResources().getStringArray(R.array.parental_access_keywords)))))
        menuItemsList.add(MainMenuItem(getMenuId("parents", "authorised"), R.drawable.ic_authorised, context.getString(R.string.menu_parents_authorisedPersons), context.getString(R.string.menu_parents_authorised), parents, ArrayList<String>(Arrays.asList(*context.getResources().getStringArray(R.array.authorised_keywords))), SectionKey.collections))
        menuItemsList.add(MainMenuItem(getMenuId("parents", "pm"), R.drawable.ic_message, context.getString(R.string.menu_privateMessages), context.getString(R.string.menu_privateMessagesShort), parents, ArrayList<String>(Arrays.asList(*context.getResources().getStringArray(R.array.private_messages_keywords))), SectionKey.private_messages))
        menuItemsList.add(MainMenuItem(getMenuId("parents", "signatures_required"), R.drawable.ic_required_signatures, context.getString(R.string.menu_signatures_required), parents, ArrayList<String>(Arrays.asList(*context.getResources().getStringArray(R.array.signatures_keywords))), SectionKey.signatures_required))

        // Staff
        val staff = MainMenuHeader(context.getString(R.string.as_menu_section_title_staff), 4, R.drawable.ic_staff)
        menuItemsList.add(MainMenuItem(getMenuId("staff", "administrators"), R.drawable.ic_admin, context.getString(R.string.menu_staff_administrators), staff, ArrayList<String>(Arrays.asList(*context.getResources().getStringArray(R.array.administrators_keywords)))))

        //Progress
        var icon: Int = R.drawable.ic_progress
        var title: Int = R.string.main_progress_title
        // The Scottish region swaps the progress icon and title. The same swap is repeated in
        // getParentMenuItems and getQuickAccessItems.
        if (TotalApp.isRegionScottish()) {
            icon = R.drawable.ic_wellbeing
            title = R.string.main_wellbeing_title
        }
        // In the Scottish region, the progress header uses the swapped icon too, not only the
        // first entry.
        val progress = MainMenuHeader(context.getString(R.string.as_menu_section_title_progress), 4, icon)
        // For a Scottish region this entry shows ic_wellbeing with main_wellbeing_title. Otherwise
        // it shows ic_progress with main_progress_title.
        menuItemsList.add(MainMenuItem(getMenuId("progress", "overview"), icon, context.getString(title), progress, ArrayList<String>(Arrays.asList(*context.getResources().getStringArray(R.array.progress_keywords)))))
        menuItemsList.add(MainMenuItem(getMenuId("progress", "pending"), R.drawable.ic_observation, context.getString(R.string.main_pending_title), context.getString(R.string.main_pending_title_short), progress, ArrayList<String>(Arrays.asList(*context.getResources().getStringArray(R.array.pending_observations_keywords))), SectionKey.pending_observations))
        menuItemsList.add(MainMenuItem(getMenuId("progress", "ilps"), R.drawable.ic_nextsteps, context.getString(R.string.main_ns_title), progress, ArrayList<String>(Arrays.asList(*context.getResources().getStringArray(R.array.next_steps_keywords))), SectionKey.next_steps))
        // The checkpoints entry is left out for the Scottish region. A hidden entry for it then
        // has nothing to remove and is reported as unknown.
        if (!TotalApp.isRegionScottish()) {
            menuItemsList.add(MainMenuItem(getMenuId("progress", "checkpoints"), R.drawable.ic_menu_checkpoint, context.getString(R.string.main_progress_checkpoints_title), context.getString(R.string.main_checkpoints_title), progress))
        }

        // Medical
        val medical = MainMenuHeader(context.getString(R.string.as_menu_section_title_medical), 4, R.drawable.ic_medical)
        menuItemsList.add(MainMenuItem(getMenuId("medical", "overview"), R.drawable.ic_medical, context.getString(R.string.menu_medical_overview), medical))
        menuItemsList.add(MainMenuItem(getMenuId("medical", "accidents"), R.drawable.ic_accident, context.getString(R.string.menu_medical_accidents), medical, ArrayList<String>(Arrays.asList(*context.getResources().getStringArray(R.array.accident_keywords))), SectionKey.accident))
        menuItemsList.add(MainMenuItem(getMenuId("medical", "short"), R.drawable.ic_shortterm, context.getString(R.string.menu_medical_shortTerm), medical, ArrayList<String>(Arrays.asList(*context.getResources().getStringArray(R.array.short_long_keywords))), SectionKey.medicalshort))
        // The long-term entry shares the short-term keyword array. In the lookup it opens the same
        // fragment with LONG_EXTRAS set.
        menuItemsList.add(MainMenuItem(getMenuId("medical", "long"), R.drawable.ic_longterm, context.getString(R.string.menu_medical_longTerm), medical, ArrayList<String>(Arrays.asList(*context.getResources().getStringArray(R.array.short_long_keywords))), SectionKey.medicallong))
        menuItemsList.add(MainMenuItem(getMenuId("medical", "medicines"), R.drawable.ic_medicines, context.getString(R.string.menu_medical_medicines), medical, ArrayList<String>(Arrays.asList(*context.getResources().getStringArray(R.array.medicines_keywords)))))
        // Vaccinations opens VaccinationsMenuFragment, whose two children come from
        // getSubMenuItems.
        menuItemsList.add(MainMenuItem(getMenuId("medical", "vacinate"), R.drawable.ic_vacinate, context.getString(R.string.menu_medical_vaccinations), medical, ArrayList<String>(Arrays.asList(*context.getResources().getStringArray(R.array.vaccination_keywords)))))
        menuItemsList.add(MainMenuItem(getMenuId("medical", "child_temperatures"), R.drawable.ic_thermometer, context.getString(R.string.menu_medical_body_temperatures), medical, ArrayList<String>(Arrays.asList(*context.getResources().getStringArray(R.array.body_temperatures_keywords))), SectionKey.child_temperatures))

        //Register
        val register = MainMenuHeader(context.getString(R.string.as_menu_section_title_register), 4, R.drawable.ic_register)
        // The register ids are "register|register1" through "register|register5". Only 3 and 5
        // carry SectionKeys, matching the two register keys that getMenuIdForSectionKey turns into
        // quick-menu ids.
        menuItemsList.add(MainMenuItem(getMenuId("register", "register" + 1), R.drawable.ic_register, context.getString(R.string.menu_register_overview), register))
        menuItemsList.add(MainMenuItem(getMenuId("register", "register" + 2), R.drawable.ic_selectweek, context.getString(R.string.menu_register_selectWeek), register))
        menuItemsList.add(MainMenuItem(getMenuId("register", "register" + 3), R.drawable.ic_calendar7, context.getString(R.string.menu_register_thisWeek), register, SectionKey.child_register_this_week))
        menuItemsList.add(MainMenuItem(getMenuId("register", "register" + 4), R.drawable.ic_nextweek, context.getString(R.string.menu_register_nextWeek), register))
        // Register 5 is the only register entry with a keyword list.
        menuItemsList.add(MainMenuItem(getMenuId("register", "register" + 5), R.drawable.ic_calendar1, context.getString(R.string.menu_register_today), register, ArrayList<String>(Arrays.asList(*context.getResources().getStringArray(R.array.register_keywords))), SectionKey.child_register))

        //Accounts
        val accounts = MainMenuHeader(context.getString(R.string.as_menu_section_title_accounts), 4, R.drawable.ic_bookkeeping)
        // All nine accounts entries are removed together when "bookkeeping" is hidden.
        menuItemsList.add(MainMenuItem(getMenuId("accounts", "bookkeeping"), R.drawable.ic_bookkeeping, context.getString(R.string.menu_accounts_generalSetup), accounts))
        menuItemsList.add(MainMenuItem(getMenuId("accounts", "closure_dates"), R.drawable.ic_closure_dates, context.getString(R.string.closureDates_toolbar), accounts))
        menuItemsList.add(MainMenuItem(getMenuId("accounts", "funded_children"), R.drawable.ic_fund, context.getString(R.string.menu_accounts_fundedChildren), accounts))
        menuItemsList.add(MainMenuItem(getMenuId("accounts", "yearly_terms"), R.drawable.ic_calendar, context.getString(R.string.yearlyTerms_toolbar), accounts))
        menuItemsList.add(MainMenuItem(getMenuId("accounts", "invoicing"), R.drawable.ic_invoicing, context.getString(R.string.menu_accounts_invoicing), accounts))
        menuItemsList.add(MainMenuItem(getMenuId("accounts", "recurring_expenses"), R.drawable.ic_recurring, context.getString(R.string.menu_accounts_recurringExpenses), accounts))
        menuItemsList.add(MainMenuItem(getMenuId("accounts", "expenses"), R.drawable.ic_additional_expenses, context.getString(R.string.menu_accounts_expenses), accounts))
        menuItemsList.add(MainMenuItem(getMenuId("accounts", "monthly_income"), R.drawable.ic_calendar31, context.getString(R.string.menu_accounts_monthlyIncome), accounts))
        menuItemsList.add(MainMenuItem(getMenuId("accounts", "yearly_income"), R.drawable.ic_calendar12, context.getString(R.string.menu_accounts_yearlyIncome), accounts))

        //Legal
        val legal = MainMenuHeader(context.getString(R.string.as_menu_section_title_legal), 4, R.drawable.ic_legal)
        // Contracts uses the long title menu_contracts_overview plus a second string,
        // menu_contracts. It opens ContractsAdminMenuFragment, whose children come from
        // getSubMenuItems.
        menuItemsList.add(MainMenuItem(getMenuId("legal", "contracts"), R.drawable.ic_contract, context.getString(R.string.menu_contracts_overview), context.getString(R.string.menu_contracts), legal, SectionKey.contracts))
        menuItemsList.add(MainMenuItem(getMenuId("legal", "permissions"), R.drawable.ic_permissions, context.getString(R.string.menu_legal_permissions), legal, SectionKey.permissions))
        menuItemsList.add(MainMenuItem(getMenuId("legal", "policies"), R.drawable.ic_required_policies, context.getString(R.string.menu_legal_policies), legal, SectionKey.policies))
        menuItemsList.add(MainMenuItem(getMenuId("legal", "signatures"), R.drawable.ic_general_signatures, context.getString(R.string.menu_legal_generalSignatures), context.getString(R.string.menu_legal_signatures), legal, SectionKey.general_signatures))

        //Galleries
        val galleries = MainMenuHeader(context.getString(R.string.as_menu_section_title_galleries), 4, R.drawable.ic_gallery_photos)
        menuItemsList.add(MainMenuItem(getMenuId("galleries", "photo"), R.drawable.ic_photo, context.getString(R.string.menu_galleries_photos), galleries, SectionKey.gallery))
        menuItemsList.add(MainMenuItem(getMenuId("galleries", "video"), R.drawable.ic_gallery_videos, context.getString(R.string.menu_galleries_videos), galleries, SectionKey.video))
        menuItemsList.add(MainMenuItem(getMenuId("galleries", "photo_duplicate"), R.drawable.ic_photo_duplicate, context.getString(R.string.menu_galleries_duplication), galleries, SectionKey.duplicate_photographs))
        // The upload manager entry carries no SectionKey, so no quick-access id or hidden item can
        // be derived for it from a key.
        menuItemsList.add(MainMenuItem(getMenuId("galleries", "upload_manager"), R.drawable.ic_upload, context.getString(R.string.menu_galleries_uploader), galleries))

        // Logout
        val logout = MainMenuHeader(context.getString(R.string.manage_logout_btn), 4, R.drawable.ic_logout)
        // The id here is "logout|logout", built from the enum constant's name. No key in the admin
        // lookup matches it, so the resolvers return (null, null) for this entry.
        menuItemsList.add(MainMenuItem(getMenuId("logout", MainMenuItemKey.logout.name), R.drawable.ic_logout, context.getString(R.string.manage_logout_btn), logout, true))

        // Hidden menu items
        for (hiddenMainMenuItem in hiddenMainMenuItems) {
            // A hidden register entry carries the name "register". Appending 1 to 5 covers all
            // five entries: "register|register1" through "register|register5", plus the
            // "quick_menu|register|registerN" forms. Each removal probe carries only an id, so
            // matching depends on MainMenuItem equality covering the id.
            if (hiddenMainMenuItem.parentName == "register") {
                for (i in 1..5) {
                    menuItemsList.remove(MainMenuItem(getMenuId(hiddenMainMenuItem.parentName, hiddenMainMenuItem.name) + i))
                    menuItemsList.remove(MainMenuItem(getQuickMenuId(hiddenMainMenuItem.parentName, hiddenMainMenuItem.name) + i))
                }

            } else {
                // Assigned exactly once in each branch below, and then checked once per hidden
                // item.
                val removed: Boolean
                // Hiding "bookkeeping" hides the whole accounts block, not just general setup. The
                // result of the final yearly_income removal alone decides whether the error below
                // is logged.
                if (hiddenMainMenuItem.name == "bookkeeping") {
                    menuItemsList.remove(MainMenuItem(getQuickMenuId("accounts", "bookkeeping")))
                    menuItemsList.remove(MainMenuItem(getMenuId("accounts", "bookkeeping")))
                    menuItemsList.remove(MainMenuItem(getMenuId("accounts", "closure_dates")))
                    menuItemsList.remove(MainMenuItem(getMenuId("accounts", "funded_children")))
                    menuItemsList.remove(MainMenuItem(getMenuId("accounts", "yearly_terms")))
                    menuItemsList.remove(MainMenuItem(getMenuId("accounts", "invoicing")))
                    menuItemsList.remove(MainMenuItem(getMenuId("accounts", "recurring_expenses")))
                    menuItemsList.remove(MainMenuItem(getMenuId("accounts", "expenses")))
                    menuItemsList.remove(MainMenuItem(getMenuId("accounts", "monthly_income")))
                    removed = menuItemsList.remove(MainMenuItem(getMenuId("accounts", "yearly_income")))
                } else {
                    // The quick-menu copy is removed first, and its result is ignored, because it
                    // is present only when that section is in quick access.
                    menuItemsList.remove(MainMenuItem(
                            getQuickMenuId(hiddenMainMenuItem.parentName, hiddenMainMenuItem.name)))
                    // Only the result of this plain-id removal decides whether the item counts as
                    // unknown.
                    removed = menuItemsList.remove(
                            MainMenuItem(getMenuId(hiddenMainMenuItem.parentName,
                                    hiddenMainMenuItem.name)))
                }
                // An entry that was not found is logged and also sent to Crashlytics as a
                // non-fatal exception. The loop then continues.
                if (!removed) {
                    LogApp.debug("ERROR", "Menu option " + hiddenMainMenuItem.name + " is unknown or not in menuItemsList!")
                    FirebaseCrashlytics.getInstance().recordException(Exception("Menu option " + hiddenMainMenuItem.name + " is unknown or not in menuItemsList!"))
                }
            }
        }
        // This is android.util.Pair. first is the filtered list and second is the fixed row count,
        // 5.
        return Pair<MutableList<MainMenuItem>, Int>(menuItemsList, rowsQuickMenu)
    }

    /**
     * Hidden parent entries are matched by key name only, not by section, since
     * getHiddenParentSections supplies names without a parent.
     */
    @JvmStatic
    fun getParentMenuItems(context: Context, hiddenMainMenuItems: List<HiddenMainMenuItem>): ArrayList<MainMenuItem> {
        // Entries are appended in display order. Hidden entries are removed only after the whole
        // list is built.
        val menuItemsList = ArrayList<MainMenuItem>()

        //System
        val system = MainMenuHeader("System", 4, R.drawable.ic_systemcogs)
        // Each id's section half must match the parent resolver, not the header the entry is shown
        // under. The diary is "daily|diary" and uses the main_home title.
        menuItemsList.add(MainMenuItem(getMenuId("daily", MainMenuItemKey.diary.name), R.drawable.ic_ddiary, context.getString(R.string.main_home), system))
        menuItemsList.add(MainMenuItem(getMenuId("daily", MainMenuItemKey.feeds.name), R.drawable.ic_live_feed, context.getString(R.string.menu_livefeed), system))

        //Children
        var children = MainMenuHeader(context.getString(R.string.as_menu_section_title_children), 4, R.drawable.ic_children)
        menuItemsList.add(MainMenuItem(getMenuId("manage", MainMenuItemKey.existingChild.name), R.drawable.ic_children, context.getString(R.string.ps_menu_children), children))
        // The authorised and departed entries use the "legal" section but appear under the
        // children header. Changing the section here without changing the resolver would make them
        // open nothing.
        menuItemsList.add(MainMenuItem(getMenuId("legal", MainMenuItemKey.authChild.name), R.drawable.ic_authorised, context.getString(R.string.ps_menu_children_authorisedPersons), context.getString(R.string.ps_menu_children_authorised), children, SectionKey.collections))
        menuItemsList.add(MainMenuItem(getMenuId("legal", MainMenuItemKey.departedChild.name), R.drawable.ic_departed, context.getString(R.string.ps_menu_children_leaving), children, SectionKey.departing))
        menuItemsList.add(MainMenuItem(getMenuId("daily", MainMenuItemKey.notes.name), R.drawable.ic_diary, context.getString(R.string.ps_menu_children_dailyNotes), children, SectionKey.dailynote))
        menuItemsList.add(MainMenuItem(getMenuId("daily", MainMenuItemKey.bottles.name), R.drawable.ic_bottle, context.getString(R.string.ps_menu_children_bottleFeeds), children, SectionKey.bottles))
        menuItemsList.add(MainMenuItem(getMenuId("daily", MainMenuItemKey.nappies.name), R.drawable.ic_nappy, context.getString(R.string.ps_menu_children_toileting), children, SectionKey.nappies))
        menuItemsList.add(MainMenuItem(getMenuId("daily", MainMenuItemKey.sleeps.name), R.drawable.ic_sleeps, context.getString(R.string.ps_menu_children_sleeping), children, SectionKey.sleeping))
        menuItemsList.add(MainMenuItem(getMenuId("daily", MainMenuItemKey.suncream.name), R.drawable.ic_suncream, context.getString(R.string.ps_menu_children_sun_cream), children, SectionKey.sun_cream))
        menuItemsList.add(MainMenuItem(getMenuId("daily", MainMenuItemKey.temperatures.name), R.drawable.ic_thermometer, context.getString(R.string.ps_menu_children_body_temperature), children, SectionKey.child_temperatures))

        //Settings
        val settings = MainMenuHeader(context.getString(R.string.ps_menu_section_title_setting), 4, R.drawable.ic_setting)
        // The food menu id uses the "daily" section but is shown under the settings header.
        menuItemsList.add(MainMenuItem(getMenuId("daily", MainMenuItemKey.foodMenu.name), R.drawable.ic_foodmenu, context.getString(R.string.ps_menu_foodMenus), settings))
        menuItemsList.add(MainMenuItem(getMenuId("setting", MainMenuItemKey.documents.name), R.drawable.ic_documents, context.getString(R.string.menu_documents), settings, SectionKey.documents))
        menuItemsList.add(MainMenuItem(getMenuId("setting", MainMenuItemKey.risk_assessments.name), R.drawable.ic_risk, context.getString(R.string.menu_riskAssessments), context.getString(R.string.menu_riskAssessmentsShort), settings, SectionKey.risk))

        //Calendar
        val calendar = MainMenuHeader(context.getString(R.string.menu_calendar), 4, R.drawable.ic_calendar)
        menuItemsList.add(MainMenuItem(getMenuId("setting", MainMenuItemKey.calendar.name), R.drawable.ic_calendar_arrow, context.getString(R.string.menu_calendar_selectMonth), calendar, SectionKey.calendar))
        // Pending events is the only entry in the "calendar" section. The calendar entry above
        // uses "setting".
        menuItemsList.add(MainMenuItem(getMenuId("calendar", MainMenuItemKey.pending_events.name), R.drawable.ic_spoiler_calendar_pin, context.getString(R.string.menu_calendar_pendingEvents), calendar))

        //Development And Progress
        var icon: Int = R.drawable.ic_progress
        var title: Int = R.string.main_progress_title
        if (TotalApp.isRegionScottish()) {
            icon = R.drawable.ic_wellbeing
            title = R.string.main_wellbeing_title
        }
        val development = MainMenuHeader(context.getString(R.string.ps_menu_section_title_development), 4, icon)
        // Like the admin menu, this entry swaps icon and title for the Scottish region.
        menuItemsList.add(MainMenuItem(getMenuId("progress", MainMenuItemKey.progress.name), icon, context.getString(title), development))
        menuItemsList.add(MainMenuItem(getMenuId("progress", MainMenuItemKey.observations.name), R.drawable.ic_observation, context.getString(R.string.main_obs_title), development, SectionKey.pending_observations))
        // The termly reports entry takes a different title for each region, and only the British
        // variant carries SectionKey.termly. If neither region check is true, there is no termly
        // entry.
        if (TotalApp.isRegionScottish()) {
            menuItemsList.add(MainMenuItem(getMenuId("progress", MainMenuItemKey.termly_reports.name), R.drawable.ic_termly_report, context.getString(R.string.termlyReports_main_menu_scottish), development))
        }
        if (TotalApp.isRegionBritish()) {
            menuItemsList.add(MainMenuItem(getMenuId("progress", MainMenuItemKey.termly_reports.name), R.drawable.ic_termly_report, context.getString(R.string.termlyReports_main_menu), development, SectionKey.termly))
        }
        // Unlike the admin menu, the parent checkpoints entry is added for every region.
        menuItemsList.add(MainMenuItem(getMenuId("progress", MainMenuItemKey.checkpoints.name), R.drawable.ic_menu_checkpoint, context.getString(R.string.main_progress_checkpoints_title), context.getString(R.string.main_checkpoints_title), development))
        menuItemsList.add(MainMenuItem(getMenuId("progress", MainMenuItemKey.starting_points.name), R.drawable.ic_starting, context.getString(R.string.main_baseline_title), development))

        //Next steps
        val nextSteps = MainMenuHeader(context.getString(R.string.main_ns_title), 4, R.drawable.ic_nextsteps)
        // From next steps down to register, each parent section holds a single entry, passed with
        // a true flag after its header.
        menuItemsList.add(MainMenuItem(getMenuId("progress", MainMenuItemKey.nextsteps.name), R.drawable.ic_nextsteps, context.getString(R.string.main_ns_title), nextSteps, true, SectionKey.next_steps))

        //Planning
        val planning = MainMenuHeader(context.getString(R.string.menu_planning), 4, R.drawable.ic_planning)
        menuItemsList.add(MainMenuItem(getMenuId("progress", MainMenuItemKey.shortterm.name), R.drawable.ic_planning, context.getString(R.string.menu_planning), planning, true, SectionKey.planning))

        //Policies
        val policies = MainMenuHeader(context.getString(R.string.ps_menu_legal_policies), 4, R.drawable.ic_policies)
        menuItemsList.add(MainMenuItem(getMenuId("legal", MainMenuItemKey.policies.name), R.drawable.ic_policies, context.getString(R.string.ps_menu_legal_policies), policies, true, SectionKey.policies))

        //Permissions
        val permissions = MainMenuHeader(context.getString(R.string.ps_menu_legal_permissions), 4, R.drawable.ic_permissions)
        menuItemsList.add(MainMenuItem(getMenuId("legal", MainMenuItemKey.permissions.name), R.drawable.ic_permissions, context.getString(R.string.ps_menu_legal_permissions), permissions, true, SectionKey.permissions))

        //General Signatures
        val generalSignatures = MainMenuHeader(context.getString(R.string.ps_menu_legal_generalSignature), 4, R.drawable.ic_general_signatures)
        menuItemsList.add(MainMenuItem(getMenuId("legal", MainMenuItemKey.general_signatures.name), R.drawable.ic_general_signatures, context.getString(R.string.ps_menu_legal_generalSignature), generalSignatures, true))

        //Contracts
        val contracts = MainMenuHeader(context.getString(R.string.ps_menu_contracts), 4, R.drawable.ic_contract)
        menuItemsList.add(MainMenuItem(getMenuId("legal", MainMenuItemKey.contracts.name), R.drawable.ic_contract, context.getString(R.string.ps_menu_contracts), contracts, true, SectionKey.contracts))

        //Child’s Medical & Vaccinations
        val medical = MainMenuHeader(context.getString(R.string.as_menu_section_title_medical), 4, R.drawable.ic_medical)
        menuItemsList.add(MainMenuItem(getMenuId("manage", MainMenuItemKey.medical.name), R.drawable.ic_medical, context.getString(R.string.ps_menu_medical), medical, true))

        //Register
        val register = MainMenuHeader(context.getString(R.string.ps_menu_register), 4, R.drawable.ic_register)
        menuItemsList.add(MainMenuItem(getMenuId("legal", MainMenuItemKey.register.name), R.drawable.ic_register, context.getString(R.string.ps_menu_register), register, true, SectionKey.child_register))

        //Invoices
        val invoices = MainMenuHeader(context.getString(R.string.main_invoices_title), 4, R.drawable.ic_bookkeeping)
        // The invoice entry carries SectionKey.bookkeeping. getHiddenParentSections hides it
        // through the optionsParent bookkeeping switch under the name invoice.
        menuItemsList.add(MainMenuItem(getMenuId("legal", MainMenuItemKey.invoice.name), R.drawable.ic_bookkeeping, context.getString(R.string.main_invoices_title), invoices, true, SectionKey.bookkeeping))

        //Galleries
        val galleries = MainMenuHeader(context.getString(R.string.ps_menu_section_title_galleries), 4, R.drawable.ic_gallery_photos)
        menuItemsList.add(MainMenuItem(getMenuId("galleries", MainMenuItemKey.photo.name), R.drawable.ic_photo, context.getString(R.string.ps_menu_galleries_photos), galleries, SectionKey.gallery))
        menuItemsList.add(MainMenuItem(getMenuId("galleries", MainMenuItemKey.video.name), R.drawable.ic_gallery_videos, context.getString(R.string.ps_menu_galleries_videos), galleries, SectionKey.video))
        menuItemsList.add(MainMenuItem(getMenuId("galleries", MainMenuItemKey.upload.name), R.drawable.ic_upload, context.getString(R.string.menu_galleries_uploader), galleries))

        //Communication
        val communication = MainMenuHeader(context.getString(R.string.ps_menu_section_title_communication), 4, R.drawable.ic_compliment)
        // "newletters" is the section name as spelled in the parent resolver, and the two must
        // stay identical.
        menuItemsList.add(MainMenuItem(getMenuId("newletters", MainMenuItemKey.messages.name), R.drawable.ic_message, context.getString(R.string.menu_privateMessages), context.getString(R.string.menu_privateMessagesShort), communication, SectionKey.private_messages))
        menuItemsList.add(MainMenuItem(getMenuId("newletters", MainMenuItemKey.compliments.name), R.drawable.ic_compliment, context.getString(R.string.menu_compliments), communication, SectionKey.candc))
        menuItemsList.add(MainMenuItem(getMenuId("newletters", MainMenuItemKey.questionnaires.name), R.drawable.ic_questions, context.getString(R.string.menu_questionnaires), communication, SectionKey.questionnaires))

        //Logout
        val logout = MainMenuHeader(context.getString(R.string.manage_logout_btn), 4, R.drawable.ic_logout)
        // Built as "logout|logout". The parent resolver has no branch for it, so it resolves to no
        // fragment.
        menuItemsList.add(MainMenuItem(getMenuId("logout", MainMenuItemKey.logout.name), R.drawable.ic_logout, context.getString(R.string.manage_logout_btn), logout, true))

        // Hidden menu items
        for (hiddenMainMenuItem in hiddenMainMenuItems) {
            // For example, a hidden name "bottles" matches "daily|bottles". The list is scanned
            // front to back, so with duplicate names only the earliest entry would be removed.
            var menuItem: MainMenuItem? = null
            for (item in menuItemsList) {
                // The name is compared with the part after the first "|", e.g. "diary" for
                // "daily|diary". Only the first match is removed. Every item id must be non-null
                // here, or `!!` throws.
                if (TextUtils.equals(hiddenMainMenuItem.name, getMenuIdFromId(item.id!!))) {
                    menuItem = item
                    break
                }
            }
            // Unlike the admin path, this only logs and does not report to Crashlytics. Hidden
            // names with no matching entry, such as progressTrackers, always end up here.
            if (menuItem == null || !menuItemsList.remove(menuItem)) {
                LogApp.debug("ERROR", "Menu option " + hiddenMainMenuItem.name + " is unknown or not in menuItemsList!")
            }
        }
        // Returns the same list instance that was built and filtered here.
        return menuItemsList
    }

    /**
     * Builds the pickable quick-access catalogue. Ids use the plain getMenuId form without the
     * quick_menu prefix, so hidden-item removal below compares against those plain ids.
     */
    @JvmStatic
    fun getQuickAccessItems(context: Context, hiddenMainMenuItems: List<AdminHiddenMainMenuItem>): ArrayList<QuickAccessItem> {
        // A new list on each call. Every entry is tagged with a SectionKey, unlike the full admin
        // menu.
        val menuItemsList = ArrayList<QuickAccessItem>()
        val settings = QuickAccessHeader(context.getString(R.string.as_menu_section_title_settings), R.drawable.ic_setting)
        menuItemsList.add(QuickAccessItem(getMenuId("setting", "visitors"), R.drawable.ic_visitor, context.getString(R.string.menu_settings_visitors), settings, SectionKey.visitors))
        menuItemsList.add(QuickAccessItem(getMenuId("setting", "risk"), R.drawable.ic_risk, context.getString(R.string.menu_riskAssessments), settings, SectionKey.risk))

        //Operations
        val operations = QuickAccessHeader(context.getString(R.string.as_menu_section_title_daily), R.drawable.ic_daily)
        // Here the live feed carries SectionKey.feed_comments, which getMenuIdForSectionKey maps
        // back to "daily|live_feed" with the quick prefix.
        menuItemsList.add(QuickAccessItem(getMenuId("daily", "live_feed"), R.drawable.ic_live_feed, context.getString(R.string.menu_livefeed), operations, SectionKey.feed_comments))
        menuItemsList.add(QuickAccessItem(getMenuId("daily", "bottles"), R.drawable.ic_bottle, context.getString(R.string.menu_daily_bottleFeeds), operations, SectionKey.bottles))
        menuItemsList.add(QuickAccessItem(getMenuId("daily", "sleeping"), R.drawable.ic_sleeps, context.getString(R.string.menu_daily_sleeping), operations, SectionKey.sleeping))
        menuItemsList.add(QuickAccessItem(getMenuId("daily", "suncream"), R.drawable.ic_suncream, context.getString(R.string.menu_daily_suncream), operations, SectionKey.sun_cream))
        menuItemsList.add(QuickAccessItem(getMenuId("daily", "nappy"), R.drawable.ic_nappy, context.getString(R.string.menu_daily_toileting), operations, SectionKey.nappies))
        menuItemsList.add(QuickAccessItem(getMenuId("daily", "checklist"), R.drawable.ic_checklist, context.getString(R.string.menu_daily_dailyChecklist), operations, SectionKey.daily_risk))
        menuItemsList.add(QuickAccessItem(getMenuId("daily", "notes"), R.drawable.ic_diary, context.getString(R.string.menu_daily_dailyNotes), operations, SectionKey.dailynote))
        menuItemsList.add(QuickAccessItem(getMenuId("daily", "food"), R.drawable.ic_foodmenu, context.getString(R.string.menu_daily_foodMenus), operations, SectionKey.meal_planning))

        //Children
        val children = QuickAccessHeader(context.getString(R.string.as_menu_section_title_children), R.drawable.ic_children)
        menuItemsList.add(QuickAccessItem(getMenuId("children", "birthdays"), R.drawable.ic_birthday, context.getString(R.string.menu_children_birthdays), children, SectionKey.birthdays))
        menuItemsList.add(QuickAccessItem(getMenuId("children", "departing"), R.drawable.ic_departed, context.getString(R.string.menu_children_leaving), children, SectionKey.departing))
        menuItemsList.add(QuickAccessItem(getMenuId("children", "moving"), R.drawable.ic_moving, context.getString(R.string.menu_children_moving), children, SectionKey.moving))
        menuItemsList.add(QuickAccessItem(getMenuId("children", "waiting"), R.drawable.ic_waiting, context.getString(R.string.menu_children_waiting), children, SectionKey.waiting))

        //Parents
        val parents = QuickAccessHeader(context.getString(R.string.as_menu_section_title_parents), R.drawable.ic_parents)
        // Parental access is tagged SectionKey.parental_access here, while the full admin menu
        // entry for the same id carries no key.
        menuItemsList.add(QuickAccessItem(getMenuId("parents", "access"), R.drawable.ic_parent, context.getString(R.string.menu_parents_parentalAccess), parents, SectionKey.parental_access))
        menuItemsList.add(QuickAccessItem(getMenuId("parents", "authorised"), R.drawable.ic_authorised, context.getString(R.string.menu_parents_authorisedPersons), parents, SectionKey.collections))
        menuItemsList.add(QuickAccessItem(getMenuId("parents", "pm"), R.drawable.ic_message, context.getString(R.string.menu_privateMessages), parents, SectionKey.private_messages))
        menuItemsList.add(QuickAccessItem(getMenuId("parents", "signatures_required"), R.drawable.ic_required_signatures, context.getString(R.string.menu_signatures_required), parents, SectionKey.signatures_required))

        //Progress
        var icon: Int = R.drawable.ic_progress
        if (TotalApp.isRegionScottish()) {
            icon = R.drawable.ic_wellbeing
        }
        val progress = QuickAccessHeader(context.getString(R.string.as_menu_section_title_progress), icon)
        menuItemsList.add(QuickAccessItem(getMenuId("progress", "pending"), R.drawable.ic_observation, context.getString(R.string.main_pending_title), progress, SectionKey.pending_observations))
        menuItemsList.add(QuickAccessItem(getMenuId("progress", "ilps"), R.drawable.ic_nextsteps, context.getString(R.string.main_ns_title), progress, SectionKey.next_steps))
        // "progress|observations_add" opens MainMenuFragment in the admin lookup.
        menuItemsList.add(QuickAccessItem(getMenuId("progress", "observations_add"), R.drawable.ic_observation, context.getString(R.string.progress_pending_manage_title), progress, SectionKey.observation))

        //Medical
        val medical = QuickAccessHeader(context.getString(R.string.as_menu_section_title_medical), R.drawable.ic_medical)
        menuItemsList.add(QuickAccessItem(getMenuId("medical", "accidents"), R.drawable.ic_accident, context.getString(R.string.menu_medical_accidents), medical, SectionKey.accident))
        menuItemsList.add(QuickAccessItem(getMenuId("medical", "short"), R.drawable.ic_shortterm, context.getString(R.string.menu_medical_shortTerm), medical, SectionKey.medicalshort))
        menuItemsList.add(QuickAccessItem(getMenuId("medical", "long"), R.drawable.ic_longterm, context.getString(R.string.menu_medical_longTerm), medical, SectionKey.medicallong))
        menuItemsList.add(QuickAccessItem(getMenuId("medical", "child_temperatures"), R.drawable.ic_thermometer, context.getString(R.string.menu_medical_body_temperatures), medical, SectionKey.child_temperatures))

        // Register
        val register = QuickAccessHeader(context.getString(R.string.as_menu_section_title_register), R.drawable.ic_register)
        // Only the this-week and today register entries are offered, with the same ids, 3 and 5,
        // as in the full menu.
        menuItemsList.add(QuickAccessItem(getMenuId("register", "register" + 3), R.drawable.ic_calendar7, context.getString(R.string.menu_register_thisWeek), register, SectionKey.child_register_this_week))
        menuItemsList.add(QuickAccessItem(getMenuId("register", "register" + 5), R.drawable.ic_calendar1, context.getString(R.string.menu_register_today), register, SectionKey.child_register))

        //Accounts
        val accounts = QuickAccessHeader(context.getString(R.string.as_menu_section_title_accounts), R.drawable.ic_bookkeeping)
        // Of the accounts entries, only bookkeeping is offered. A hidden "bookkeeping" takes the
        // else branch below and removes it by the plain id "accounts|bookkeeping".
        menuItemsList.add(QuickAccessItem(getMenuId("accounts", "bookkeeping"), R.drawable.ic_bookkeeping, context.getString(R.string.menu_accounts_generalSetup), accounts, SectionKey.bookkeeping))

        // Legal
        val legal = QuickAccessHeader(context.getString(R.string.as_menu_section_title_legal), R.drawable.ic_legal)
        menuItemsList.add(QuickAccessItem(getMenuId("legal", "contracts"), R.drawable.ic_contract, context.getString(R.string.menu_contracts), legal, SectionKey.contracts))
        menuItemsList.add(QuickAccessItem(getMenuId("legal", "permissions"), R.drawable.ic_permissions, context.getString(R.string.menu_legal_permissions), legal, SectionKey.permissions))
        menuItemsList.add(QuickAccessItem(getMenuId("legal", "policies"), R.drawable.ic_required_policies, context.getString(R.string.menu_legal_policies), legal, SectionKey.policies))
        menuItemsList.add(QuickAccessItem(getMenuId("legal", "signatures"), R.drawable.ic_general_signatures, context.getString(R.string.menu_legal_generalSignatures), legal, SectionKey.general_signatures))

        //Galleries
        val galleries = QuickAccessHeader(context.getString(R.string.as_menu_section_title_galleries), R.drawable.ic_gallery_photos)
        menuItemsList.add(QuickAccessItem(getMenuId("galleries", "photo"), R.drawable.ic_photo, context.getString(R.string.menu_galleries_photos), galleries, SectionKey.gallery))
        menuItemsList.add(QuickAccessItem(getMenuId("galleries", "video"), R.drawable.ic_gallery_videos, context.getString(R.string.menu_galleries_videos), galleries, SectionKey.video))
        menuItemsList.add(QuickAccessItem(getMenuId("galleries", "photo_duplicate"), R.drawable.ic_photo_duplicate, context.getString(R.string.menu_galleries_duplication), galleries, SectionKey.duplicate_photographs))

        // Hidden menu items
        for (hiddenMainMenuItem in hiddenMainMenuItems) {
            if (hiddenMainMenuItem.parentName == "register") {
                // Only register entries 3 and 5 exist in this list, so only those two ids are
                // removed: "register|register3" and "register|register5".
                menuItemsList.remove(QuickAccessItem(getMenuId(hiddenMainMenuItem.parentName, hiddenMainMenuItem.name) + 3))
                // For the name "register", this probe id is "register|register5".
                menuItemsList.remove(QuickAccessItem(getMenuId(hiddenMainMenuItem.parentName, hiddenMainMenuItem.name) + 5))
            } else {
                // The result of this removal is only logged. Hidden items that exist in the full
                // menu but not here, such as "manage|rooms", produce this message as well.
                if (!menuItemsList.remove(QuickAccessItem(getMenuId(hiddenMainMenuItem.parentName, hiddenMainMenuItem.name)))) {
                    LogApp.debug("ERROR", "Menu option " + hiddenMainMenuItem.name + " is not in QuickMenuItemsList!")
                }
            }
        }
        // The order of additions, settings to galleries, is the order in which the catalogue is
        // offered.
        return menuItemsList
    }

    /**
     * Returns a quick-menu-prefixed id for each section key that has a quick-access screen, and
     * null for any other key. The register keys append the digit after building the id:
     * "quick_menu|register|register5" for today, "...register3" for this week.
     */
    @JvmStatic
    fun getMenuIdForSectionKey(sectionKey: SectionKey): String? {
        // The mapped keys are the ones getHiddenItemForSectionKey maps, plus observation. Both
        // must change together when a section is added.
        var menuId: String? = null
        when (sectionKey) {
            // Each result is the plain admin id with the prefix in front. For example,
            // SectionKey.contracts gives "quick_menu|legal|contracts", and the admin lookup strips
            // that back to "legal|contracts".
            SectionKey.contracts -> menuId = getQuickMenuId("legal", "contracts")
            SectionKey.pending_observations -> menuId = getQuickMenuId("progress", "pending")
            SectionKey.risk -> menuId = getQuickMenuId("setting", "risk")
            SectionKey.parental_access -> menuId = getQuickMenuId("parents", "access")
            SectionKey.moving -> menuId = getQuickMenuId("children", "moving")
            SectionKey.waiting -> menuId = getQuickMenuId("children", "waiting")
            SectionKey.collections -> menuId = getQuickMenuId("parents", "authorised")
            SectionKey.departing -> menuId = getQuickMenuId("children", "departing")
            SectionKey.accident -> menuId = getQuickMenuId("medical", "accidents")
            SectionKey.medicallong -> menuId = getQuickMenuId("medical", "long")
            SectionKey.medicalshort -> menuId = getQuickMenuId("medical", "short")
            SectionKey.next_steps -> menuId = getQuickMenuId("progress", "ilps")
            SectionKey.dailynote -> menuId = getQuickMenuId("daily", "notes")
            SectionKey.visitors -> menuId = getQuickMenuId("setting", "visitors")
            SectionKey.video -> menuId = getQuickMenuId("galleries", "video")
            SectionKey.gallery -> menuId = getQuickMenuId("galleries", "photo")
            SectionKey.feed_comments -> menuId = getQuickMenuId("daily", "live_feed")
            SectionKey.birthdays -> menuId = getQuickMenuId("children", "birthdays")
            SectionKey.bottles -> menuId = getQuickMenuId("daily", "bottles")
            SectionKey.daily_risk -> menuId = getQuickMenuId("daily", "checklist")
            SectionKey.private_messages -> menuId = getQuickMenuId("parents", "pm")
            SectionKey.nappies -> menuId = getQuickMenuId("daily", "nappy")
            SectionKey.child_register -> menuId = getQuickMenuId("register", "register") + 5
            SectionKey.sleeping -> menuId = getQuickMenuId("daily", "sleeping")
            SectionKey.child_temperatures -> menuId = getQuickMenuId("medical", "child_temperatures")
            SectionKey.general_signatures -> menuId = getQuickMenuId("legal", "signatures")
            SectionKey.sun_cream -> menuId = getQuickMenuId("daily", "suncream")
            SectionKey.child_register_this_week -> menuId = getQuickMenuId("register", "register") + 3
            SectionKey.meal_planning -> menuId = getQuickMenuId("daily", "food")
            SectionKey.signatures_required -> menuId = getQuickMenuId("parents", "signatures_required")
            SectionKey.bookkeeping -> menuId = getQuickMenuId("accounts", "bookkeeping")
            SectionKey.policies -> menuId = getQuickMenuId("legal", "policies")
            SectionKey.permissions -> menuId = getQuickMenuId("legal", "permissions")
            SectionKey.duplicate_photographs -> menuId = getQuickMenuId("galleries", "photo_duplicate")
            SectionKey.observation -> menuId = getQuickMenuId("progress", "observations_add")
            else -> {}
        }
        // Null for any key without a branch, including every key not listed above.
        return menuId
    }

    /**
     * Maps a section key to the (section, name) pair that getAdminMenuItems and
     * getQuickAccessItems remove when that section is hidden.
     */
    @JvmStatic
    fun getHiddenItemForSectionKey(sectionKey: SectionKey): AdminHiddenMainMenuItem {
        // Keys with no branch below return the item built on this line unchanged.
        var hiddenItem = AdminHiddenMainMenuItem("", "")
        when (sectionKey) {
            // The pairs mirror getMenuIdForSectionKey without the quick prefix, with one
            // difference: observation has no branch here.
            SectionKey.contracts -> hiddenItem = AdminHiddenMainMenuItem("legal", "contracts")
            SectionKey.pending_observations -> hiddenItem = AdminHiddenMainMenuItem("progress", "pending")
            SectionKey.risk -> hiddenItem = AdminHiddenMainMenuItem("setting", "risk")
            SectionKey.parental_access -> hiddenItem = AdminHiddenMainMenuItem("parents", "access")
            SectionKey.moving -> hiddenItem = AdminHiddenMainMenuItem("children", "moving")
            SectionKey.waiting -> hiddenItem = AdminHiddenMainMenuItem("children", "waiting")
            SectionKey.collections -> hiddenItem = AdminHiddenMainMenuItem("parents", "authorised")
            SectionKey.departing -> hiddenItem = AdminHiddenMainMenuItem("children", "departing")
            SectionKey.accident -> hiddenItem = AdminHiddenMainMenuItem("medical", "accidents")
            SectionKey.medicallong -> hiddenItem = AdminHiddenMainMenuItem("medical", "long")
            SectionKey.medicalshort -> hiddenItem = AdminHiddenMainMenuItem("medical", "short")
            SectionKey.next_steps -> hiddenItem = AdminHiddenMainMenuItem("progress", "ilps")
            SectionKey.dailynote -> hiddenItem = AdminHiddenMainMenuItem("daily", "notes")
            SectionKey.visitors -> hiddenItem = AdminHiddenMainMenuItem("setting", "visitors")
            SectionKey.video -> hiddenItem = AdminHiddenMainMenuItem("galleries", "video")
            SectionKey.gallery -> hiddenItem = AdminHiddenMainMenuItem("galleries", "photo")
            SectionKey.feed_comments -> hiddenItem = AdminHiddenMainMenuItem("daily", "live_feed")
            SectionKey.birthdays -> hiddenItem = AdminHiddenMainMenuItem("children", "birthdays")
            SectionKey.bottles -> hiddenItem = AdminHiddenMainMenuItem("daily", "bottles")
            SectionKey.daily_risk -> hiddenItem = AdminHiddenMainMenuItem("daily", "checklist")
            SectionKey.private_messages -> hiddenItem = AdminHiddenMainMenuItem("parents", "pm")
            SectionKey.nappies -> hiddenItem = AdminHiddenMainMenuItem("daily", "nappy")
            // Both register keys map to ("register", "register"). Hiding either one therefore
            // removes all five register entries from the admin menu and both from the quick-access
            // catalogue, because those builders append every digit themselves.
            SectionKey.child_register -> hiddenItem = AdminHiddenMainMenuItem("register", "register")
            SectionKey.sleeping -> hiddenItem = AdminHiddenMainMenuItem("daily", "sleeping")
            SectionKey.child_temperatures -> hiddenItem = AdminHiddenMainMenuItem("medical", "child_temperatures")
            SectionKey.general_signatures -> hiddenItem = AdminHiddenMainMenuItem("legal", "signatures")
            SectionKey.sun_cream -> hiddenItem = AdminHiddenMainMenuItem("daily", "suncream")
            SectionKey.child_register_this_week -> hiddenItem = AdminHiddenMainMenuItem("register", "register")
            SectionKey.meal_planning -> hiddenItem = AdminHiddenMainMenuItem("daily", "food")
            SectionKey.signatures_required -> hiddenItem = AdminHiddenMainMenuItem("parents", "signatures_required")
            // In getAdminMenuItems, this pair removes the whole accounts block, not only general
            // setup.
            SectionKey.bookkeeping -> hiddenItem = AdminHiddenMainMenuItem("accounts", "bookkeeping")
            SectionKey.policies -> hiddenItem = AdminHiddenMainMenuItem("legal", "policies")
            SectionKey.permissions -> hiddenItem = AdminHiddenMainMenuItem("legal", "permissions")
            SectionKey.duplicate_photographs -> hiddenItem = AdminHiddenMainMenuItem("galleries", "photo_duplicate")
            else -> {}
        }
        return hiddenItem
    }

    /**
     * Builds the list of parent menu entries to hide from the server options. If optionsParent is
     * null, only the live-feed check applies, and every other entry stays visible.
     */
    @JvmStatic
    fun getHiddenParentSections(): ArrayList<HiddenMainMenuItem> {
        // Each item holds only a MainMenuItemKey string. getParentMenuItems matches that string
        // against the part of each id after the first separator, so the two spellings must agree.
        val list: ArrayList<HiddenMainMenuItem> = ArrayList<HiddenMainMenuItem>()
        val isActive: String? = TotalApp.LIVE_FEED
        // The live feed stays visible only when LIVE_FEED holds a value other than empty, "false"
        // or "0". A null value hides it.
        if (isActive == null || isActive.isEmpty() || isActive == "false" || isActive == "0") {
            list.add(HiddenMainMenuItem(MainMenuItemKey.feeds.toString()))
        }

        // With optionsParent null, only the live-feed decision above can add an entry.
        if (TotalApp.optionsParent != null) {

            // For these options, any value other than exactly "on" hides the entry, and that
            // includes null.
            if (TotalApp.optionsParent?.nextsteps == null || TotalApp.optionsParent?.nextsteps != "on") {
                // For example, nextsteps = "ON" or "1" hides the entry, because only the exact
                // lowercase string "on" keeps it.
                list.add(HiddenMainMenuItem(MainMenuItemKey.nextsteps.toString()))
            }

            if (TotalApp.optionsParent?.progress == null || TotalApp.optionsParent?.progress != "on") {
                list.add(HiddenMainMenuItem(MainMenuItemKey.progress.toString()))
            }

            // Termly reports share the progress switch, so turning progress off hides both
            // entries.
            if (TotalApp.optionsParent?.progress == null || TotalApp.optionsParent?.progress != "on") {
                list.add(HiddenMainMenuItem(MainMenuItemKey.termly_reports.toString()))
            }

            if (TotalApp.optionsParent?.observations == null || TotalApp.optionsParent?.observations != "on") {
                list.add(HiddenMainMenuItem(MainMenuItemKey.observations.toString()))
            }

            if (TotalApp.optionsParent?.policies == null || TotalApp.optionsParent?.policies != "on") {
                list.add(HiddenMainMenuItem(MainMenuItemKey.policies.toString()))
            }

            if (TotalApp.optionsParent?.permissions == null || TotalApp.optionsParent?.permissions != "on") {
                list.add(HiddenMainMenuItem(MainMenuItemKey.permissions.toString()))
            }

            if (TotalApp.optionsParent?.medical == null || TotalApp.optionsParent?.medical != "on") {
                list.add(HiddenMainMenuItem(MainMenuItemKey.medical.toString()))
            }

            if (TotalApp.optionsParent?.register == null || TotalApp.optionsParent?.register != "on") {
                list.add(HiddenMainMenuItem(MainMenuItemKey.register.toString()))
            }

            if (TotalApp.optionsParent?.bookkeeping == null || TotalApp.optionsParent?.bookkeeping != "on") {
                // The bookkeeping switch controls the entry named invoice, since the option and
                // the menu key have different names.
                list.add(HiddenMainMenuItem(MainMenuItemKey.invoice.toString()))
            }

            // A single gallery switch hides the photo, video and upload entries together. The
            // communicate switch below likewise hides both messages and compliments.
            if (TotalApp.optionsParent?.gallery == null || TotalApp.optionsParent?.gallery != "on") {
                // For example, gallery = "off" adds photo, video and upload, so all three gallery
                // entries disappear from the parent menu.
                list.add(HiddenMainMenuItem(MainMenuItemKey.photo.toString()))
                list.add(HiddenMainMenuItem(MainMenuItemKey.video.toString()))
                list.add(HiddenMainMenuItem(MainMenuItemKey.upload.toString()))
            }

            if (TotalApp.optionsParent?.communicate == null || TotalApp.optionsParent?.communicate != "on") {
                list.add(HiddenMainMenuItem(MainMenuItemKey.messages.toString()))
                list.add(HiddenMainMenuItem(MainMenuItemKey.compliments.toString()))
            }

            if (TotalApp.optionsParent?.questionnaires == null || TotalApp.optionsParent?.questionnaires != "on") {
                list.add(HiddenMainMenuItem(MainMenuItemKey.questionnaires.toString()))
            }

            if (TotalApp.optionsParent?.meal_planning == null || TotalApp.optionsParent?.meal_planning != "on") {
                // The meal_planning option controls the entry named foodMenu.
                list.add(HiddenMainMenuItem(MainMenuItemKey.foodMenu.toString()))
            }

            // The daily-care options from nappies to notes use a looser rule than the others. Any
            // non-empty value keeps the entry visible, not only "on".
            if (TotalApp.optionsParent?.nappies == null || TextUtils.isEmpty(TotalApp.optionsParent?.nappies)
            ) {
                list.add(HiddenMainMenuItem(MainMenuItemKey.nappies.toString()))
            }

            if (TotalApp.optionsParent?.sleeps == null || TextUtils.isEmpty(TotalApp.optionsParent?.sleeps)
            ) {
                list.add(HiddenMainMenuItem(MainMenuItemKey.sleeps.toString()))
            }

            if (TotalApp.optionsParent?.suncream == null || TextUtils.isEmpty(TotalApp.optionsParent?.suncream)
            ) {
                list.add(HiddenMainMenuItem(MainMenuItemKey.suncream.toString()))
            }

            if (TotalApp.optionsParent?.bottles == null || TextUtils.isEmpty(TotalApp.optionsParent?.bottles)
            ) {
                list.add(HiddenMainMenuItem(MainMenuItemKey.bottles.toString()))
            }

            if (TotalApp.optionsParent?.notes == null || TextUtils.isEmpty(TotalApp.optionsParent?.notes)
            ) {
                list.add(HiddenMainMenuItem(MainMenuItemKey.notes.toString()))
            }

            // From here on, the check is written with TextUtils.equals("on", ...). After the null
            // check, this is the same exact-"on" rule used for nextsteps and the other options
            // above.
            if (TotalApp.optionsParent?.risk_assessments == null || !TextUtils.equals("on", TotalApp.optionsParent?.risk_assessments)) {
                list.add(HiddenMainMenuItem(MainMenuItemKey.risk_assessments.toString()))
            }

            if (TotalApp.optionsParent?.calendar == null || !TextUtils.equals("on", TotalApp.optionsParent?.calendar)) {
                list.add(HiddenMainMenuItem(MainMenuItemKey.calendar.toString()))
            }

            if (TotalApp.optionsParent?.contracts == null || !TextUtils.equals("on", TotalApp.optionsParent?.contracts)) {
                list.add(HiddenMainMenuItem(MainMenuItemKey.contracts.toString()))
            }

            // The option named starting controls the starting_points entry.
            if (TotalApp.optionsParent?.starting == null || !TextUtils.equals("on", TotalApp.optionsParent?.starting)) {
                list.add(HiddenMainMenuItem(MainMenuItemKey.starting_points.toString()))
            }

            // The short_term_planning option controls the shortterm entry, which opens the
            // planning screen.
            if (TotalApp.optionsParent?.short_term_planning == null || !TextUtils.equals("on", TotalApp.optionsParent?.short_term_planning)) {
                list.add(HiddenMainMenuItem(MainMenuItemKey.shortterm.toString()))
            }

            // progressTrackers is always hidden in the Scottish region, whatever the progress
            // option says.
            if (TotalApp.isRegionScottish() || TotalApp.optionsParent?.progress == null || !TextUtils.equals("on", TotalApp.optionsParent?.progress)) {
                list.add(HiddenMainMenuItem(MainMenuItemKey.progressTrackers.toString()))
            }

            if (TotalApp.optionsParent?.temperatures == null || !TextUtils.equals("on", TotalApp.optionsParent?.temperatures)) {
                list.add(HiddenMainMenuItem(MainMenuItemKey.temperatures.toString()))
            }

            // The option named general_signature controls the general_signatures entry.
            if (TotalApp.optionsParent?.general_signature == null || !TextUtils.equals("on", TotalApp.optionsParent?.general_signature)) {
                list.add(HiddenMainMenuItem(MainMenuItemKey.general_signatures.toString()))
            }
        }
        // Each name is added at most once, and the order does not matter, because
        // getParentMenuItems removes each name independently.
        return list
    }
}
