/*
 * Shows the visitors settings sub-menu and routes its four buttons. The two add buttons start
 * separate manage activities, while the two overview buttons hand a new overview fragment to the
 * hosting admin activity's navigateTo. onCreateView inflates the layout, registers this fragment
 * as the one click listener for all buttons, and titles the host toolbar. The toolbar setup and
 * the navigation both go through the host cast to MainMenuAdminActivity, so they are skipped when
 * no activity is attached.
 */
package link.admin_side.setting.visitors

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import link.admin_side.mainmenu.MainMenuAdminActivity
import link.admin_side.mainmenu.SubMenuFragment
import link.admin_side.setting.visitors.regular.manage.RegularVisitorsManageActivity
import link.admin_side.setting.visitors.regular.overview.RegularVisitorOverviewFragment
import link.admin_side.setting.visitors.visitor.manage.VisitorsManageActivity
import link.admin_side.setting.visitors.visitor.overview.VisitorsOverviewFragment
import link.babysdays.R

class VisitorsMenuFragment : SubMenuFragment(), View.OnClickListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Inflated without a parent; the fragment framework attaches the view returned below.
        val view = inflater.inflate(R.layout.activity_visitors_menu, null)
        initUI(view)

        // A detached fragment has a null activity, which this nullable cast passes through so the
        // toolbar calls are skipped; a host of any other type would throw here.
        val actionBar = activity as MainMenuAdminActivity?
        actionBar?.toolbar?.setText(getString(R.string.menu_settings_visitors_toolbar))
        actionBar?.toolbar?.hideMoreButton()

        return view
    }

    private fun initUI(view: View) {
        view.findViewById<View>(R.id.visitors_conjoint_btn_overview).setOnClickListener(this)
        view.findViewById<View>(R.id.visitors_conjoint_btn_add_visitor).setOnClickListener(this)

        view.findViewById<View>(R.id.visitors_conjoint_overview_regular).setOnClickListener(this)
        view.findViewById<View>(R.id.visitors_conjoint_btn_add_regular).setOnClickListener(this)
    }

    /**
     * Every button registered in initUI lands here; the view id picks the target, and ids without
     * a branch are ignored.
     */
    override fun onClick(v: View) {
        val actionBar: MainMenuAdminActivity? = activity as MainMenuAdminActivity?
        when (v.id) {

            R.id.visitors_conjoint_btn_add_regular -> {
                val intent = Intent(activity, RegularVisitorsManageActivity::class.java)
                actionBar?.startActivity(intent)
            }

            R.id.visitors_conjoint_btn_add_visitor -> {
                val intent = Intent(activity, VisitorsManageActivity::class.java)
                actionBar?.startActivity(intent)
            }

            R.id.visitors_conjoint_btn_overview -> actionBar?.navigateTo(VisitorsOverviewFragment())

            R.id.visitors_conjoint_overview_regular -> actionBar?.navigateTo(RegularVisitorOverviewFragment())
        }
    }

    companion object {
        const val visitors_overview = "overview"
        const val visitors_add = "add_visitor"
        const val visitors_overview_regular = "overview_regular"
        const val visitors_add_regular = "add_regular"
    }
}
