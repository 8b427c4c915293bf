/*
 * Shows a bottom sheet dialog listing strings as tappable rows, and reports each tapped row's
 * text, its index and an optional data bundle to an IHelpersSelector. The sheet closes after a tap
 * unless multiselect is on. The newInstance factories set fields straight on a fresh instance.
 * onSaveInstanceState writes the list, bundle, title and flags, and onCreateView reads them back
 * before building one row per item. onCreateDialog forces the sheet fully open once it is shown,
 * and the title and done button appear only when set.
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
import link.general.ui.interfaces.IHelpersSelector

class BottomHelpersFragment: BottomSheetDialogFragment(), View.OnClickListener {

    /**
     * One row is built per entry, in list order, and an entry's position here is the index later
     * passed to the listener; duplicate strings still get separate rows with distinct indices.
     */
    private var menuItems: ArrayList<String> = arrayListOf()
    /**
     * While this is null, a row tap reports nothing and only dismisses the sheet, unless
     * multiselect is on.
     */
    private var itemClickListener: IHelpersSelector? = null
    private var title: String? = null
    private var isButtonEnabled: Boolean = false
    /**
     * When true, a row tap leaves the sheet open so several rows can be picked in one showing; the
     * done button is then one way to close it.
     */
    private var isMultiselect:Boolean = false
    /**
     * Handed back unchanged as the third argument of every onHelperSelected call; it stays null
     * for factories that take no bundle.
     */
    private var dataBundle: Bundle? = null
    private var popupType: Int? = null

    /**
     * Only read in onCreateView, so it must be called before the view is built; a non-null title
     * in saved state overrides it.
     */
    fun setTitle(popupTitle: String): Unit {
        title = popupTitle
    }

    /**
     * Like setTitle, this takes effect only if called before onCreateView, and a saved flag
     * overrides it on recreation.
     */
    fun setButtonEnabled(isEnabled: Boolean): Unit {
        isButtonEnabled = isEnabled
    }

    /**
     * The show listener runs after the dialog is laid out and pushes the sheet to STATE_EXPANDED,
     * so every row is visible at once rather than a partly shown sheet.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog

        dialog.setOnShowListener {  dialog ->
            val d = dialog as BottomSheetDialog
            // If the container is not found, the sheet is left in whatever state the behavior
            // chose.
            val bottomSheet = d.findViewById<FrameLayout>(link.babysdays.R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                val behavior = BottomSheetBehavior.from<View>(bottomSheet)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // A fresh instance from newInstance already has its list, so the saved list is used only
        // when the list is empty, as on a recreated instance; an empty list passed in on purpose
        // is also replaced if saved state exists.
        if (menuItems.isEmpty())
            if ( savedInstanceState != null ) {

                if (savedInstanceState.containsKey(EXTRAS_KEY_MENU_ITEMS))
                    menuItems = savedInstanceState.getSerializable(EXTRAS_KEY_MENU_ITEMS) as ArrayList<String>
            }

        // The item list, data bundle, title, button flag and multiselect flag survive recreation.
        // The listener is a plain field, so a recreated instance comes back without it.
        if ( dataBundle == null ) {
            if ( savedInstanceState != null &&
                savedInstanceState.containsKey(EXTRAS_KEY_DATA_BUNDLE) ) {
                dataBundle = savedInstanceState.getParcelable(EXTRAS_KEY_DATA_BUNDLE)
            }
        }

        if ( savedInstanceState != null ) {
            // The current field is the fallback each time: a missing or null saved title keeps the
            // field, and a missing boolean key keeps the field's value.
            title = savedInstanceState.getString(EXTRAS_KEY_TITLE) ?: title
            isButtonEnabled = savedInstanceState.getBoolean(EXTRAS_KEY_BUTTON_ENABLED, isButtonEnabled)
            isMultiselect = savedInstanceState.getBoolean(EXTRAS_KEY_MULTISELECT, isMultiselect)
        }

        val rootView: ViewGroup = inflater.inflate(R.layout.fragment_bottom_helpers, container, false) as ViewGroup
        val rowContainer: ViewGroup = rootView.findViewById(R.id.bottom_helpers_content)

        // For example, ["Bath", "Nap"] gives two rows tagged ("Bath", 0) and ("Nap", 1).
        for( (index, item) in menuItems.withIndex() ) {
            val menuItemView: View = inflater.inflate(R.layout.fragment_bottom_dialog_item, rowContainer, false)
            val iconView: View = menuItemView.findViewById(R.id.bottom_sheet_item_icon)
            val labelView: TextView = menuItemView.findViewById(R.id.bottom_sheet_item_label)

            labelView.text = item
            // Each item carries only text, so the icon slot is hidden on every row.
            iconView.visibility = View.GONE
            // The item text and its position are read back in onClick
            menuItemView.tag = item
            // View.setTag(int, Object) requires an application resource id as key, which is why a
            // string resource id is used here.
            menuItemView.setTag(R.string.view_tag_android, index)
            menuItemView.setOnClickListener(this)

            rowContainer.addView(menuItemView)
        }

        // When shown, the done button only dismisses; it reports nothing to the listener.
        if ( isButtonEnabled ) {
            val doneButton: View = rootView.findViewById(R.id.bottom_helpers_done_btn)
            doneButton.visibility = View.VISIBLE
            doneButton.setOnClickListener {
                dismiss()
            }
        }

        // The title and its divider line are shown together, and only for a non-null, non-empty
        // title.
        if ( !title.isNullOrEmpty() ) {
            val titleView: TextView = rootView.findViewById(R.id.bottom_helpers_title)
            titleView.visibility = View.VISIBLE
            titleView.text = title
            val lineView = rootView.findViewById<View>(R.id.bottom_helpers_title_line)
            lineView.visibility = View.VISIBLE
        }

        return rootView
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // ArrayList<String> is Serializable; a null dataBundle is written as null and read back as
        // null.
        outState.putSerializable(EXTRAS_KEY_MENU_ITEMS, this.menuItems)
        outState.putParcelable(EXTRAS_KEY_DATA_BUNDLE, this.dataBundle)
        outState.putString(EXTRAS_KEY_TITLE, this.title)
        outState.putBoolean(EXTRAS_KEY_BUTTON_ENABLED, this.isButtonEnabled)
        outState.putBoolean(EXTRAS_KEY_MULTISELECT, this.isMultiselect)
        super.onSaveInstanceState(outState)
    }

    /**
     * Only rows use this listener, because the done button has its own lambda. The listener is
     * called before dismiss, so it sees the sheet still attached.
     */
    override fun onClick(tv: View) {
        itemClickListener?.let { listener ->
            listener.onHelperSelected(tv.tag as Serializable, tv.getTag(R.string.view_tag_android) as Int, dataBundle)
        }
        if ( !isMultiselect )
            dismiss()
    }

    companion object {
        const val TAG:String = "BottomHelpersFragment"
        /**
         * These two keys are public, the rest private, though all five are written on save.
         */
        const val EXTRAS_KEY_MENU_ITEMS:String = "BottomDialogFragmentMenuItems"
        const val EXTRAS_KEY_DATA_BUNDLE:String = "BottomDialogFragmentDataBundle"
        private const val EXTRAS_KEY_TITLE:String = "BottomDialogFragmentTitle"
        private const val EXTRAS_KEY_BUTTON_ENABLED:String = "BottomDialogFragmentButtonEnabled"
        private const val EXTRAS_KEY_MULTISELECT:String = "BottomDialogFragmentMultiselect"

        /**
         * Plain list: no title, no done button, single select, and a null data bundle.
         */
        @JvmStatic
        fun newInstance (
            items: ArrayList<String>,
            listener: IHelpersSelector
        ) : BottomHelpersFragment {
            val fragment = BottomHelpersFragment()
            fragment.menuItems = items
            fragment.itemClickListener = listener
            return fragment
        }

        /**
         * The defaulted flags come before the required title and bundle, so Kotlin callers must
         * pass title and bundle by name to skip them; Java callers see every parameter.
         */
        @JvmStatic
        fun newInstance (
            items: ArrayList<String>,
            listener: IHelpersSelector,
            isButtonEnabled: Boolean = false,
            isMultiselect: Boolean = false,
            title: String?,
            bundle: Bundle
        ) : BottomHelpersFragment {
            val fragment = BottomHelpersFragment()
            fragment.menuItems = items
            fragment.itemClickListener = listener
            fragment.isButtonEnabled = isButtonEnabled
            fragment.isMultiselect = isMultiselect
            fragment.title = title
            fragment.dataBundle = bundle
            return fragment
        }

        /**
         * Titled list with a data bundle; the done button is off and a tap dismisses.
         */
        @JvmStatic
        fun newInstance (
            items: ArrayList<String>,
            listener: IHelpersSelector,
            title: String?,
            bundle: Bundle
        ) : BottomHelpersFragment {
            val fragment = BottomHelpersFragment()
            fragment.menuItems = items
            fragment.itemClickListener = listener
            fragment.title = title
            fragment.dataBundle = bundle
            return fragment
        }

        /**
         * Untitled list with no data bundle, where only the done button can be switched on.
         */
        @JvmStatic
        fun newInstance (
            items: ArrayList<String>,
            listener: IHelpersSelector,
            isButtonEnabled: Boolean = false
        ) : BottomHelpersFragment {
            val fragment = BottomHelpersFragment()
            fragment.menuItems = items
            fragment.itemClickListener = listener
            fragment.isButtonEnabled = isButtonEnabled
            return fragment
        }

        /**
         * Titled list without a data bundle; a null or empty title leaves the title row hidden.
         */
        @JvmStatic
        fun newInstance (
            items: ArrayList<String>,
            listener: IHelpersSelector,
            title: String?
        ) : BottomHelpersFragment {
            val fragment = BottomHelpersFragment()
            fragment.menuItems = items
            fragment.itemClickListener = listener
            fragment.title = title
            return fragment
        }
    }
}
