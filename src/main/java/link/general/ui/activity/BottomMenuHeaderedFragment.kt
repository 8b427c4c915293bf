/*
 * Shows a bottom sheet of menu rows, as BottomMenuFragment does, with an optional header row above
 * them. newInstance supplies the items, the listener and an ISorted. onCreateView fills the header
 * from that ISorted only when it is a BaseExpandableItem, then adds one TextView per item with the
 * item's id in its tag. onClick dismisses the sheet and then reports that id, and
 * onSaveInstanceState keeps only the items.
 */
package link.general.ui.activity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import java.io.Serializable
import kotlin.jvm.JvmStatic
import link.babysdays.R
import link.general.models.BottomMenuItem
import link.general.ui.adapter.BaseExpandableItem
import link.general.ui.interfaces.ISorted
import link.general.ui.view.LeftIconSpoiler
import link.general.utils.getDrawableCompat
import link.general.utils.getThemeColor

class BottomMenuHeaderedFragment : BottomSheetDialogFragment(), View.OnClickListener {

    private var itemClickListener: BottomMenuClickListener? = null
    /**
     * Source of the header. Only a BaseExpandableItem fills it; any other ISorted, or null, leaves
     * the header as the layout defines it.
     */
    private var spoiler: ISorted? = null
    private var menuItems: ArrayList<BottomMenuItem> = ArrayList()

    override fun getTheme(): Int = R.style.BottomSheetDialogTheme

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Items passed through newInstance take priority; saved items are read only while the list
        // is still empty.
        if (menuItems.isEmpty() && savedInstanceState != null && savedInstanceState.containsKey(EXTRAS_KEY_MENU_ITEMS)) {
            menuItems = savedInstanceState.getSerializable(EXTRAS_KEY_MENU_ITEMS) as ArrayList<BottomMenuItem>
        }
        val v = inflater.inflate(R.layout.fragment_bottom_sorting_menu, container, false) as ViewGroup
        val lis = v.findViewById<LeftIconSpoiler>(R.id.bottom_sorting_dialog_lis)
        spoiler?.let { li ->
            if (li is BaseExpandableItem<*>)
            {
                // The header is made visible only in this branch.
                lis.visibility = View.VISIBLE

                lis.setBackgroundColor(lis.getThemeColor(R.attr._Background_primary))
                lis.text = li.spoilerTitle
                // Icon order: a non-blank image string is loaded first, otherwise a nonzero
                // resource is used; with neither, no icon is set here.
                if (li.spoilerImage.isNotBlank())
                    lis.loadIcon(li.spoilerImage)
                else if (li.spoilerImageRes !=0)
                    lis.setIconDrawable(li.spoilerImageRes)
            }
        }
        // Rows follow the header in item order; unlike BottomMenuFragment, this class does not
        // highlight a selected row.
        menuItems.forEach { data ->
            val item = inflater.inflate(R.layout.fragment_bottom_menu_item, v, false) as TextView
            // A stringRes of 0 falls back to the plain title.
            item.text = if (data.stringRes == 0) data.title else getString(data.stringRes)
            // An iconRes of 0 means no icon. A nonzero tintColor colors both the icon and the
            // text, and otherwise only the icon takes the theme color.
            if (data.iconRes != 0){
                var d = getDrawableCompat(item.context, data.iconRes)
                if (data.tintColor != 0) {
                    d.setTint(data.tintColor)
                    item.setTextColor(data.tintColor)
                } else d.setTint(item.getThemeColor(R.attr._Spoiler_text)) // Tint для иконок
                item.setCompoundDrawablesRelativeWithIntrinsicBounds(d, null, null, null);
            }
            // onClick casts this tag back to the Int id.
            item.tag = data.id
            v.addView(item)
            item.setOnClickListener(this)
        }
        return v
    }

    override fun onClick(tv: View) {
        // The sheet is asked to close before the listener receives the id.
        dismiss()
        itemClickListener?.onMenuItemClicked(tv.tag as Int)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Only the items are saved; the header source and listener come from newInstance alone.
        outState.putSerializable(EXTRAS_KEY_MENU_ITEMS, menuItems)
        super.onSaveInstanceState(outState)
    }

    companion object {
        /**
         * Uses the same TAG and item key strings as BottomMenuFragment.
         */
        const val TAG = "BottomMenuFragment"
        const val EXTRAS_KEY_MENU_ITEMS = "BottomDialogFragmentMenuItems"

        @JvmStatic
        fun <T : Serializable?> newInstance(items: ArrayList<BottomMenuItem>, listener: BottomMenuClickListener, spoiler: ISorted): BottomMenuHeaderedFragment {
            val fragment = BottomMenuHeaderedFragment()
            fragment.menuItems = items
            fragment.itemClickListener = listener
            fragment.spoiler = spoiler
            return fragment
        }
    }
}
