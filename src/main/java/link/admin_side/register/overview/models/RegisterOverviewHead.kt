package link.admin_side.register.overview.models

import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.activity.ActivityNavigateMoxy
import link.general.ui.interfaces.FooterButtonActionable
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric

/**
 * The Header for the Overview screen.
 */
class RegisterOverviewHead(searchBinder: SearchBinder?, private val footerButtonActionable: FooterButtonActionable) : BaseFlexibleHeader(searchBinder) {

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {

        setInfoCellEnabled(true)
        holder.infocellHelperView.setText(R.string.overview_infocell) // Header infocell text

        // If the search binder is an ActivityNavigateMoxy, show the Add button.
        if (searchBinder is ActivityNavigateMoxy) {
            // The Add button is shown only when the search binder is an ActivityNavigateMoxy; its
            // click is forwarded to the footer action.
            setButtonAddVisible(true)
            holder.buttonAdd.setText(R.string.overview_button) // Button add text
            holder.buttonAdd.setOnClickListener { footerButtonActionable.onFooterButtonClick() }
        } else {
            // Hidden explicitly so a recycled header never keeps a visible Add button.
            setButtonAddVisible(false)
        }

        setSearchEnabled(true)
        holder.editTextSearch.setHint(R.string.application_edittext_searchChild) // Hint Text for the search field

        // Text shown when the list has no records.
        holder.infoCellStateEmpty.setText(R.string.register_overview_no_records) // Text for the empty state
    }
}
