/*
 * Shows a bottom sheet of menu rows built from BottomMenuItem entries and reports the tapped row's
 * id to a BottomMenuClickListener. newInstance supplies the items and listener, and onCreateView
 * inflates one TextView row per item with the item's id in its tag. onSaveInstanceState keeps the
 * items for recreation, and onClick dismisses the sheet before it notifies the listener. The class
 * is open, so subclasses inherit this flow.
 */
package link.general.ui.activity

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.io.Serializable
import kotlin.jvm.JvmStatic
import link.babysdays.R
import link.general.models.BottomMenuItem
import link.general.utils.getDrawableCompat
import link.general.utils.getThemeColor

open class BottomMenuFragment : BottomSheetDialogFragment(), View.OnClickListener {

    /**
     * Notified with the id of the tapped row; while it is null, taps only dismiss the sheet.
     */
    private var itemClickListener: BottomMenuClickListener? = null
    private var menuItems: ArrayList<BottomMenuItem> = ArrayList()

    override fun getTheme(): Int = R.style.BottomSheetDialogTheme
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog  = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.setOnShowListener { d ->
            val d  = d as BottomSheetDialog
            val bottomSheet: FrameLayout? =  d.findViewById(link.babysdays.R.id.design_bottom_sheet)
            // If the container is not found, the sheet keeps its default state and is not
            // expanded.
            bottomSheet?.let { BottomSheetBehavior.from(it).state = BottomSheetBehavior.STATE_EXPANDED }
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Items passed through newInstance take priority; saved items are read only while the list
        // is still empty.
        if (menuItems.isEmpty() && savedInstanceState != null && savedInstanceState.containsKey(EXTRAS_KEY_MENU_ITEMS)) {
            menuItems = savedInstanceState.getSerializable(EXTRAS_KEY_MENU_ITEMS) as ArrayList<BottomMenuItem>
        }
        val v = inflater.inflate(R.layout.fragment_bottom_menu, container, false) as ViewGroup
        menuItems.forEach { data ->
            val item = inflater.inflate(R.layout.fragment_bottom_menu_item, v, false) as TextView
            // A stringRes of 0 means there is no resource, so the plain title is shown; for
            // example, stringRes 0 with title "Edit" shows "Edit".
            item.text = if (data.stringRes == 0) data.title else getString(data.stringRes)
            // Icons are optional, and an iconRes of 0 leaves the row without a start drawable. A
            // nonzero tintColor colors both the icon and the text; otherwise only the icon gets
            // the theme color and the text keeps its layout color.
            if (data.iconRes != 0){
                var d = getDrawableCompat(item.context, data.iconRes)
                if (data.tintColor != 0) {
                    d.setTint(data.tintColor)
                    item.setTextColor(data.tintColor)
                } else d.setTint(item.getThemeColor(R.attr._Spoiler_text)) // Tint для иконок
                item.setCompoundDrawablesRelativeWithIntrinsicBounds(d, null, null, null);
            }

            // Marks the current choice with the theme's spoiler background; unselected rows keep
            // the layout background.
            if (data.isSelected) item.setBackgroundColor(item.getThemeColor(R.attr._Spoiler_background))

            // The tag holds the item id, which onClick casts back to Int.
            item.tag = data.id
            v.addView(item)
            item.setOnClickListener(this)
        }
        return v
    }

    override fun onClick(tv: View) {
        // Dismisses first and then notifies, so the listener runs after the sheet has been asked
        // to close.
        dismiss()
        itemClickListener?.onMenuItemClicked(tv.tag as Int)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putSerializable(EXTRAS_KEY_MENU_ITEMS, menuItems)
        super.onSaveInstanceState(outState)
    }

    companion object {
        const val TAG = "BottomMenuFragment"
        const val EXTRAS_KEY_MENU_ITEMS = "BottomDialogFragmentMenuItems"

        @JvmStatic
        fun <T : Serializable?> newInstance(items: ArrayList<BottomMenuItem>, listener: BottomMenuClickListener): BottomMenuFragment {
            val fragment = BottomMenuFragment()
            fragment.menuItems = items
            fragment.itemClickListener = listener
            return fragment
        }
    }
}
