/*
 * Shows the sorting options for one sorted list in a bottom sheet, with an optional header that
 * carries that list's title and icon. newInstance hands over the options, the IOptionsMenu
 * listener and the ISorted target. onCreateDialog forces the sheet fully expanded when it is
 * shown, and onCreateView builds one row per option, tagging each row with its SortingType.
 * onClick reads that tag, records the new type on the target, calls the listener and then
 * dismisses. Only the options list goes into the Bundle.
 */
package link.general.ui.activity

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import link.babysdays.R
import link.general.models.BottomSheetDialogItem
import link.general.models.SortingType
import link.general.ui.interfaces.IOptionsMenu
import link.general.ui.interfaces.ISorted
import link.general.ui.view.LeftIconSpoiler
import link.general.utils.ImageUtils

class BottomSortingFragment : BottomSheetDialogFragment(), View.OnClickListener {

    /**
     * Neither this nor itemClickListener is saved, so after recreation both are null; onClick then
     * skips the sort call and only dismisses.
     */
    private var spoilerToSort: ISorted? = null
    private var menuItems: ArrayList<SortingType> = ArrayList()
    private var itemClickListener: IOptionsMenu? = null
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Once the dialog is shown, its design_bottom_sheet container is switched to the expanded
        // state, so the sheet opens at full height rather than its collapsed height.
        dialog.setOnShowListener { d: DialogInterface ->
            val bottomSheetDialog = d as BottomSheetDialog
            val bottomSheet = bottomSheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
            bottomSheet?.let {
                val behavior = BottomSheetBehavior.from(it)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        return dialog
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Options are restored from the Bundle only when newInstance supplied none, as happens
        // after the system recreates the fragment.
        if (menuItems.isEmpty() && savedInstanceState != null && savedInstanceState.containsKey(EXTRAS_KEY_MENU_ITEMS)) {
            menuItems = savedInstanceState.getSerializable(EXTRAS_KEY_MENU_ITEMS) as ArrayList<SortingType>
        }
        val layout = inflater.inflate(R.layout.fragment_bottom_sorting_menu, container, false) as ViewGroup
        val spoiler = layout.findViewById<LeftIconSpoiler>(R.id.bottom_sorting_dialog_lis)
        spoiler.showDividers = LinearLayout.SHOW_DIVIDER_END
        spoilerToSort?.let { spoilerToSort ->
            if (!spoilerToSort.getSpoilerTitle().isNullOrEmpty()) {
                spoiler.visibility = View.VISIBLE
                spoiler.setBackgroundColor(ImageUtils.getThemeColor(spoiler, R.attr._Background_primary))
                spoiler.text = spoilerToSort.getSpoilerTitle()
                if (spoilerToSort.getSpoilerImage().isNotBlank()) {
                    spoiler.loadIcon(spoilerToSort.getSpoilerImage())
                } else if (spoilerToSort.getSpoilerImageRes() != 0) {
                    // Only the sort-by icon is tinted with the theme ink colour, and other
                    // resource icons are drawn unchanged.
                    if (spoilerToSort.getSpoilerImageRes() == BottomSheetDialogItem.sortBy.iconRes)
                        spoiler.setIconDrawableWithTheme(spoilerToSort.getSpoilerImageRes(), R.attr._Ink_primary_87)
                    else
                        spoiler.setIconDrawable(spoilerToSort.getSpoilerImageRes())
                }
            }
        }
        for (sortingType in menuItems) {
            val sortingItemView = inflater.inflate(R.layout.fragment_bottom_dialog_item, layout, false)
            val menuIcon = sortingItemView.findViewById<ImageView>(R.id.bottom_sheet_item_icon)
            val menuText = sortingItemView.findViewById<TextView>(R.id.bottom_sheet_item_label)
            menuText.text = getString(sortingType.id)
            menuIcon.visibility = View.GONE
            // The currently selected option is marked with the brand background colour.
            if (sortingType.isSelected)
                sortingItemView.setBackgroundColor(ImageUtils.getThemeColor(sortingItemView, R.attr._Brand_secondary))
            // The tag carries the option to onClick, which casts it back to SortingType.
            sortingItemView.tag = sortingType
            sortingItemView.setOnClickListener(this)
            layout.addView(sortingItemView)
        }
        return layout
    }
    override fun onClick(tv: View?) {
        val menuItem = tv!!.tag as SortingType
        // The listener is called only when the option differs from the current one, so tapping the
        // option already selected just dismisses.
        if (spoilerToSort?.sortingType == null || menuItem != spoilerToSort?.sortingType) {
            spoilerToSort?.sortingType = menuItem
            itemClickListener?.sort(menuItem, spoilerToSort!!)
        }
        dismiss()
    }
    override fun onSaveInstanceState(outState: Bundle) {
        // Only the options are saved, so the header target and the listener must come from
        // newInstance.
        outState.putSerializable(EXTRAS_KEY_MENU_ITEMS, menuItems)
        super.onSaveInstanceState(outState)
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    companion object {
        const val TAG = "BottomSortingFragment"
        const val EXTRAS_KEY_MENU_ITEMS = "BottomDialogFragmentMenuItems"
        @JvmStatic
        fun newInstance(items: ArrayList<SortingType>, listener: IOptionsMenu, spoiler: ISorted): BottomSortingFragment {
            val bottomSortingFragment = BottomSortingFragment()
            bottomSortingFragment.menuItems = items
            bottomSortingFragment.itemClickListener = listener
            bottomSortingFragment.spoilerToSort = spoiler
            return bottomSortingFragment
        }
    }
}
