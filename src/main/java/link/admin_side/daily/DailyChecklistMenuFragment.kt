/*
 * Shows the daily checklist submenu inside MainMenuAdminActivity: onCreateView inflates the
 * layout, wires six rows to this fragment as their click listener and sets the toolbar. onClick
 * maps the clicked row's id to a destination, starting a separate activity for the two add screens
 * and navigating the host to a new fragment for the four view screens. The toolbar and navigation
 * both depend on the host being a MainMenuAdminActivity.
 */
package link.admin_side.daily

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import link.admin_side.daily.dailychecklist.action.SettingsAddEditActionActivity
import link.admin_side.daily.dailychecklist.action.SettingsViewActionsFragment
import link.admin_side.daily.dailychecklist.daily.this_week.DailyThisWeekFragment
import link.admin_side.daily.dailychecklist.risks.SettingsAddEditRiskActivity
import link.admin_side.daily.dailychecklist.risks.SettingsViewRiskFragment
import link.admin_side.daily.dailychecklist.week.SelectWeekFragment
import link.admin_side.mainmenu.MainMenuAdminActivity
import link.admin_side.mainmenu.SubMenuFragment
import link.babysdays.R

class DailyChecklistMenuFragment : SubMenuFragment(), View.OnClickListener {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.activity_daily_checklist_menu, null)
        initUI(view)
        (activity as MainMenuAdminActivity?)?.toolbar?.setText(
            getString(R.string.menu_daily_dailyChecklist))
        (activity as MainMenuAdminActivity?)?.toolbar?.hideMoreButton()
        return view
    }

    private fun initUI(v: View) {
        // Each id wired here needs a matching branch in onClick's when; an id that is wired but
        // not matched is simply ignored.
        v.findViewById<View>(R.id.settings_general_view_this_week).setOnClickListener(this)
        v.findViewById<View>(R.id.settings_general_view_select_week).setOnClickListener(this)
        v.findViewById<View>(R.id.settings_general_view_add_risk_area).setOnClickListener(this)
        v.findViewById<View>(R.id.settings_general_view_view_risk_area).setOnClickListener(this)
        v.findViewById<View>(R.id.settings_general_view_add_action).setOnClickListener(this)
        v.findViewById<View>(R.id.settings_general_view_view_action).setOnClickListener(this)
    }

    override fun onClick(clickedView: View) {
        // Returns early when the fragment has no host, since every branch needs the activity to
        // start or navigate.
        val mainMenuActivity = activity as MainMenuAdminActivity? ?: return
        when (clickedView.id) {
            // Add screens open as their own activities on top of the host, so this menu stays
            // where it is underneath.
            R.id.settings_general_view_add_action -> mainMenuActivity.startActivity(
                Intent(mainMenuActivity, SettingsAddEditActionActivity::class.java))
            R.id.settings_general_view_add_risk_area -> mainMenuActivity.startActivity(
                Intent(mainMenuActivity, SettingsAddEditRiskActivity::class.java))
            // Each click builds a fresh fragment, so no state is carried over from an earlier
            // visit to the same screen.
            R.id.settings_general_view_select_week -> mainMenuActivity.navigateTo(SelectWeekFragment())
            R.id.settings_general_view_this_week -> mainMenuActivity.navigateTo(DailyThisWeekFragment())
            R.id.settings_general_view_view_action -> mainMenuActivity.navigateTo(SettingsViewActionsFragment())
            R.id.settings_general_view_view_risk_area -> mainMenuActivity.navigateTo(SettingsViewRiskFragment())
        }
    }

    companion object {
        const val daily_checklist = "DailyChecklist"
        const val dcl_this_week = "dcl_this_week"
        const val dcl_select_week = "dcl_select_week"
        const val dcl_risk_area = "dcl_risk_area"
        const val dcl_view_action = "dcl_view_action"
        const val dcl_add_action = "dcl_add_action"
        const val dcl_add_risk_area = "dcl_add_risk_area"
    }
}
