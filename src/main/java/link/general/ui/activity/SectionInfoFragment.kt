/*
 * Shows a title and a body text in a bottom sheet dialog with a single button that closes it.
 * newInstance puts both strings straight into fields rather than into fragment arguments.
 * onSaveInstanceState therefore writes them to the state bundle, and onCreateView reads them back
 * when a recreated instance finds its fields empty. onCreateDialog opens the sheet to full height
 * each time it is shown.
 */
package link.general.ui.activity

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import link.babysdays.R

open class SectionInfoFragment : BottomSheetDialogFragment() {

    private var sectionTitle: String? = null
    private var sectionInfo: String? = null
    private var popupType: Int = 0

    /**
     * The show listener runs once the sheet view exists, so setting STATE_EXPANDED there opens it
     * fully instead of at its partial peek height. If no design_bottom_sheet view is found, the
     * sheet keeps its default state.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        val d = dialog as BottomSheetDialog
        d.setOnShowListener(DialogInterface.OnShowListener { dialog ->
            val bottomSheetDialog = dialog as BottomSheetDialog
            val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_EXPANDED
            }
        })
        return d
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A fragment recreated by the system starts with null fields, so the values come from the
        // saved bundle. Fields already set by newInstance are kept as they are.
        if (sectionTitle.isNullOrEmpty() && savedInstanceState != null) {
            if (savedInstanceState.containsKey(EXTRAS_KEY_TITLE)) sectionTitle = savedInstanceState.getString(EXTRAS_KEY_TITLE)
        }
        if (sectionInfo.isNullOrEmpty() && savedInstanceState != null) {
            if (savedInstanceState.containsKey(EXTRAS_KEY_INFO)) sectionInfo = savedInstanceState.getString(EXTRAS_KEY_INFO)
        }

        val v = inflater.inflate(R.layout.fragment_section_info, container, false) as ViewGroup
        v.findViewById<TextView>(R.id.section_info_title).text = sectionTitle
        v.findViewById<TextView>(R.id.section_info_tv).text = sectionInfo
        v.findViewById<View>(R.id.section_info_btn).setOnClickListener { dismiss() }
        return v
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Both keys are written even when the value is null.
        outState.putString(EXTRAS_KEY_TITLE, sectionTitle)
        outState.putString(EXTRAS_KEY_INFO, sectionInfo)
        super.onSaveInstanceState(outState)
    }

    override fun getTheme(): Int = R.style.BottomInfoDialogTheme

    companion object {
        const val EXTRAS_KEY_INFO = "sectionInfo"
        const val EXTRAS_KEY_TITLE = "sectionTitle"
        const val TAG = "SectionInfoFragment"
        @JvmStatic
        fun newInstance(title: String, info: String) = SectionInfoFragment().apply {
            sectionTitle = title
            sectionInfo = info
        }

    }
}
