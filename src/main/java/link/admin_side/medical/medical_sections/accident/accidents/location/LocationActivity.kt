/*
 * Hosts the accident overview fragment in portrait orientation. It passes along the location that
 * arrived in the launching intent and switches off the fragment's floating button. onCreate stops
 * early when the activity is already finishing after super.onCreate. initUI adds the fragment only
 * once, so a recreated activity keeps its restored instance instead of stacking a second one.
 */
package link.admin_side.medical.medical_sections.accident.accidents.location

import android.content.pm.ActivityInfo
import android.os.Bundle

import link.admin_side.medical.medical_sections.accident.AccidentMedicalOverviewFragment
import link.babysdays.R
import link.general.ui.activity.ActivityNavigateMoxy

private const val TAG = "AccidentMedicalOverviewFragment"

class LocationActivity : ActivityNavigateMoxy() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // If super.onCreate left the activity finishing, nothing is set up, so no layout or
        // fragment is attached to an activity that is going away.
        if (isFinishing) return

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.activity_with_fragment)

        initUI()
    }

    private fun initUI() {
        if (supportFragmentManager.findFragmentByTag(TAG) != null) return
        val fragment = AccidentMedicalOverviewFragment()
        val args = Bundle()

        // The extra is copied exactly as received; when the intent lacks it, null is stored under
        // the key.
        args.putSerializable(
            AccidentMedicalOverviewFragment.LOCATION_EXTRAS,
            intent.getSerializableExtra(AccidentMedicalOverviewFragment.LOCATION_EXTRAS)
        )
        args.putBoolean(AccidentMedicalOverviewFragment.EXTRAS_KEY_FAB_VISIBILITY, false)

        fragment.arguments = args

        // Added only when no instance is already present under this tag.
        supportFragmentManager.beginTransaction().add(
            R.id.fragment_container, fragment, TAG
        ).commit()
    }

}
