/*
 * Binds one daily note record to a left-avatar card in a FlexibleAdapter list and decides whether
 * the item passes a text filter. bindViewHolder works out the shown date, admin name, comment
 * count and viewed state from the notes model. It then picks the card status from notReadBy and
 * builds one CardInfo. The card click, menu and swipe callbacks all pass that CardInfo to the
 * listener, together with the model and the bind-time position.
 */
package link.admin_side.daily.daily_notes.view.models

import android.content.Context

import androidx.core.content.ContextCompat

import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible

import link.admin_side.daily.daily_notes.data.DailyNotesItemsModel
import link.admin_side.daily.daily_notes.data.DailyNotesViewItemsModel
import link.admin_side.daily.daily_notes.view.DailyNotesViewPresenter
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.Status
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.DateFormat
import link.general.utils.DateUtils
import link.general.utils.ImageUtils

class DailyNotesViewItem(
  id: String,
  val context: Context,
  val notesModel: DailyNotesViewItemsModel.DailyNotesModel,
  val dailyNotesPresenter: DailyNotesViewPresenter,
  val titleRoom: String,
  val notesChild: DailyNotesItemsModel.DailyNotesChild,
  val listener: SwipeCardButtonsListener<DailyNotesViewItemsModel.DailyNotesModel>
) : BaseLeftAvatarCardListItem(id) {

  override fun bindViewHolder(
    adapter: FlexibleAdapter<IFlexible<*>>,
    holder: BaseCardViewHolder,
    position: Int,
    payloads: List<Any?>?
  ) {
    val title = notesModel.title
    // Keeps only the text before the first space of date_added, so date_added must contain a space
    // or substring throws on the -1 index.
    val date = notesModel.date_added.substring(0, notesModel.date_added.indexOf(" "))
    val currentDate = DateFormat(DateUtils.getRightDate(date))
    val currentDateFormat = currentDate.getCurrentDateFormat()
    // A null first_name shows the n/a string, even when last_name is set.
    val admin = if (notesModel.first_name != null) {
      notesModel.first_name + " " + notesModel.last_name
    } else context.getString(R.string.n_a)
    val viewed = notesModel.unviewed
    val viewedStatus: String
    var viewedStatusColor: Int
    // Checks run in order: any unviewed value other than "0" gives No in red; otherwise a comments
    // value other than "0" gives Yes in green; otherwise "-" in the theme text colour. For
    // example, unviewed "1" with comments "4" still shows No.
    viewedStatusColor = when {
      viewed != "0" -> {
        viewedStatus = context.getString(R.string.word_no)
        ContextCompat.getColor(context, R.color.status_red)
      }
      notesModel.comments != null && notesModel.comments != "0" -> {
        viewedStatus = context.getString(R.string.word_yes)
        ContextCompat.getColor(context, R.color.status_green)
      }
      else -> {
        viewedStatus = "-"
        ImageUtils.getThemeColor(holder.contentView, R.attr._Text_pole_text)
      }
    }
    // Null comments fall back to "0", and this one value feeds both the status text and the
    // comments field.
    var status = "0"
    if (notesModel.comments != null)
      status = notesModel.comments
    var cardStatus = Status.notDefined
    // notReadBy is compared ignoring case: "admin" gives an alert with a red icon and "parent" a
    // warning with an orange icon. Any other value, or null, shows the comment count as status
    // text and leaves the card status at notDefined.
    if (notesModel.notReadBy != null) {
      if (notesModel.notReadBy.equals("admin", true)) {
        cardStatus = Status.alert
        holder.card.setStatusIcon(R.drawable.ic_cl, R.color.status_red)
      } else if (notesModel.notReadBy.equals("parent", true)) {
        cardStatus = Status.warning
        holder.card.setStatusIcon(R.drawable.ic_cl, R.color.status_orange)
      } else {
        holder.card.setStatusText(status, ImageUtils.getThemeColor(holder.card, R.attr._LAC_status_text_background))
      }
    } else {
      holder.card.setStatusText(status, ImageUtils.getThemeColor(holder.card, R.attr._LAC_status_text_background))
    }

    // The fixed order is date, admin, comments, viewed; it travels inside CardInfo to every
    // listener callback.
    val additionalFields = ArrayList<TitleValuePair>()
    val titleValuePair1 = TitleValuePair(R.string.dailyNotes_overviewOverviewChild_item_date, currentDateFormat)
    additionalFields.add(titleValuePair1)
    val titleValuePair2 = TitleValuePair(R.string.dailyNotes_overviewChild_item_admin, admin)
    additionalFields.add(titleValuePair2)
    val titleValuePair3 = TitleValuePair(R.string.dailyNotes_overviewOverviewChild_item_comments, status)
    additionalFields.add(titleValuePair3)
    val titleValuePair4 = TitleValuePair(R.string.dailyNotes_overviewOverviewChild_item_viewed, viewedStatus)
    additionalFields.add(titleValuePair4)
    val cardInfo = CardInfo(title, additionalFields, R.drawable.ic_diary)

    holder.card.setLeftImageIcon(R.drawable.ic_diary)
    holder.card.setTitle("" + title)
    holder.card.setSubTitle("" + context.getString(R.string.dailyNotes_overviewOverviewChild_item_date) + " " + currentDateFormat)
    holder.card.setCardStatus(cardStatus)
    // Every handler captures the position given at bind time, so it reports the slot this card
    // held when it was last bound.
    holder.card.setCardListener {
      listener.onLACButton1Clicked(notesModel, cardInfo, position)
    }
    holder.btnMenu.setOnClickListener{
      listener.onLACMenuClicked(notesModel, cardInfo, position)
    }
    holder.setListener(holder.swipeBtn1) {
      listener?.onSwipeBtn1Clicked(notesModel, cardInfo, position)
    }
    holder.setListener(holder.swipeBtn2) {
      listener?.onSwipeBtn2Clicked(notesModel, cardInfo, position)
    }
    holder.setListener(holder.swipeBtnDel) {
      listener?.onSwipeBtnDelClicked(notesModel, cardInfo, position)
    }
  }

  /**
   * A null or empty query matches every item. Otherwise the item's title is lowercased and
   * trimmed, then tested for containing the query as given; a null title never matches.
   */
  override fun filter(constraint: String?): Boolean {
    if (constraint == null || constraint.isEmpty()) {
      return true
    }
    if (title != null) {
      if (title!!.toLowerCase().trim{ it <= ' ' }.contains(constraint)) {
        return true
      }
    }
    return false
  }

  override fun toString(): String {
    return "DailyNotesViewItem[" + super.toString() + "]"
  }
}
