/*
 * Renders one pending daily note as a swipeable card and decides whether it survives list
 * filtering. bindViewHolder turns the note's date, note boxes and children into display strings
 * and packs them into a CardInfo. It then routes the card tap, the menu tap and each swipe button
 * back to the SwipeCardButtonsListener, passing the note and that CardInfo. filter lets a note
 * through for an empty query or for one that carries only the filter suffix.
 */
package link.admin_side.daily.daily_notes.overview.models

import android.content.Context
import eu.davidea.flexibleadapter.FlexibleAdapter
import eu.davidea.flexibleadapter.items.IFlexible
import link.admin_side.daily.daily_notes.data.DailyNotesItemsModel
import link.babysdays.R
import link.general.models.CardInfo
import link.general.models.Status
import link.general.models.TitleValuePair
import link.general.ui.adapter.BaseCardViewHolder
import link.general.ui.adapter.BaseLeftAvatarCardListItem
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.utils.DateFormat
import link.general.utils.DateUtils
import java.io.Serializable

class DailyNotesOverviewItem(var notesChild: DailyNotesItemsModel.DailyNotesModelPending,
                             private val listener: SwipeCardButtonsListener<Serializable>)
    : BaseLeftAvatarCardListItem("") {

    override fun bindViewHolder(adapter: FlexibleAdapter<IFlexible<*>>, holder: BaseCardViewHolder, position: Int, payloads: List<Any>?) {
        val context: Context = holder.contentView.context
        val title: String = notesChild.title
        val boxes: String = notesChild.notes
        val dateAdded: String = notesChild.date_added
        // date_added holds the date followed by the time, separated by a space
        val substringDate: String = dateAdded.substring( 0, dateAdded.indexOf( " " ) )
        val date = DateUtils.getRightDate( substringDate )
        val currentDateFormat: String = DateFormat( date ).currentDateFormat
        var children = ""
        val point = notesChild.children
        val length = point.size
        // With several children, each one is numbered on its own line, so Ann and Ben become "1 -
        // Ann\n2 - Ben"; a single child is shown by bare name.
        if ( length > 1 ) {
            val childrenBuilder = StringBuilder()
            for ( i in 0 until length ) {
                val model = point[i]
                childrenBuilder.append( "%1\$d - %2\$s".format( i + 1, model.fullName ) )
                if ( i != length - 1 )
                    childrenBuilder.append( "\n" )
            }
            children = childrenBuilder.toString()
        } else children = point[0].fullName

        val listOptions: ArrayList<TitleValuePair> = ArrayList()
        listOptions.add( TitleValuePair( R.string.dailyNotes_overview_item_noteBoxes, boxes ) )
        listOptions.add( TitleValuePair( R.string.dailyNotes_overviewOverviewChild_item_date, currentDateFormat ) )
        val childrenPair = TitleValuePair( R.string.dailyNotes_overview_item_children, children )
        // Allowing as many lines as there are children keeps each numbered name on its own row.
        childrenPair.maxLines = length
        listOptions.add( childrenPair )
        // The same CardInfo is passed to each listener callback, so handlers receive the title and
        // value pairs built here together with the note.
        val ci = CardInfo( title, listOptions, R.drawable.ic_hourglass )

        holder.card.setLeftImageIcon( R.drawable.ic_hourglass )
        holder.card.setTitle(notesChild.title)
        holder.card.setSubTitle( "%1\$s %2\$s".format( context.getString( R.string.dailyNotes_overview_item_noteBoxes ), boxes ) )
        holder.card.setCardStatus(Status.notDefined)
        holder.card.hideStatusLayout()
        holder.card.setCardListener { listener.onLACButton1Clicked( notesChild, ci, position ) }
        holder.btnMenu.setOnClickListener { listener.onLACMenuClicked( notesChild, ci, position ) }

        holder.setListener( holder.swipeBtn1 ) { listener.onSwipeBtn1Clicked( notesChild, ci, 0 ) }
        holder.setListener( holder.swipeBtn2 ) { listener.onSwipeBtn2Clicked( notesChild, ci, 0 ) }
        holder.setListener( holder.swipeBtnDel ) { listener.onSwipeBtnDelClicked( notesChild, ci, 0 ) }
    }

    override fun filter(constraint: String?): Boolean {
        if (constraint == null || constraint.isEmpty()) {
            return true
        }
        // Matches only when no search text precedes the filter suffix
        val filter_by = constraint.split(Regex("&filter_by:")).toTypedArray()
        // For example, "&filter_by:x" splits into an empty first part and passes, while
        // "abc&filter_by:x" yields "abc" and is hidden; a query without the suffix stays whole, so
        // any non-empty text hides the item.
        val text = filter_by[0]
        return text.isEmpty()
    }

    override fun toString(): String {
        return "PrivateMsgOverviewItem[" + super.toString() + "]"
    }
}
