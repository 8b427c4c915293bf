/*
 * Shows the contracts submenu inside the admin main menu. It inflates a layout with two buttons,
 * sets the host's toolbar title and hides its more button. A tap asks the host
 * MainMenuAdminActivity to navigate to a fresh contract overview or default-contracts overview
 * fragment. The fragment listens to both buttons itself, so onClick dispatches on the clicked
 * view's id.
 */
package link.admin_side.contracts

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import link.admin_side.contracts.overview.ContractOverviewFragment
import link.admin_side.contracts.overview.DefaultContractsOverviewFragment
import link.admin_side.mainmenu.MainMenuAdminActivity
import link.admin_side.mainmenu.SubMenuFragment
import link.babysdays.R

class ContractsAdminMenuFragment : SubMenuFragment(), View.OnClickListener {
    companion object {
        const val contracts_admin_overview = "contracts_admin_overview"
        const val default_contracts_admin_overview = "default_contracts_admin_overview"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = inflater.inflate(R.layout.activity_contracts_menu, null)

        initUI(root)
        (activity as MainMenuAdminActivity?)?.toolbar?.apply {
            setText(getString(R.string.menu_contracts_overview))
            hideMoreButton()
        }

        return root
    }

    private fun initUI(view: View) {
        view.findViewById<View>(R.id.contracts_btn).setOnClickListener(this)
        view.findViewById<View>(R.id.default_contracts_btn).setOnClickListener(this)
    }

    override fun onClick(clickedView: View) {
        val activity = (activity as MainMenuAdminActivity?)

        when (clickedView.id) {
            R.id.contracts_btn -> activity?.navigateTo(ContractOverviewFragment())
            R.id.default_contracts_btn -> activity?.navigateTo(DefaultContractsOverviewFragment())
        }
    }
}
