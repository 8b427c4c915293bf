/*
 * Shows a list of FilterType entries as rows in a bottom sheet that opens fully expanded, and
 * reports each tapped entry to a FilterItemClickListener. In single-select mode a tap flips the
 * entry's selected flag, notifies the listener and closes the sheet. In multiselect mode the sheet
 * stays open and the row's background follows the flag. The entries and the mode come from
 * newInstance and are saved with the instance state, while the listener is looked up again from
 * the parent after recreation.
 */
package link.general.ui.activity

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import java.io.Serializable

import link.babysdays.R
import link.general.models.FilterType
import link.general.utils.ImageUtils

class BottomFilterFragment : BottomSheetDialogFragment(), View.OnClickListener {
    private var isMultiselect: Boolean = false
    private var itemClickListener: FilterItemClickListener? = null
    private var menuItems = ArrayList<FilterType>()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
       //open bottom dialog fullSized
        val dialog = super.onCreateDialog(savedInstanceState)
                as BottomSheetDialog

        // The sheet's container view can be found only once the dialog is shown, so expanding
        // waits for the show callback instead of leaving the sheet at its collapsed peek height.
        dialog.setOnShowListener { di ->
            val bottomSheetDialog = di as BottomSheetDialog
            val bottomSheet = bottomSheetDialog
                .findViewById<FrameLayout>(R.id.design_bottom_sheet)
            bottomSheet?.let {
                BottomSheetBehavior.from(it).state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        return dialog
    }
    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // After recreation the list set by newInstance is empty, so it is restored from the saved
        // state along with the multiselect flag; the listener is taken from the parent fragment or
        // activity when either implements FilterItemClickListener.
        if(savedInstanceState != null){
            isMultiselect = savedInstanceState.getBoolean(EXTRAS_KEY_MULTISELECT, isMultiselect)
        }
        if(itemClickListener == null){
            itemClickListener = (parentFragment as? FilterItemClickListener) ?: (activity as? FilterItemClickListener)
        }
        if(menuItems.isEmpty() && savedInstanceState != null && savedInstanceState.containsKey(EXTRAS_KEY_MENU_ITEMS)){
            menuItems = savedInstanceState.getSerializable(EXTRAS_KEY_MENU_ITEMS) as ArrayList<FilterType>
        }


        // The inflated root itself serves as the row container, so the layout's root must be a
        // ViewGroup.
        val v = inflater.inflate(R.layout.fragment_bottom_menu, container, false)
        val itemContainer = v as ViewGroup
        for (filterItem in menuItems) {
            val item = inflater.inflate(R.layout.fragment_bottom_dialog_item, itemContainer, false)
            val iv = item.findViewById<ImageView>(R.id.bottom_sheet_item_icon)
            val tv = item.findViewById<TextView>(R.id.bottom_sheet_item_label)

            // A non-empty title wins; otherwise id is used as a string resource, so an entry
            // without a title must carry a valid string id.
            if(filterItem.title.isNullOrEmpty().not()) tv.text = filterItem.title
            else
            tv.text = getString(filterItem.id)

            iv.visibility = View.GONE
            // Only selected rows get a colour here; unselected rows keep the layout's background
            // until a multiselect tap sets the _Text_pole_background colour.
            if(filterItem.isSelected) item.setBackgroundColor(ImageUtils.getThemeColor(item,  R.attr._Spoiler_background))


            // The tag keeps the FilterType object itself, so onClick changes the same instance
            // held in menuItems and in the list passed to newInstance.
            item.tag = filterItem
            item.setOnClickListener(this@BottomFilterFragment)
            itemContainer.addView(item)
        }
        return itemContainer
    }

    override fun onClick(tv: View) {
        val filterItem = tv.tag as FilterType
        // The flag flips on every tap, even in single-select mode, e.g. tapping an already
        // selected entry sends it to the listener deselected before the sheet closes.
        filterItem.isSelected = !filterItem.isSelected
        itemClickListener?.onFilterSelected(filterItem )
        if(isMultiselect){
            tv.setBackgroundColor(if(filterItem.isSelected) ImageUtils.getThemeColor(tv, R.attr._Spoiler_background)
            else ImageUtils.getThemeColor(tv, R.attr._Text_pole_background))

        }
        else this.dismiss()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Saving the list after taps keeps the toggled flags; the listener is not saved and is
        // found again in onCreateView.
        outState.putSerializable(EXTRAS_KEY_MENU_ITEMS, menuItems)
        outState.putBoolean(EXTRAS_KEY_MULTISELECT, isMultiselect)
        super.onSaveInstanceState(outState)
    }

    companion object {
        const val TAG = "BottomFilterFragment"
        const val EXTRAS_KEY_MENU_ITEMS = "BottomDialogFragmentMenuItems"
        const val EXTRAS_KEY_MULTISELECT = "BottomDialogFragmentMultiselect"

        @JvmStatic
        fun <T : Serializable> newInstance( items: ArrayList<FilterType>,
                                           listener: FilterItemClickListener): BottomFilterFragment {
            val fragment = BottomFilterFragment()
            // The list is kept by reference, not copied; this overload leaves isMultiselect false,
            // which means single-select.
            fragment.menuItems = items
            fragment.itemClickListener = listener
            return fragment
        }

        @JvmStatic
        fun <T : Serializable> newInstance( items: ArrayList<FilterType>,
                                           listener: FilterItemClickListener,isMultiselect : Boolean): BottomFilterFragment {
            val fragment = BottomFilterFragment()
            fragment.menuItems = items
            fragment.itemClickListener = listener
            fragment.isMultiselect = isMultiselect

            return fragment
        }
    }
}
