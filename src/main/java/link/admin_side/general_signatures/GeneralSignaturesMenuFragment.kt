/*
 * Admin submenu screen that shows two buttons: one opens the signature forms overview and the
 * other opens the templates overview. On view creation it sets the host toolbar title and hides
 * the toolbar's more button. Clicks from both buttons go to the single onClick handler, which
 * hands the chosen fragment to the host activity's navigateTo.
 */
package link.admin_side.general_signatures

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import link.admin_side.general_signatures.overview.GeneralSignaturesOverviewFragment
import link.admin_side.general_signatures.overview.TemplatesOverviewFragment
import link.admin_side.mainmenu.MainMenuAdminActivity
import link.admin_side.mainmenu.SubMenuFragment
import link.babysdays.R

class GeneralSignaturesMenuFragment : SubMenuFragment(), View.OnClickListener {

    companion object {
        const val signatures_overview = "signatures_overview"
        const val templates_overview = "templates_overview"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val v: View = inflater.inflate(R.layout.activity_general_signature_menu, null)
        initUI(v)
        (activity as MainMenuAdminActivity?)?.let {
            it.toolbar?.let {
                it.setText(getString(R.string.menu_legal_generalSignatures_toolbar));
                it.hideMoreButton()
            }
        }
        return v

    }

    private fun initUI(v: View) {
        v.findViewById<View>(R.id.general_signatures_forms_btn).setOnClickListener(this)
        v.findViewById<View>(R.id.general_signatures_templates_btn).setOnClickListener(this)

    }

    /**
     * Any other view id falls through the when and does nothing. A null host activity also makes
     * the click a no-op.
     */
    override fun onClick(clickedView: View){
        val activity = activity as MainMenuAdminActivity?
        when (clickedView.id) {
            R.id.general_signatures_forms_btn -> activity?.navigateTo(GeneralSignaturesOverviewFragment())
            R.id.general_signatures_templates_btn -> activity?.navigateTo(TemplatesOverviewFragment())
        }
    }


}
