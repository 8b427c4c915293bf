/*
 * Renders one contract as a card in a flexible-adapter list. Each bind reduces the contract model
 * to completion, assignment and signature flags, takes a signer name and date from the parent
 * signatures, and picks a status and icon from review expiry and signature state. The title,
 * subtitle and title/value rows go onto the card, and the same rows are packed into a CardInfo
 * handed to the menu callback. Swipe buttons are wired by flag combination, every callback gets
 * the contract id or 0 when it is null, and filtering matches on the child name.
 */
package link.admin_side.contracts.overview.model

import android.content.Context
import androidx.core.content.ContextCompat
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.contracts.DateFormatter.getDateConverted
import link.admin_side.contracts.overview.data.ContractsResponse
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.Status
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.utils.DateUtils.isDateExpired

class ContractItem(private val context: Context,
	id: String,
	private val contractModel: ContractsResponse.ContractModel<ContractsResponse.RelationshipSignatureModel>,
	private val childName: String,
	private val onFirstButtonClicked: (contract_id: Long, isCompleted: Boolean, isAssigned: Boolean, isSigned: Boolean, isSignedByParents: Boolean) -> Unit,
	private val onMenuButtonClicked: (contract_id: Long, isCompleted: Boolean, isAssigned: Boolean, isSigned: Boolean, isSignedByParents: Boolean, cardInfo: CardInfo) -> Unit,
	private val onSwipeBtn1Clicked: (contract_id: Long) -> Unit,
	private val onSwipeBtn2Clicked: (contract_id: Long) -> Unit,
	private val onSwipeBtn3Clicked: (contract_id: Long) -> Unit,
	private val onSwipeBtn4Clicked: (contract_id: Long) -> Unit,
	private val onSwipeDelClicked: (contractID: Long) -> Unit,
	private val isLatestContract: Boolean
) : BaseLeftAvatarCardListItem(id) {
	
	/**
	 * Strings and colors are resolved once from the context when the item is built and reused on
	 * every bind.
	 */
	val wordYes = context.getString(R.string.word_yes)
	val wordNo = context.getString(R.string.word_no)
	val NA = context.getString(R.string.n_a)
	
	val colorGreen = ContextCompat.getColor(context, R.color.status_green)
	val colorRed = ContextCompat.getColor(context, R.color.status_red)
	val colorOrange = ContextCompat.getColor(context, R.color.status_orange)

	/**
	 ** Bind Data to ViewHolder
	 */
	override fun bindViewHolder(
			adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseCardViewHolder,
			position: Int, payloads: List<Any>?
	) {
		
		// Nullable flags count as false unless they are exactly true.
		val isCompleted = if (contractModel.isCompleted == true) true else false
		val isAssigned = if (contractModel.isAssigned == true) true else false
		val isSigned = if (contractModel.isSigned == true) true else false
		// True when at least one signature has isParent exactly false; a null isParent counts as
		// neither side, and missing relationships or signatures give false.
		val isSignedParents = contractModel.relationships?.signatures?.any { it.isParent == false } == true
		// Keeps only signatures marked as parent; missing relationships or signatures give an
		// empty list.
		val signature = contractModel.relationships?.signatures?.filter { it.isParent == true }.orEmpty()
		val parentName: String?
		val signDateTime: String?
		if (signature.size == 1) {
			parentName = if (signature[0].name.isNullOrEmpty()) NA else signature[0].name
			signDateTime = getDateConverted(signature[0].datetime)
		}
		else if (signature.size == 2) {
			// With two parent signatures the one with the smaller id is shown, so ids 7 and 3 pick
			// the one with id 3; equal ids pick the first, and a null id throws.
			if (signature[0].id!! > signature[1].id!!) {
				parentName = if (signature[1].name.isNullOrEmpty()) NA else signature[1].name
				signDateTime = getDateConverted(signature[1].datetime)
			}
			else {
				parentName = if (signature[0].name.isNullOrEmpty()) NA else signature[0].name
				signDateTime = getDateConverted(signature[0].datetime)
			}
		}
		else {
			// Zero or more than two parent signatures leave both null, so the title becomes NA and
			// the signed row shows the word for No.
			parentName = null
			signDateTime = null
		}
		val sign = if (parentName.isNullOrEmpty()) NA else parentName
		val signDate = if (signDateTime.isNullOrEmpty()) wordNo else signDateTime
		// Red when the contract has no signatures of any kind, green only when it is signed and a
		// non-parent signature exists, orange otherwise.
		val colorSigned = when {
			contractModel.relationships?.signatures.isNullOrEmpty() -> colorRed
			isSigned && isSignedParents -> colorGreen
			else -> colorOrange
		}
		val reviewDate = contractModel.datetimeReview
		// A missing review date counts as not expired.
		val isExpired = reviewDate?.run { isDateExpired(this) } == true
		//
		// Bind Status
		val status: Status
		// Review expiry on the newest contract overrides the signature checks; the card status
		// stays alert even when the icon is hidden for an unassigned contract.
		if (isLatestContract && isExpired) {
			status = Status.alert
			if (isAssigned) {
				holder.card.setStatusIcon(R.drawable.ic_exclam, status.colorRes)
			}
			else {
				holder.card.hideStatusLayout()
			}
		}
		else {
			// Otherwise the icon follows the signatures: none at all is an alert, parent
			// signatures without a non-parent one give a warning, and anything else hides the
			// icon.
			when {
				// No signatures at all
				contractModel.relationships?.signatures.isNullOrEmpty() -> {
					status = Status.alert
					holder.card.setStatusIcon(R.drawable.ic_sign_pen, status.colorRes)
				}
				// Missing signature of other member
				!isSignedParents -> {
					status = Status.warning
					holder.card.setStatusIcon(R.drawable.ic_sign_pen, status.colorRes)
				}
				// All default
				else -> {
					status = Status.notDefined
					holder.card.hideStatusLayout()
				}
			}
		}
		// Null or blank dates show NA instead of being converted.
		val contractDate = if (!contractModel.datetime.isNullOrBlank()) getDateConverted(contractModel.datetime) else NA
		val contractReview = if (!contractModel.datetimeReview.isNullOrBlank()) getDateConverted(contractModel.datetimeReview) else NA
		val completedString = if (isCompleted) wordYes else wordNo
		val completedColor = if (isCompleted) colorGreen else colorRed
		val assignedString = if (isAssigned) wordYes else wordNo
		val assignedColor = if (isAssigned) colorGreen else colorRed
		//
		// Bind contractInfo
		holder.card.setLeftImageIcon(R.drawable.ic_contract)
		holder.card.setTitle(sign)
		holder.card.setSubTitle("${context.getString(R.string.contracts_overview_item_contractDate)} $contractDate")
		holder.card.setCardStatus(status)
		//
		// Bind cardInfo
		val items = mutableListOf<TitleValuePair>()
		items.add(TitleValuePair(R.string.contracts_overview_item_contractDate, contractDate))
		items.add(TitleValuePair(R.string.contracts_overview_item_reviewDate, contractReview))
		items.add(TitleValuePair(R.string.contracts_overview_item_complete, completedString, completedColor))
		items.add(TitleValuePair(R.string.contracts_overview_item_assigned, assignedString, assignedColor))
		items.add(TitleValuePair(R.string.contracts_overview_item_signed, signDate, colorSigned))
		val cardInfo = CardInfo(sign, items, R.drawable.ic_contract)
		//
		// Click listeners: Buttons
		holder.card.setCardListener { onFirstButtonClicked(contractModel.id ?: 0L, isCompleted, isAssigned, isSigned, isSignedParents) }
		//
		// Click listener: Menu
		holder.btnMenu.setOnClickListener {
			onMenuButtonClicked(
					contractModel.id ?: 0L,
					isCompleted, isAssigned, isSigned, isSignedParents,
					cardInfo
			)
		}
		//
		// Click listeners: Swipe menu
		// #1
		if (isCompleted && isAssigned && isSignedParents) {
			// Buttons 1 to 3 follow the flags, checked in order: completed, assigned and a
			// non-parent signature gives only button 1; completed, assigned and signed gives
			// buttons 1 and 3; completed and assigned alone gives 1, 2 and 3; anything else gives
			// only 2. Unused buttons get null in place of a listener.
			holder.setListener(holder.swipeBtn1) { onSwipeBtn1Clicked(contractModel.id ?: 0L) }
			holder.setListener(holder.swipeBtn2, null)
			holder.setListener(holder.swipeBtn3, null)
		}
		// #2
		else if (isCompleted && isAssigned && isSigned) {
			holder.setListener(holder.swipeBtn1) { onSwipeBtn1Clicked(contractModel.id ?: 0L) }
			holder.setListener(holder.swipeBtn2, null)
			holder.setListener(holder.swipeBtn3, R.drawable.ic_sign_pen) { onSwipeBtn3Clicked(contractModel.id ?: 0L) }
		}
		// #3
		else if (isCompleted && isAssigned) {
			holder.setListener(holder.swipeBtn1) { onSwipeBtn1Clicked(contractModel.id ?: 0L) }
			holder.setListener(holder.swipeBtn2) { onSwipeBtn2Clicked(contractModel.id ?: 0L) }
			holder.setListener(holder.swipeBtn3, R.drawable.ic_sign_pen) { onSwipeBtn3Clicked(contractModel.id ?: 0L) }
		}
		// #4
		else {
			holder.setListener(holder.swipeBtn1, null)
			holder.setListener(holder.swipeBtn2) { onSwipeBtn2Clicked(contractModel.id ?: 0L) }
			holder.setListener(holder.swipeBtn3, null)
		}
		//
		// #5
		holder.setListener(holder.swipeBtn4) { onSwipeBtn4Clicked(contractModel.id ?: 0L) }
		// #6
		holder.setListener(holder.swipeBtnDel) { onSwipeDelClicked(contractModel.id ?: 0L) }
	}
	
	/**
	 * An empty or null constraint matches every item; otherwise only the child name is lowercased
	 * and the constraint is searched for as passed, so "ann" matches "Anna" but "Ann" does not.
	 */
	override fun filter(constraint: String?) = with(constraint) {
		if (isNullOrEmpty()) true else childName.toLowerCase().contains(constraint!!)
	}
}
