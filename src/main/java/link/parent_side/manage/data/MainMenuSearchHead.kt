/*
 * Supplies a full-width search header row for a FlexibleAdapter list of main menu items. The item
 * hands the shared SearchFieldBinder to its view holder, and the holder wires the search EditText
 * to that binder once, when it is constructed.
 */
package link.parent_side.manage.data

import android.view.View
import android.widget.EditText

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IFilterable

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.SearchFieldBinder
import link.general.ui.adapter.BaseHeadFlexibleViewHolder

class MainMenuSearchHead(internal var searchBinder: SearchFieldBinder, private val isEmptyList:Boolean) : AbstractItem<MainMenuSearchHead.MMSHViewHolder>("MainMenuSearchHead"), IFilterable<String> {

    override fun createViewHolder(view: View, adapter: FlexibleAdapter<IFlexible<*>>): MMSHViewHolder {
        return MMSHViewHolder(view, adapter, searchBinder, isEmptyList)
    }

    /**
     * Left empty because all wiring happens in the holder's init block.
     */
    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: MMSHViewHolder, position: Int, payloads: List<Any>) {
    }

    /**
     * Returning true for every constraint keeps the header in the list while a search filter is
     * applied.
     */
    override fun filter(constraint: String): Boolean {
        return true
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_main_menu_parent_search_header
    }

    override fun getSpanSize(spanCount: Int, position: Int): Int {
        return spanCount
    }

    class MMSHViewHolder(view: View, adapter: FlexibleAdapter<*>, searchBinder: SearchFieldBinder, isEmptyList: Boolean) : BaseHeadFlexibleViewHolder(view, adapter) {
        private val searchTxt: EditText

        init {
            searchTxt = view.findViewById(R.id.ps_main_menu_search_field)
            // With an empty list the field is shown but never bound, so typing does not reach the
            // binder.
            if(!isEmptyList)
            searchBinder.onSearchBind(searchTxt)
        }

    }

}
