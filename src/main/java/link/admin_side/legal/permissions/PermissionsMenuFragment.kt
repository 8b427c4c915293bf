/*
 * Shows the admin permissions sub-menu and routes each of its seven entries. The three view
 * entries and the assign entry replace the current screen through
 * MainMenuAdminActivity.navigateTo. The three add entries launch separate editor activities with
 * an Intent. onCreateView inflates the layout, sets the toolbar title and hides its more button,
 * and then calls initUI. initUI registers this fragment as the click listener for every entry, so
 * each tap arrives in onClick.
 */
package link.admin_side.legal.permissions

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import link.admin_side.legal.permissions.assign.overview.PermissionOverviewFragment
import link.admin_side.legal.permissions.category.AddEditCategoryActivity
import link.admin_side.legal.permissions.category.ViewCategoryFragment
import link.admin_side.legal.permissions.group.AddEditGroupActivity
import link.admin_side.legal.permissions.group.view.ViewPermissionGroupFragment
import link.admin_side.legal.permissions.permission.PermissionAddEditActivity
import link.admin_side.legal.permissions.permission.view.PermissionViewFragment
import link.admin_side.mainmenu.MainMenuAdminActivity
import link.admin_side.mainmenu.SubMenuFragment
import link.babysdays.R

@Suppress("unused")
class PermissionsMenuFragment : SubMenuFragment(), View.OnClickListener {

    /**
     * String keys whose values are the same as their own names.
     */
    companion object {

        const val permissions_view = "permissions_view"
        const val permissions_assign = "permissions_assign"
        const val groups_view = "groups_view"
        const val categories_view = "categories_view"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_permissions_menu, null)

        // The nullable cast tolerates a detached fragment whose activity is null, but it throws
        // ClassCastException if an activity of another type hosts this fragment.
        val mainMenuAdminActivity = activity as MainMenuAdminActivity?
        mainMenuAdminActivity?.toolbar?.setText(getString(R.string.menu_legal_permissions))
        mainMenuAdminActivity?.toolbar?.hideMoreButton()

        initUI(view)
        return view
    }


    /**
     * Each id registered here needs a matching branch in onClick, or taps on that entry are
     * ignored.
     */
    private fun initUI(view: View) {
        view.findViewById<View>(R.id.activity_permissions_assign).setOnClickListener(this)
        view.findViewById<View>(R.id.activity_permissions_add).setOnClickListener(this)
        view.findViewById<View>(R.id.activity_permissions_view).setOnClickListener(this)
        view.findViewById<View>(R.id.activity_permissions_add_category).setOnClickListener(this)
        view.findViewById<View>(R.id.activity_permissions_view_category).setOnClickListener(this)
        view.findViewById<View>(R.id.activity_permissions_add_group).setOnClickListener(this)
        view.findViewById<View>(R.id.activity_permissions_view_groups).setOnClickListener(this)
    }


    /**
     * The id of the tapped view picks the destination. Ids that no branch matches fall through the
     * when and do nothing.
     */
    override fun onClick(v: View) {
        val mainMenuAdminActivity = activity as MainMenuAdminActivity?

        when (v.id) {
            R.id.activity_permissions_assign -> mainMenuAdminActivity?.navigateTo(PermissionOverviewFragment())
            // Add entries open a separate activity instead of swapping fragments inside
            // MainMenuAdminActivity.
            R.id.activity_permissions_add -> {
                val intent = Intent(activity, PermissionAddEditActivity::class.java)
                mainMenuAdminActivity?.startActivity(intent)
            }
            R.id.activity_permissions_view -> mainMenuAdminActivity?.navigateTo(PermissionViewFragment())
            R.id.activity_permissions_add_category -> {
                val intent = Intent(activity, AddEditCategoryActivity::class.java)
                mainMenuAdminActivity?.startActivity(intent)
            }
            R.id.activity_permissions_view_category -> mainMenuAdminActivity?.navigateTo(ViewCategoryFragment())

            R.id.activity_permissions_view_groups -> mainMenuAdminActivity?.navigateTo(ViewPermissionGroupFragment())
            R.id.activity_permissions_add_group -> {
                val intent = Intent(activity, AddEditGroupActivity::class.java)
                mainMenuAdminActivity?.startActivity(intent)
            }
        }

    }

}
