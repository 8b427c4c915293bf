/*
 * Shows the pending calendar events as a list of cards, either parsed at once from JSON passed to
 * newInstance or loaded from the server through the presenter, which answers with showResult. Each
 * answer replaces the events list, which is rebuilt into flexible items and handed to the adapter.
 * Edit, from the card button, swipe or bottom-sheet menu, opens AddEditCalendarEventActivity with
 * the event attached. Delete asks for confirmation, and after the presenter reports the deletion
 * the whole list is fetched again from the server.
 */
package link.parent_side.calendar.view.pending_events

import android.os.Parcelable
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.app.AlertDialog

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import link.admin_side.daily.ItemOverviewActionable
import link.babysdays.R
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.ui.activity.BaseOverviewFragment
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.general.ui.view.BaseFlexibleHeader
import link.parent_side.calendar.overview.model.PSCalendarEvent
import link.parent_side.calendar.view.add_edit_calendar_event.AddEditCalendarEventActivity
import link.parent_side.calendar.view.pending_events.models.PendingEventsViewHeader
import link.parent_side.calendar.view.pending_events.models.PendingEventsViewItem

import moxy.presenter.InjectPresenter

class PendingEventsViewFragment : BaseOverviewFragment(), PendingEventsViewContract, ItemOverviewActionable<PSCalendarEvent>, SwipeCardButtonsListener<PSCalendarEvent>, DialogItemClickListener<PSCalendarEvent> {

    @InjectPresenter
    lateinit var presenter: PendingEventsViewPresenter

    // JSON handed over in newInstance; when present, events are parsed from it instead of being loaded
    private var result: String? = null
    /**
     * Replaced as a whole on each JSON parse or showResult call; fillFlexibleList builds the cards
     * from it.
     */
    private val events = ArrayList<PSCalendarEvent>()
    /**
     * One list instance is reused: it is cleared and refilled each time, then handed to the
     * adapter.
     */
    private val flexibleItemsList: ArrayList<AbstractFlexibleItem<*>> = ArrayList()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The adapter is set up before getData, because the JSON path calls showData straight away
        // rather than waiting for a network answer.
        initAdapter()
        listHeader = PendingEventsViewHeader(this) as BaseFlexibleHeader
        getData()
    }

    /**
     * With JSON the list is filled at once; otherwise the request runs in the background and its
     * result comes back through showResult.
     */
    private fun getData() {
        if (result != null) {
            events.clear()
            // If the JSON is null or has no data, the presenter reports an error and returns an
            // empty list, so the screen shows no events.
            events.addAll(presenter.getPendingEventFromJson(result))
            showData()
        } else {
            presenter.getPendingEvent()
        }
    }

    /**
     * An empty result clears the previous events, so after deleting the last pending event the
     * list shows none.
     */
    override fun showResult(items: List<PSCalendarEvent>) {
        events.clear()
        events.addAll(items)
        showData()
    }

    private fun showData() {
        fillFlexibleList()
        // The same reused list instance is passed on every refresh.
        flexibleAdapter.updateDataSet(flexibleItemsList, true)
    }

    private fun fillFlexibleList() {
        flexibleItemsList.clear()
        if (events.isNotEmpty()) {
            for (i in events.indices) {
                val event: PSCalendarEvent = events[i]
                // The item id is the prefix plus the event id, so event 42 gets
                // "PendingEventsViewItem42".
                val item = PendingEventsViewItem("PendingEventsViewItem" + event.id, requireContext(), this, event)
                flexibleItemsList.add(item)
            }
        }
    }

    /**
     * The list is fetched again from the server rather than edited locally. This holds even when
     * the fragment started from JSON.
     */
    override fun pendingEventDeleted() {
        presenter.getPendingEvent()
    }

    override fun getToolbarTitleRes() = R.string.calendar_view_pending_toolbar
    override fun isFloatingButtonVisible() = true

    override fun onFooterButtonClick() {
        val intent = Intent(requireContext(), AddEditCalendarEventActivity::class.java)
        startActivity(intent)
    }

    private fun onEditClicked(item: PSCalendarEvent) {
        val intent = Intent(requireContext(), AddEditCalendarEventActivity::class.java)
        // The receiving activity reads the event back under the key "PendingEvent".
        intent.putExtra("PendingEvent", item as Parcelable)
        startActivity(intent)
    }

    override fun viewButtonClicked(item: PSCalendarEvent) {}
    override fun addButtonClicked(item: PSCalendarEvent) {}


    override fun onLACButton1Clicked(item: PSCalendarEvent, cardInfo: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()
        onEditClicked(item)
    }
    override fun onLACMenuClicked(item: PSCalendarEvent, cardInfo: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()
        val editDialogList = ArrayList<BottomSheetDialogItem>()
        editDialogList.add(BottomSheetDialogItem.edit)
        editDialogList.add(BottomSheetDialogItem.delete)
        // The sheet offers edit and delete. The choice comes back to onItemClicked, keyed by the
        // item's drawable id.
        val bottomDialogFragment = BottomSheetFragment.newInstance(editDialogList, this, item, cardInfo)
        bottomDialogFragment.show(requireActivity().supportFragmentManager, "BottomDialogFragment")
    }

    override fun onItemClicked(id: Int, item_Obj: PSCalendarEvent?, cardInfo: CardInfo?, position: Int) {
        // Edit requires a non-null event. Delete falls back to id 0 when the event is null.
        when (id) {
            R.drawable.ic_edit -> onEditClicked(item_Obj!!)
            R.drawable.ic_delete -> showDialogMsgRemove(item_Obj?.id ?: 0L)
        }
    }

    override fun onSwipeBtn1Clicked(item: PSCalendarEvent, cardInfo: CardInfo?, itemPosition: Int) {}
    /**
     * Swipe button 2 edits and the delete button asks for confirmation; swipe button 1 does
     * nothing.
     */
    override fun onSwipeBtn2Clicked(item: PSCalendarEvent, cardInfo: CardInfo?, itemPosition: Int) {
        onEditClicked(item)
    }
    override fun onSwipeBtnDelClicked(item: PSCalendarEvent, cardInfo: CardInfo?, itemPosition: Int) {
        showDialogMsgRemove(item.id)
    }

    /**
     * Only the positive button deletes. The dialog cannot be dismissed by back or by touching
     * outside it, so the user must pick delete or cancel.
     */
    private fun showDialogMsgRemove(eventId: Long) {
        val builder = AlertDialog.Builder(requireContext(), R.style.AppCompatAlertDialogStyle)
        builder.setCancelable(false)
            .setPositiveButton(this.getString(R.string.application_alert_action_delete)) { dialog: DialogInterface, i: Int ->
                dialog.dismiss()
                presenter.deletePendingEvent(eventId)
            }
            .setNegativeButton(this.getString(R.string.application_alert_action_cancel)) { dialog: DialogInterface, i: Int -> dialog.dismiss() }
        val alert = builder.create()
        alert.setTitle(this.getString(R.string.calendar_dialog_delete_title))
        alert.setMessage(this.getString(R.string.calendar_dialog_delete_message))
        alert.setCanceledOnTouchOutside(false)
        alert.show()
    }


    companion object {

        /**
         * Leaving feedData null makes the fragment load its events from the server. Otherwise the
         * string is parsed as the calendar JSON response.
         */
        fun newInstance(feedData: String? = null): PendingEventsViewFragment {
            val fragment = PendingEventsViewFragment()
            fragment.result = feedData
            return fragment
        }
    }
}
