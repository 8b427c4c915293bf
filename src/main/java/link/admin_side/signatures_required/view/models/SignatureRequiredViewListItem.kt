/*
 * Binds one signature-required entry and its child into a left-avatar card row for a
 * FlexibleAdapter list. bindViewHolder picks a branch by comparing signatureItem.type with each
 * SignatureType's apiValue. From that branch it derives the card heading, a subtitle string and a
 * list of TitleValuePair rows. The icon, heading and subtitle go straight onto the card. The
 * heading, rows and icon are also wrapped in a CardInfo, which is handed to the
 * SwipeCardButtonsListener on a card tap, menu tap or swipe-button tap. Questionnaire entries have
 * those handlers cleared on bind; every other type has them set.
 */
package link.admin_side.signatures_required.view.models

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.signatures_required.SignatureType
import link.admin_side.signatures_required.overview.data.Child
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.DateTimeFormatter

/**
 * The id is passed to the base list item. The signature, child and listener are kept and read
 * again on every bind, so the row always reflects the current contents of these objects.
 */
class SignatureRequiredViewListItem(
    id: String,
    val signatureItem: SignatureItem,
    val child: Child,
    val listener: SwipeCardButtonsListener<SignatureItem>
) : BaseLeftAvatarCardListItem(id) {

    /**
     * Rebuilds the whole card from signatureItem and child on each call. Every card setter and
     * handler below is assigned in both the questionnaire and non-questionnaire paths, so nothing
     * from a previously bound item survives on a recycled holder.
     */
    override fun bindViewHolder(
        adapter: FlexibleAdapter<IFlexible<*>>,
        holder: BaseCardViewHolder,
        position: Int,
        payloads: MutableList<out Any>?
    ) {
        val res = holder.contentView.resources
        var headingText: String
        // Stays the n/a string unless a branch matches, so a type equal to none of the apiValues
        // shows n/a as the subtitle and an empty row list.
        var dateTimeText = res.getString(R.string.n_a)

        var icon = signatureItem.getIcon()
        var info: CardInfo
        // Each branch appends its rows in a fixed order: its own labelled value first, then first
        // and last name, then a title row where the branch has one.
        var list = ArrayList<TitleValuePair>()

        // This is the default heading for every branch that does not overwrite it. A heading with
        // any non-blank character is capitalized, so "fall in garden" becomes "Fall in garden",
        // because capitalize uppercases only the first character. A null or blank heading gives
        // n/a.
        headingText = if (signatureItem.heading.isNullOrBlank().not()) {
            signatureItem.heading.capitalize()
        } else {
            res.getString(R.string.n_a)
        }

        when {
            // Conditions are checked top to bottom and the first equal apiValue wins. The accident
            // branch recomputes the same heading as the default above.
            signatureItem.type == SignatureType.accident.apiValue -> {
                headingText = if (signatureItem.heading.isNullOrBlank().not()) {
                    signatureItem.heading.capitalize()
                } else {
                    res.getString(R.string.n_a)
                }

                // The datetime is passed to getDateConverted only when it is non-blank. A null or
                // blank datetime shows n/a instead, so the formatter never receives empty input
                // from this method.
                val convertDate = if (signatureItem.datetime.isNullOrBlank().not()) {
                    DateTimeFormatter.getDateConverted(signatureItem.datetime)
                } else {
                    res.getString(R.string.n_a)
                }
                // The subtitle is the date label, a space, then the converted date, giving "<date
                // label> <date>". The same value is repeated as the first row.
                dateTimeText = res.getString(R.string.signatures_required_view_item_date) + " $convertDate"

                list.add(TitleValuePair(R.string.signatures_required_view_item_date, convertDate))

                list.add(TitleValuePair(R.string.signatures_required_overviewView_item_firstName, child.firstName))
                list.add(TitleValuePair(R.string.signatures_required_overviewView_item_lastName, child.lastName))

                val title = if (signatureItem.title.isNullOrBlank().not()) {
                    // The title is trimmed before capitalizing so leading spaces do not keep the
                    // first letter lowercase: "  bumped head " becomes "Bumped head".
                    signatureItem.title.trim().capitalize()
                } else {
                    res.getString(R.string.n_a)
                }
                list.add(TitleValuePair(R.string.signatures_required_view_item_title, title))
            }

            signatureItem.type == SignatureType.incident.apiValue -> {
                // An incident ignores signatureItem.heading and always shows the fixed incident
                // string as its heading.
                headingText = res.getString(R.string.signatures_required_view_item_incident)

                val convertDate = if (signatureItem.datetime.isNullOrBlank().not()) {
                    DateTimeFormatter.getDateConverted(signatureItem.datetime)
                } else {
                    res.getString(R.string.n_a)
                }
                dateTimeText = res.getString(R.string.signatures_required_view_item_date) + " $convertDate"

                list.add(TitleValuePair(R.string.signatures_required_view_item_date, convertDate))

                list.add(TitleValuePair(R.string.signatures_required_overviewView_item_firstName, child.firstName))
                list.add(TitleValuePair(R.string.signatures_required_overviewView_item_lastName, child.lastName))

                val title = if (signatureItem.title.isNullOrBlank().not()) {
                    signatureItem.title.trim().capitalize()
                } else {
                    res.getString(R.string.n_a)
                }
                list.add(TitleValuePair(R.string.signatures_required_view_item_title, title))
            }

            signatureItem.type == SignatureType.existingInjury.apiValue -> {
                // An existing injury likewise replaces the heading with the fixed injury string.
                headingText = res.getString(R.string.signatures_required_view_item_injury)

                val convertDate = if (signatureItem.datetime.isNullOrBlank().not()) {
                    DateTimeFormatter.getDateConverted(signatureItem.datetime)
                } else {
                    res.getString(R.string.n_a)
                }
                dateTimeText = res.getString(R.string.signatures_required_view_item_date) + " $convertDate"

                list.add(TitleValuePair(R.string.signatures_required_view_item_date, convertDate))

                list.add(TitleValuePair(R.string.signatures_required_overviewView_item_firstName, child.firstName))
                list.add(TitleValuePair(R.string.signatures_required_overviewView_item_lastName, child.lastName))

                val title = if (signatureItem.title.isNullOrBlank().not()) {
                    signatureItem.title.trim().capitalize()
                } else {
                    res.getString(R.string.n_a)
                }
                list.add(TitleValuePair(R.string.signatures_required_view_item_title, title))
            }

            // A contract keeps the default heading and adds no title row. Both the subtitle and
            // the first row use the contract-date label.
            signatureItem.type == SignatureType.contracts.apiValue -> {
                val convertDate = if (signatureItem.datetime.isNullOrBlank().not()) {
                    DateTimeFormatter.getDateConverted(signatureItem.datetime)
                } else {
                    res.getString(R.string.n_a)
                }
                dateTimeText = res.getString(R.string.signatures_required_view_item_contractDate) + " $convertDate"

                list.add(TitleValuePair(R.string.signatures_required_view_item_contractDate, convertDate))

                list.add(TitleValuePair(R.string.signatures_required_overviewView_item_firstName, child.firstName))
                list.add(TitleValuePair(R.string.signatures_required_overviewView_item_lastName, child.lastName))
            }

            signatureItem.type == SignatureType.policy.apiValue -> {
                // For a policy, the value is shown as it is. It is not date-converted, trimmed or
                // capitalized, so a value with leading spaces is displayed with them.
                val policyDate = if (signatureItem.value.isNullOrBlank().not()) {
                    signatureItem.value
                } else {
                    res.getString(R.string.n_a)
                }
                dateTimeText = res.getString(R.string.signatures_required_view_item_policies) + " $policyDate"

                list.add(TitleValuePair(R.string.signatures_required_view_item_policies, policyDate))

                list.add(TitleValuePair(R.string.signatures_required_overviewView_item_firstName, child.firstName))
                list.add(TitleValuePair(R.string.signatures_required_overviewView_item_lastName, child.lastName))
            }

            signatureItem.type == SignatureType.permission.apiValue -> {
                // For a permission, the raw value is also shown without trimming or capitalizing.
                val permissionValue = if (signatureItem.value.isNullOrBlank().not()) {
                    signatureItem.value
                } else {
                    res.getString(R.string.n_a)
                }
                dateTimeText = res.getString(R.string.signatures_required_view_item_permissions) + " $permissionValue"

                list.add(TitleValuePair(R.string.signatures_required_view_item_permissions, permissionValue))

                list.add(TitleValuePair(R.string.signatures_required_overviewView_item_firstName, child.firstName))
                list.add(TitleValuePair(R.string.signatures_required_overviewView_item_lastName, child.lastName))
            }

            signatureItem.type == SignatureType.generalSignature.apiValue -> {
                // For a general signature, the value is trimmed and capitalized and is labelled
                // with the title string in both the subtitle and the row.
                val generalSignValue = if (signatureItem.value.isNullOrBlank().not()) {
                    signatureItem.value.trim().capitalize()
                } else {
                    res.getString(R.string.n_a)
                }
                dateTimeText = res.getString(R.string.signatures_required_view_item_title) + " $generalSignValue"

                list.add(TitleValuePair(R.string.signatures_required_view_item_title, generalSignValue))

                list.add(TitleValuePair(R.string.signatures_required_overviewView_item_firstName, child.firstName))
                list.add(TitleValuePair(R.string.signatures_required_overviewView_item_lastName, child.lastName))
            }

            // A questionnaire builds its text exactly like a general signature. It differs only in
            // the card actions, which are removed further down.
            signatureItem.type == SignatureType.questionnaire.apiValue -> {
                val questionnaireValue = if (signatureItem.value.isNullOrBlank().not()) {
                    signatureItem.value.trim().capitalize()
                } else {
                    res.getString(R.string.n_a)
                }
                dateTimeText = res.getString(R.string.signatures_required_view_item_title) + " $questionnaireValue"

                list.add(TitleValuePair(R.string.signatures_required_view_item_title, questionnaireValue))

                list.add(TitleValuePair(R.string.signatures_required_overviewView_item_firstName, child.firstName))
                list.add(TitleValuePair(R.string.signatures_required_overviewView_item_lastName, child.lastName))
            }

            // Short-term and long-term share this branch. Their date comes from value rather than
            // datetime, and their title row is labelled as medication.
            signatureItem.type == SignatureType.shortTerm.apiValue ||
                    signatureItem.type == SignatureType.longTerm.apiValue -> {
                val followUpDate = if (signatureItem.value.isNullOrBlank().not()) {
                    DateTimeFormatter.getDateConverted(signatureItem.value)
                } else {
                    res.getString(R.string.n_a)
                }
                dateTimeText = res.getString(R.string.signatures_required_view_item_last) + " $followUpDate"

                list.add(TitleValuePair(R.string.signatures_required_view_item_last, followUpDate))

                list.add(TitleValuePair(R.string.signatures_required_overviewView_item_firstName, child.firstName))
                list.add(TitleValuePair(R.string.signatures_required_overviewView_item_lastName, child.lastName))

                val title = if (signatureItem.title.isNullOrBlank().not()) {
                    signatureItem.title.trim().capitalize()
                } else {
                    res.getString(R.string.n_a)
                }
                list.add(TitleValuePair(R.string.signatures_required_view_item_medication, title))
            }

            // For an authorized person, the value goes under the identify-by label and the title
            // goes under the person label.
            signatureItem.type == SignatureType.authorizedPerson.apiValue -> {
                val identifyByValue = if (signatureItem.value.isNullOrBlank().not()) {
                    signatureItem.value.trim().capitalize()
                } else {
                    res.getString(R.string.n_a)
                }
                dateTimeText = res.getString(R.string.signatures_required_view_item_identifyBy) + " $identifyByValue"

                list.add(TitleValuePair(R.string.signatures_required_view_item_identifyBy, identifyByValue))

                list.add(TitleValuePair(R.string.signatures_required_overviewView_item_firstName, child.firstName))
                list.add(TitleValuePair(R.string.signatures_required_overviewView_item_lastName, child.lastName))

                val title = if (signatureItem.title.isNullOrBlank().not()) {
                    signatureItem.title.trim().capitalize()
                } else {
                    res.getString(R.string.n_a)
                }
                list.add(TitleValuePair(R.string.signatures_required_view_item_person, title))
            }

            // For a leaving child, the layout matches a contract but uses the plain date label.
            signatureItem.type == SignatureType.leavingChild.apiValue -> {
                val convertDate = if (signatureItem.datetime.isNullOrBlank().not()) {
                    DateTimeFormatter.getDateConverted(signatureItem.datetime)
                } else {
                    res.getString(R.string.n_a)
                }
                dateTimeText = res.getString(R.string.signatures_required_view_item_date) + " $convertDate"

                list.add(TitleValuePair(R.string.signatures_required_view_item_date, convertDate))

                list.add(TitleValuePair(R.string.signatures_required_overviewView_item_firstName, child.firstName))
                list.add(TitleValuePair(R.string.signatures_required_overviewView_item_lastName, child.lastName))
            }

            signatureItem.type == SignatureType.attendanceRegister.apiValue -> {
                val lastRegisterDate = if (signatureItem.datetime.isNullOrBlank().not()) {
                    // Only the attendance register formats its datetime with
                    // getMonthYearDateConverted instead of getDateConverted.
                    DateTimeFormatter.getMonthYearDateConverted(signatureItem.datetime)
                } else {
                    res.getString(R.string.n_a)
                }
                dateTimeText = res.getString(R.string.signatures_required_view_item_lastRegister) + " $lastRegisterDate"

                list.add(TitleValuePair(R.string.signatures_required_view_item_lastRegister, lastRegisterDate))

                list.add(TitleValuePair(R.string.signatures_required_overviewView_item_firstName, child.firstName))
                list.add(TitleValuePair(R.string.signatures_required_overviewView_item_lastName, child.lastName))
            }

            // For a two-year check, the converted datetime is shown under the completed label,
            // with no title row.
            signatureItem.type == SignatureType.twoYearCheck.apiValue -> {
                val completeDate = if (signatureItem.datetime.isNullOrBlank().not()) {
                    DateTimeFormatter.getDateConverted(signatureItem.datetime)
                } else {
                    res.getString(R.string.n_a)
                }
                dateTimeText = res.getString(R.string.signatures_required_view_item_completed) + " $completeDate"

                list.add(TitleValuePair(R.string.signatures_required_view_item_completed, completeDate))

                list.add(TitleValuePair(R.string.signatures_required_overviewView_item_firstName, child.firstName))
                list.add(TitleValuePair(R.string.signatures_required_overviewView_item_lastName, child.lastName))
            }
        }

        // The CardInfo is built after the when block, so it holds the final heading and the full
        // row list. All three click lambdas below capture this same instance.
        info = CardInfo(headingText, list, icon)
        holder.card.setLeftImageIcon(icon)
        holder.card.setTitle(headingText)
        holder.card.setSubTitle(dateTimeText)

        // Questionnaires get no card actions
        if (signatureItem.type == SignatureType.questionnaire.apiValue) {
            // Holders are recycled, so the card tap, menu and swipe handlers are set to null here
            // rather than left alone. Otherwise a handler bound for an earlier non-questionnaire
            // item could fire on this row.
            holder.card.setCardListener(null)
            holder.card.hideButton2()
            holder.btnMenu.setOnClickListener(null)
            holder.setListener(holder.swipeBtn1, null)
        } else {
            holder.card.setCardListener {
                // Every listener callback receives the signature item, the shared info and a
                // constant 0 as its third argument, not the adapter position.
                listener.onLACButton1Clicked(signatureItem, info, 0)
            }
            holder.card.showButton2()
            // btnMenu gets its handler here. The questionnaire branch clears it.
            holder.btnMenu.setOnClickListener {
                listener.onLACMenuClicked(signatureItem, info, 0)
            }

            // The swipe button gets the sign-pen drawable together with its click handler, and
            // both are set in the same call.
            holder.setListener(holder.swipeBtn1, R.drawable.ic_sign_pen) {
                listener.onSwipeBtn1Clicked(signatureItem, info, 0)
            }
        }
    }
}
