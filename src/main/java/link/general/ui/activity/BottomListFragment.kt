/*
 * Generic bottom sheet that shows Serializable items in a ListView through BottomListAdapter and
 * reports each tapped position, with the sheet's popupType, to a BottomSheetClickListener. The
 * sheet closes after a tap unless multi-select is on. On show it is capped at a fraction of the
 * screen height and expanded. The list, title, popup type and multi-select flag are saved with the
 * instance state and read back in onCreateView. The class is open, so subclasses inherit this
 * flow.
 */
package link.general.ui.activity

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.FrameLayout
import android.widget.ListView
import android.widget.TextView

import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

import java.io.Serializable

import link.babysdays.R

open class BottomListFragment<T: Serializable> : BottomSheetDialogFragment(), AdapterView.OnItemClickListener {
    /**
     * The same list object is handed to the adapter in onCreateView, so positions reported on
     * click index straight into it.
     */
    private var menuItems: ArrayList<T> = arrayListOf()
    private var itemClickListener: BottomSheetClickListener? = null
    private var title: String? = null
    private var isMultiSelect = false
    /**
     * Handed back unchanged as the second argument of onListItemClicked, letting one listener tell
     * sheets apart; it defaults to 0.
     */
    private var popupType = 0

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.setOnShowListener {  dialog ->
            val d = dialog as BottomSheetDialog
            val bottomSheet = d.findViewById<FrameLayout>(link.babysdays.R.id.design_bottom_sheet)
            if (bottomSheet != null) {
                // Cap the sheet height to a fraction of the screen height
                val desiredHeight = (bottomSheet.resources.displayMetrics.heightPixels * BOTTOMSHEET_HEIGHT_TO_SCREEN_HEIGHT_RATIO).toInt()
                // Example: with heightPixels 2000 the cap is 800, so a 1200 px sheet is cut to 800
                // while a 500 px sheet keeps its height.
                if (bottomSheet.height > desiredHeight) {
                    val layoutParams = bottomSheet.layoutParams
                    layoutParams.height = desiredHeight
                    bottomSheet.layoutParams = layoutParams
                }
                // Expanding after the height cap opens the sheet to its final size in one step.
                val behavior = BottomSheetBehavior.from<View>(bottomSheet)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (menuItems.isEmpty())
            if ( savedInstanceState != null ) {
                if (savedInstanceState.containsKey(EXTRAS_KEY_MENU_ITEMS)) {
                    // The cast to ArrayList<T> is unchecked; it is taken on trust that the saved
                    // list holds the same element type as this instance.
                    menuItems = savedInstanceState.getSerializable(EXTRAS_KEY_MENU_ITEMS) as ArrayList<T>
                }
                popupType = savedInstanceState.getInt(EXTRAS_KEY_POPUP_TYPE, popupType)
                title = savedInstanceState.getString(EXTRAS_KEY_TITLE) ?: title
                isMultiSelect = savedInstanceState.getBoolean(EXTRAS_KEY_MULTI_SELECT, isMultiSelect)
            }

        var androidListSdk = inflater.inflate(R.layout.fragment_bottom_list, container, false) as ViewGroup

        val listView = androidListSdk.findViewById<ListView>(R.id.bottom_sheet_list)
        // Each ListView position maps one-to-one onto menuItems, which is what makes the clicked
        // position a valid index for the listener.
        listView.adapter = BottomListAdapter(requireContext(), R.layout.fragment_bottom_menu_item, menuItems)
        listView.onItemClickListener = this

        // The title and its divider line are shown together, and only for a non-null, non-empty
        // title.
        if ( !title.isNullOrEmpty() ) {
            val textView: TextView = androidListSdk.findViewById(R.id.bottom_sheet_list_title)
            textView.visibility = View.VISIBLE
            textView.text = title
            val lineView = androidListSdk.findViewById<View>(R.id.bottom_sheet_list_title_line)
            lineView.visibility = View.VISIBLE
        }

        return androidListSdk
    }

    override fun getTheme(): Int {
        return R.style.BottomSheetDialogTheme
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putSerializable(EXTRAS_KEY_MENU_ITEMS, this.menuItems)
        // popupType, title and the multi-select flag are saved and read back in onCreateView
        // when a recreated instance starts out empty.
        outState.putInt(EXTRAS_KEY_POPUP_TYPE, this.popupType)
        outState.putString(EXTRAS_KEY_TITLE, this.title)
        outState.putBoolean(EXTRAS_KEY_MULTI_SELECT, this.isMultiSelect)
        super.onSaveInstanceState(outState)
    }

    /**
     * dismiss does not end this call, so the listener below still runs after the sheet starts
     * closing.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        if ( !isMultiSelect )
            dismiss()
        // The listener is not restored, so after recreation it is null, and the click is not
        // reported.
        itemClickListener?.onListItemClicked(position, this.popupType)
    }

    companion object {
        const val TAG:String = "BottomListFragment"

        const val EXTRAS_KEY_MENU_ITEMS:String = "BottomDialogFragmentMenuItems"

        const val EXTRAS_KEY_POPUP_TYPE:String = "BottomDialogFragmentPopupType"

        private const val EXTRAS_KEY_TITLE:String = "BottomDialogFragmentTitle"

        private const val EXTRAS_KEY_MULTI_SELECT:String = "BottomDialogFragmentMultiSelect"


        /**
         * Share of the screen height the sheet may take up in onCreateDialog.
         */
        const val BOTTOMSHEET_HEIGHT_TO_SCREEN_HEIGHT_RATIO : Double = 0.4

        @JvmStatic
        @JvmOverloads
        fun <T: Serializable> newInstance (
            items: ArrayList<T>,
            listener: BottomSheetClickListener,
            title: String? = null,
            popupType: Int = 0,
            isMultiSelect: Boolean = false
        ) =
            BottomListFragment<T>().apply {
                this.menuItems = items
                this.itemClickListener = listener
                this.title = title
                this.popupType = popupType
                this.isMultiSelect = isMultiSelect
            }
    }
}
