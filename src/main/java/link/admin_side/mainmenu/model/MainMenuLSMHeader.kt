/*
 * A header row for the FlexibleAdapter list. It holds a search box and two action buttons. The
 * view holder sets up all behaviour once, in its init block. Typing in the search box feeds the
 * adapter's filter. The open and close buttons swap the row between two layouts: one showing only
 * the search wrapper, the other showing settings, old menu, open-search and the spacer. The two
 * constructor listeners are invoked when settings or old menu is tapped. filter accepts every
 * constraint, so the header stays in the list while the adapter filters the other items.
 */
package link.admin_side.mainmenu.model

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import eu.davidea.flexibleadapter.items.IFilterable
import eu.davidea.flexibleadapter.utils.Log

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.ui.adapter.BaseFlexibleViewHolder

class MainMenuLSMHeader(
    val onSettingsClick: View.OnClickListener,
    val onOldMenuClick: View.OnClickListener
) : AbstractItem<MainMenuLSMHeader.MainMenuLSMHeaderVH>("MainMenuLSMHeader"),
    IFilterable<String> {
    override fun getLayoutRes(): Int {
        return R.layout.main_menu_lsm_header_item
    }

    override fun createViewHolder(
        view: View,
        adapter: FlexibleAdapter<IFlexible<*>>
    ): MainMenuLSMHeaderVH {
        return MainMenuLSMHeaderVH(view, adapter)
    }

    /**
     * Left empty on purpose. The search text and the visibility state live in the views
     * themselves, not in this item, so rebinding changes nothing.
     */
    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: MainMenuLSMHeaderVH,
        position: Int,
        payloads: List<Any>
    ) {

    }

    inner class MainMenuLSMHeaderVH(
        view: View,
        adapter: FlexibleAdapter<*>
    ) : BaseFlexibleViewHolder(view, adapter, true) {
        val searchWrapper: View = view.findViewById(R.id.lsm_header_search_wrapper)
        val search: EditText = view.findViewById(R.id.lsm_header_search)
        val clearSearch: View = view.findViewById(R.id.lsm_header_search_clear)
        val closeSearch: View = view.findViewById(R.id.lsm_header_search_close)
        val openSearch: View = view.findViewById(R.id.lsm_header_search_open)
        val settings: View = view.findViewById(R.id.lsm_header_settings)
        val oldMenu: View = view.findViewById(R.id.lsm_header_old_menu)
        val space: View = view.findViewById(R.id.lsm_header_space)

        init {
            search.addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(s: Editable) {
                    // hasNewFilter skips the work when the text equals the current filter.
                    // Otherwise the new constraint is stored and filtering runs after a 300 ms
                    // delay, so fast typing does not filter on every keystroke.
                    if (adapter.hasNewFilter(s.toString())) {
                        Log.d("Gallery", " afterTextChanged $s")
                        adapter.setFilter(s.toString())
                        adapter.filterItems(300)
                    }
                }

                override fun beforeTextChanged(
                    s: CharSequence,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                override fun onTextChanged(
                    s: CharSequence,
                    start: Int,
                    before: Int,
                    count: Int
                ) {
                }
            })

            clearSearch.setOnClickListener(View.OnClickListener {
                // Clearing the text fires afterTextChanged, which resets the adapter filter to an
                // empty constraint if it differed.
                search.setText("")
            })

            // Opening search hides every other control so the wrapper fills the row.
            openSearch.setOnClickListener {
                searchWrapper.visibility = View.VISIBLE
                settings.visibility = View.GONE
                openSearch.visibility = View.GONE
                oldMenu.visibility = View.GONE
                space.visibility = View.GONE
            }
            // Closing search restores the controls but does not clear the text, so any active
            // filter stays applied.
            closeSearch.setOnClickListener {
                searchWrapper.visibility = View.GONE
                settings.visibility = View.VISIBLE
                openSearch.visibility = View.VISIBLE
                oldMenu.visibility = View.VISIBLE
                space.visibility = View.VISIBLE
            }
            // The listeners get null instead of the tapped view, so they must not rely on their
            // view argument.
            oldMenu.setOnClickListener { onOldMenuClick.onClick(null) }
            settings.setOnClickListener { onSettingsClick.onClick(null) }
        }
    }

    /**
     * Always true, so the header is never removed by filtering.
     */
    override fun filter(constraint: String): Boolean {
        return true
    }
}
