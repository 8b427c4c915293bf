/*
 * Header item for a child's vaccination status list. It sets up search and the empty-state text
 * once per view holder. On each bind it fills a card with the child's avatar, name, date of birth,
 * age in months and room, and sets a helper line that names the child.
 */
package link.admin_side.medical.vaccination.status.models

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.medical.vaccination.data.StatusVaccinationModelsDto
import link.babysdays.R
import link.general.SearchBinder
import link.general.ui.view.BaseFlexibleHeader
import link.general.ui.view.BaseFlexibleHeaderGeneric
import link.general.utils.DateFormat
import link.general.utils.DateUtils

class StatusVaccinationOverviewHead(
    searchBinder: SearchBinder,
    internal var modelsDto: StatusVaccinationModelsDto?
) : BaseFlexibleHeader(searchBinder) {

    override fun initViewHolder(holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH) {
        isInfoCellEnabled = true
        cardVisible = true
        isSearchEnabled = true
        holder.editTextSearch.setHint(R.string.vaccinationStatus_view_edittext_searchInTables)
        holder.infoCellStateEmpty.setText(R.string.vaccinations_overview_no_records)
    }

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseFlexibleHeaderGeneric.BaseFlexibleHeaderVH, position: Int, payloads: List<*>?) {
        super.bindViewHolder(adapter, holder, position, payloads)
        // Set again after the base bind, so the card stays shown whatever the base class did with
        // it.
        cardVisible = true

        // With no model or no child record, the card's contents are left as they were.
        if (modelsDto?.childItemDto != null) {

            val childItemDto = modelsDto!!.childItemDto!!

            holder.card.showTableView()
            // Rows are cleared first because addTitleAndValue appends; without this, every rebind
            // would stack another copy of the rows.
            holder.card.tableView.removeAllViews()
            holder.card.loadAvatar(childItemDto.image)
            holder.card.setChildName(childItemDto.first_name, childItemDto.last_name)

            holder.card.addTitleAndValue(
                R.string.dob,
                DateFormat(DateUtils.getRightDate(childItemDto.birth)).currentDateFormat
            )

            // The age count also picks the plural form: for 14 the text is "14 " followed by the
            // Months_type plural string chosen for 14.
            val age = DateUtils.getAge(childItemDto.birth)
            holder.card.addTitleAndValue(
                R.string.age,
                "$age ${holder.contentView.resources.getQuantityString(R.plurals.Months_type, age)}"
            )
            holder.card.addTitleAndValue(R.string.room, childItemDto.title)

            holder.infocellHelperView.text =
                holder.itemView.resources.getString(
                    R.string.vaccinationStatus_view_infocell_android,
                    childItemDto.first_name,
                    childItemDto.last_name
                )
        }
    }
}
