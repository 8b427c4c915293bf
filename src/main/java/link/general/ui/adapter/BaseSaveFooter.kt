/*
 * Save button footer row that decides on its own whether it stays in the list while a filter is
 * applied.
 */
package link.general.ui.adapter

import eu.davidea.flexibleadapter.items.IFilterable
import link.babysdays.R
import link.general.ui.interfaces.FooterButtonActionable

class BaseSaveFooter(text: String, actionable: FooterButtonActionable) : BaseOverviewFooter(text, actionable), IFilterable<String> {

    private var visibleWhenFiltered = false

    constructor(text: String, actionable: FooterButtonActionable, hasTopMargin: Boolean) : this(text, actionable) {
        this.hasTopMargin = hasTopMargin
    }

    constructor(text: String, actionable: FooterButtonActionable, hasTopMargin: Boolean, visibleWhenFiltered: Boolean) : this(text, actionable, hasTopMargin) {
        this.visibleWhenFiltered = visibleWhenFiltered
    }


    override fun getLayoutRes() = R.layout.layout_base_save_footer_button

    /**
     * The constraint is ignored. The footer stays only when visibleWhenFiltered was passed as
     * true, so by default it drops out of any filtered list.
     */
    override fun filter(constraint: String?): Boolean {
        return visibleWhenFiltered
    }

}
