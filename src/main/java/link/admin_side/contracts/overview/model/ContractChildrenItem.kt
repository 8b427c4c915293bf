/*
 * Shows one child as a swipeable card in a FlexibleAdapter list of contract status, with avatar,
 * name, last contract date, a coloured "signed" label and a status icon picked from flags passed
 * in at construction. bindViewHolder fills the card and sends card taps, menu taps and swipe
 * buttons to the shared SwipeCardButtonsListener, each with a CardInfo summary. filter decides
 * whether the row is visible from a combined name-and-status constraint string. The companion's
 * getComparator returns the sort order for a SortingType id. The flags never change after
 * construction, so a change in contract state needs a new item.
 */
package link.admin_side.contracts.overview.model

import androidx.core.content.ContextCompat
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import java.io.Serializable
import java.util.Locale
import link.admin_side.contracts.DateFormatter
import link.admin_side.contracts.overview.data.SignatureModelView
import link.admin_side.contracts.overview.data.SignedContractType
import link.babysdays.R
import link.general.models.BaseChild
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.models.SortingType
import link.general.models.Status
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.DateUtils
import link.general.utils.ImageUtils

/**
 * The filter flags and hasContracts are taken as given; the item derives none of them from
 * signatureModel itself.
 */
class ContractChildrenItem(
    id: String?,
    val child: BaseChild<*>,
    private val signatureModel: SignatureModelView?,
    val hasContracts: Boolean,
    private val listener: SwipeCardButtonsListener<ContractChildrenItem>,
    private val isParentSignatureFilterable: Boolean,
    private val isAdminSignatureFilterable: Boolean,
    private val isAnyReviewDateExpired: Boolean,
    private val isLastContractReviewExpired: Boolean,
) : BaseLeftAvatarCardListItem(id),
    Serializable {

    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: BaseCardViewHolder,
        position: Int,
        payloads: MutableList<Any?>?
    ) {

        val context = holder.contentView.context
        val childFullName = "${child.firstName} ${child.lastName}"
        // A missing datetime, or a missing signatureModel, yields the N/A string, which then
        // appears in both the subtitle and the CardInfo.
        val lastContractDate = if (signatureModel?.datetime != null) {
            DateFormatter.getDateConverted(signatureModel.datetime)
        } else context.getString(R.string.n_a)
        val signStr: String
        val signStrColor: Int
        // The !! means binding requires a non-null signatureModel even though the constructor
        // allows null; after this line the compiler treats it as non-null, so later reads need no
        // safe call.
        when (signatureModel!!.signedContract) {
            SignedContractType.SIGNED -> {
                signStr = context.getString(R.string.word_yes)
                signStrColor = ContextCompat.getColor(context, R.color.status_green)
            }
            SignedContractType.PARTIALLY_SIGNED -> {
                signStr = context.getString(R.string.contracts_overview_item_parentOnly)
                signStrColor = ContextCompat.getColor(context, R.color.status_orange)
            }
            SignedContractType.NOT_SIGNED -> {
                signStr = context.getString(R.string.word_no)
                signStrColor = ContextCompat.getColor(context, R.color.status_red)
            }
            else -> {
                signStr = context.getString(R.string.n_a)
                signStrColor = ImageUtils.getThemeColor(holder.contentView, R.attr._Text_pole_text)
            }
        }

        // The branches set priority: an expired last review wins over a pending parent signature,
        // which wins over a pending admin signature. For example, with both signature flags set
        // the pen icon appears in the alert colour. A SIGNED contract neither sets an icon nor
        // hides the status layout.
        val childInfoStatus = if (isLastContractReviewExpired) {
            holder.card.setStatusIcon(R.drawable.ic_exclam, Status.alert.colorRes)
            Status.alert
        } else if (isParentSignatureFilterable) {
            holder.card.setStatusIcon(R.drawable.ic_sign_pen, Status.alert.colorRes)
            Status.alert
        } else if (isAdminSignatureFilterable) {
            holder.card.setStatusIcon(R.drawable.ic_sign_pen, Status.warning.colorRes)
            Status.warning
        } else if (signatureModel.signedContract == SignedContractType.SIGNED) {
            Status.allOk
        } else {
            holder.card.hideStatusLayout()
            Status.notDefined
        }

        holder.card.loadAvatar(child.image)
        holder.card.setTitle(childFullName)
        holder.card.setSubTitle("${context.getString(R.string.contracts_overview_item_lastContract)} $lastContractDate")


        holder.card.setCardStatus(childInfoStatus)

        // The same name, date and signed label are bundled once here and handed to every listener
        // callback below.
        val childInfo = CardInfo(
            childFullName,
            mutableListOf(
                TitleValuePair(R.string.contracts_overview_item_lastContract, lastContractDate),
                TitleValuePair(
                    R.string.contracts_overview_item_signed,
                    signStr,
                    signStrColor
                )
            ),
            child.image
        )
        // Card and menu taps always report position 0, while the swipe buttons report the real
        // adapter position.
        holder.card.setCardListener { listener.onLACButton1Clicked(this, childInfo, 0) }
        holder.btnMenu.setOnClickListener { listener.onLACMenuClicked(this, childInfo, 0) }

        // With contracts, swipe button 1 views and button 2 adds. Without contracts, button 1
        // adds, and button 2 gets a null icon and no callback.
        if (hasContracts) {
            holder.setListener(
                holder.swipeBtn1,
                BottomSheetDialogItem.view.iconRes
            ) { listener.onSwipeBtn1Clicked(this, childInfo, position) }
            holder.setListener(
                holder.swipeBtn2,
                BottomSheetDialogItem.add.iconRes
            ) { listener.onSwipeBtn2Clicked(this, childInfo, position) }
        } else {
            holder.setListener(
                holder.swipeBtn1,
                BottomSheetDialogItem.add.iconRes
            ) { listener.onSwipeBtn1Clicked(this, childInfo, position) }
            holder.setListener(holder.swipeBtn2, null)

        }


    }

    // constraint is "<name>&filter_by:<filter string res id>"
    override fun filter(constraint: String?) = if (constraint.isNullOrEmpty()) {
        true
    } else {
        // For "ann&filter_by:123" this gives name "ann" and status 123. With no separator, or with
        // more than one, the status becomes 0 and falls to the else branch, which always passes. A
        // non-numeric suffix makes toInt throw NumberFormatException.
        val strArr = constraint.split("&filter_by:")
        val nameFilter = strArr[0]
        val statusFilter = if (strArr.size == 2) strArr[1].toInt() else 0

        // Only the title is lowercased, using the default locale. The match is therefore
        // case-insensitive only when the name filter is already lowercase. An empty name filter
        // matches every row, even one with no title.
        val nameCondition =
            nameFilter.isEmpty() || (title.isNullOrEmpty().not() && title.lowercase(Locale.getDefault())
                .contains(nameFilter))
        val statusCondition = when (statusFilter) {
            R.string.filter_parentSignRequired -> isParentSignatureFilterable
            R.string.filter_adminSignRequired -> isAdminSignatureFilterable
            // A null review date never matches this filter.
            R.string.filter_reviewDatePast -> signatureModel?.reviewDateTime != null && DateUtils.isDateExpired(signatureModel.reviewDateTime)
            R.string.filter_noContractAssigned -> !hasContracts
            else -> true
        }

        (nameCondition && statusCondition)
    }


    companion object {

        /**
         * Name comparisons ignore case through the true argument, and the descending variants swap
         * c1 and c2. Any unknown id falls back to first name ascending.
         */
        fun getComparator(sortingType: SortingType): Comparator<ContractChildrenItem> {
            return when (sortingType.id) {
                R.string.helper_firstNameAsc -> Comparator { c1, c2 ->
                    c1.child.firstName.compareTo(
                        c2.child.firstName,
                        true
                    )
                }
                R.string.helper_firstNameDesc -> Comparator { c1, c2 ->
                    c2.child.firstName.compareTo(
                        c1.child.firstName,
                        true
                    )
                }
                R.string.helper_lastNameAsc -> Comparator { c1, c2 ->
                    c1.child.lastName.compareTo(
                        c2.child.lastName,
                        true
                    )
                }
                R.string.helper_lastNameDesc -> Comparator { c1, c2 ->
                    c2.child.lastName.compareTo(
                        c1.child.lastName,
                        true
                    )
                }
                // Birth millis fall with age, so comparing c2 before c1 puts the youngest first.
                // The descending case reverses this.
                R.string.helper_ageAsc -> Comparator { c1, c2 ->
                    DateUtils.getAgeInMillis(c2.child.birth).compareTo(DateUtils.getAgeInMillis(c1.child.birth))
                }
                R.string.helper_ageDesc -> Comparator { c1, c2 ->
                    DateUtils.getAgeInMillis(c1.child.birth).compareTo(DateUtils.getAgeInMillis(c2.child.birth))
                }
                else -> Comparator { c1, c2 ->
                    c1.child.firstName.compareTo(
                        c2.child.firstName,
                        true
                    )
                }
            }

        }


    }

}
