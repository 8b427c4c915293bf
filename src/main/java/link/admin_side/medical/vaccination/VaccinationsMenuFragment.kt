/*
 * Shows the vaccination submenu, where two clickable entries open either the general vaccination
 * overview or the per-child vaccination overview through the host activity's navigateTo.
 * onCreateView inflates the layout, makes this fragment the click listener for both entries, and
 * sets the shared toolbar title while hiding its more button.
 */
package link.admin_side.medical.vaccination

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import link.admin_side.mainmenu.MainMenuAdminActivity
import link.admin_side.mainmenu.SubMenuFragment
import link.admin_side.medical.vaccination.children_vaccin.ChildVaccinationOverviewFragment
import link.admin_side.medical.vaccination.overview.VaccinationOverviewFragment
import link.babysdays.R

class VaccinationsMenuFragment : SubMenuFragment(), View.OnClickListener {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.activity_vaccination_menu, null)
        initUI(v)

        // Update the top bar
        val act: MainMenuAdminActivity? = activity as? MainMenuAdminActivity
        // The safe cast and ?. make the toolbar update do nothing when the host is not
        // MainMenuAdminActivity or has no toolbar, instead of crashing.
        act?.toolbar?.run {
            setText(getString(R.string.menu_medical_vaccinations))
            hideMoreButton()
        }
        return v
    }

    private fun initUI(v: View) {
        // Bind OnClicks
        v.findViewById<View>(R.id.activity_medical_vaccination_general).setOnClickListener(this)
        v.findViewById<View>(R.id.activity_medical_vaccination_general_child).setOnClickListener(this)
    }

    override fun onClick(clickedView: View) {
        // For navigation requires MainMenuAdminActivity
        val activity = activity as? MainMenuAdminActivity

        // Any other view id falls through silently; when the host is not MainMenuAdminActivity,
        // both branches also do nothing.
        when (clickedView.id) {
            R.id.activity_medical_vaccination_general ->
                activity?.navigateTo(VaccinationOverviewFragment())
            R.id.activity_medical_vaccination_general_child ->
                activity?.navigateTo(ChildVaccinationOverviewFragment())
        }
    }

    companion object {
        const val vaccinations_overview = "vaccinations_overview"
        const val child_vaccinations_overview = "child_vaccinations_overview"
    }
}
