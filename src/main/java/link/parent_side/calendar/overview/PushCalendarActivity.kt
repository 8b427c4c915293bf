/*
 * Hosts the calendar overview fragment on its own portrait screen and forwards the toolbar's
 * options menu to it. onCreate stops after the base setup when the activity is already finishing.
 * Otherwise it inflates a container layout and replaces its contents with a new fragment that has
 * empty arguments.
 */
package link.parent_side.calendar.overview

import android.content.pm.ActivityInfo
import android.os.Bundle

import java.util.ArrayList

import link.babysdays.R
import link.general.models.MenuOption
import link.general.ui.activity.BaseViewActivity

class PushCalendarActivity : BaseViewActivity() {
    private var fragment: link.parent_side.calendar.overview.CalendarOverviewFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (isFinishing)
            return
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.activity_with_fragment)
        initUI()
    }

    private fun initUI() {
        fragment = link.parent_side.calendar.overview.CalendarOverviewFragment()
        val arguments = Bundle()
        fragment!!.arguments = arguments
        supportFragmentManager
          .beginTransaction()
          .replace(R.id.fragment_container, fragment!!)
          .commit()
        toolbar.hideMoreButton()
    }

    override fun getOptions(): ArrayList<MenuOption> {
        // Falls back to an empty list while no fragment exists or it reports null options, so this
        // method never returns null.
        if (fragment != null) {
            val fragmentOptions = fragment!!.options
            if (fragmentOptions != null) {
                return fragmentOptions
            }
        }
        return ArrayList()
    }

    override fun handleOptionSelection(optionId: Int) {
        if (fragment != null) {
            // Selections are dropped while no fragment has been created.
            fragment!!.handleOptionSelection(optionId)
        }
    }
}
