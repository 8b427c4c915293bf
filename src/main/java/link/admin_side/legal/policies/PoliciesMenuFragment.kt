/*
 * Shows the legal policies submenu and turns each of its seven buttons into navigation. List and
 * overview screens open as fragments inside the admin main menu activity, while the add screens
 * start their own activities. onCreateView inflates the layout, sets the action bar title and
 * hides the toolbar's more button. It then calls initUI, which registers this fragment as the
 * click listener on every button, so onClick can route by view id. Every destination receives a
 * "policies" flag set to true, either in its fragment arguments or as an intent extra.
 */
package link.admin_side.legal.policies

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
import link.general.ui.activity.ActivityNavigateMoxy

class PoliciesMenuFragment : SubMenuFragment(), View.OnClickListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflating with a null parent drops the layout root's own layout parameters; the fragment
        // manager attaches the returned view.
        val view = inflater.inflate(R.layout.fragment_policies_menu, null)
        (activity as ActivityNavigateMoxy?)?.apply {
            setTextToActionBar(R.string.menu_legal_policies)
            toolbar.hideMoreButton()
        }
        initUI(view)
        return view
    }

    /**
     * Each id must exist in fragment_policies_menu, otherwise findViewById returns null and
     * setOnClickListener throws NullPointerException.
     */
    private fun initUI(view: View) {
        view.findViewById<View>(R.id.activity_policies_assign).setOnClickListener(this)
        view.findViewById<View>(R.id.activity_policies_add).setOnClickListener(this)
        view.findViewById<View>(R.id.activity_policies_view).setOnClickListener(this)
        view.findViewById<View>(R.id.activity_policies_category_add).setOnClickListener(this)
        view.findViewById<View>(R.id.activity_policies_view_categories).setOnClickListener(this)
        view.findViewById<View>(R.id.activity_policies_add_group).setOnClickListener(this)
        view.findViewById<View>(R.id.activity_policies_view_groups).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // navigateTo and startActivity are skipped through the safe calls when the fragment has no
        // activity.
        val activity = activity as MainMenuAdminActivity?
        val bundle = Bundle()
        bundle.putBoolean("policies", true)
        // The when is a statement, so a click on an id without a branch does nothing.
        when (v.id) {
            R.id.activity_policies_assign -> activity?.navigateTo(PermissionOverviewFragment().apply {
                arguments = bundle
            })
            R.id.activity_policies_add -> {
                val intent = Intent(activity, PermissionAddEditActivity::class.java).apply {
                    putExtra("policies", true)
                }
                activity?.startActivity(intent)
            }
            R.id.activity_policies_view -> activity?.navigateTo(PermissionViewFragment().apply {
                arguments = bundle
            })
            R.id.activity_policies_category_add -> {
                val intent = Intent(activity, AddEditCategoryActivity::class.java).apply {
                    putExtra("policies", true)
                }
                activity?.startActivity(intent)
            }
            R.id.activity_policies_view_categories -> activity?.navigateTo(ViewCategoryFragment().apply {
                arguments = bundle
            })
            R.id.activity_policies_add_group -> {
                val intent = Intent(activity, AddEditGroupActivity::class.java).apply {
                    putExtra("policies", true)
                }
                activity?.startActivity(intent)
            }
            R.id.activity_policies_view_groups -> activity?.navigateTo(ViewPermissionGroupFragment().apply {
                arguments = bundle
            })
        }
    }

    companion object {
        const val categories_view = "categories_view"
        const val groups_view = "groups_view"
        const val policies_assign = "policies_assign"
        const val policies_view = "policies_view"
    }
}
