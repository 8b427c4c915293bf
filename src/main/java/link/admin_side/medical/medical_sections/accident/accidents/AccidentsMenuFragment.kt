/*
 * Shows the admin's accidents submenu: it inflates the layout, sets the main toolbar title, hides
 * the toolbar's more button, and then routes taps on three entries. Two entries swap in fragments
 * through the host activity's navigateTo. The third entry starts LocationAddActivity as a separate
 * screen instead. The toolbar setup and every click rely on the host being a
 * MainMenuAdminActivity; when the fragment has no activity, these steps do nothing.
 */
package link.admin_side.medical.medical_sections.accident.accidents

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import link.admin_side.mainmenu.MainMenuAdminActivity
import link.admin_side.mainmenu.SubMenuFragment
import link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewFragment
import link.admin_side.medical.medical_sections.accident.accidents.location.LocationAddActivity
import link.admin_side.medical.medical_sections.accident.accidents.location.LocationFragment
import link.babysdays.R

class AccidentsMenuFragment : SubMenuFragment(), View.OnClickListener {

    companion object {
        const val accidents_overview = "accidents_overview"
        const val locations_overview = "locations_overview"
        const val locations_add = "add_locations"
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated with a null parent, so the container's layout params are not
        // applied; the fragment system attaches the returned view itself.
        val rootView = inflater.inflate(R.layout.activity_medical_accidents_menu, null)
        initUI(rootView)
        (activity as MainMenuAdminActivity?)?.toolbar?.let {
            it.setText(getString(R.string.menu_medical_accidents))
            it.hideMoreButton()
        }

        return rootView
    }

    private fun initUI(rootView: View) {
        // This fragment is the single listener for all three entries, and onClick tells them apart
        // by view id.
        rootView.findViewById<View>(R.id.activity_medical_accidents_general).setOnClickListener(this)
        rootView.findViewById<View>(R.id.activity_medical_locations_general).setOnClickListener(this)
        rootView.findViewById<View>(R.id.activity_medical_locations_add_general).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // The host is looked up on each tap rather than cached, so a detached fragment gets null
        // and the tap is ignored.
        val activity = activity as MainMenuAdminActivity?
        when (v.id) {
            R.id.activity_medical_accidents_general -> activity?.navigateTo(AccidentMedicalOverviewFragment())
            R.id.activity_medical_locations_general -> activity?.navigateTo(LocationFragment())
            // Unlike the other two entries, this one starts a new activity instead of replacing
            // the current fragment.
            R.id.activity_medical_locations_add_general -> activity?.startActivity(Intent(getActivity(), LocationAddActivity::class.java))
        }
    }
}
