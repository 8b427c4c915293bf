/*
 * Shows a list of pending calendar events, either parsed from a JSON string passed in the
 * launching intent under FEED_DATA or fetched by the presenter. Data arrives through getData or
 * the presenter's showResult callback. It is copied into events, turned into adapter items by
 * fillFlexibleList and pushed to the adapter by showData. The result field records which source
 * was used: empty means the full list is fetched, while a non-empty value means later refreshes
 * and deletions stay on the bundled events. Editing and deleting start from a bottom sheet, which
 * leads either to the edit screen or to a confirmation dialog that asks the presenter to delete.
 */
package link.parent_side.calendar.view.pending_events

import android.os.Parcelable
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AlertDialog

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.io.Serializable

import link.admin_side.daily.ItemOverviewActionable
import link.babysdays.R
import link.general.models.BottomSheetDialogItem
import link.general.models.CardInfo
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.activity.BottomSheetFragment
import link.general.ui.activity.DialogItemClickListener
import link.general.ui.interfaces.SwipeCardButtonsListener
import link.parent_side.calendar.overview.model.PSCalendarEvent
import link.parent_side.calendar.view.add_edit_calendar_event.AddEditCalendarEventActivity
import link.parent_side.calendar.view.pending_events.models.PendingEventsViewHeader
import link.parent_side.calendar.view.pending_events.models.PendingEventsViewItem

import moxy.presenter.InjectPresenter

@Suppress("UNCHECKED_CAST")
class PendingEventsViewActivity : BaseOverviewActivity(),
    PendingEventsViewContract,
    ItemOverviewActionable<PSCalendarEvent>,
    SwipeCardButtonsListener<PSCalendarEvent>,
    DialogItemClickListener<PSCalendarEvent> {

    /**
     * Created and bound by Moxy; the presenter's answers come back through the
     * PendingEventsViewContract methods below.
     */
    @InjectPresenter
    lateinit var presenter: PendingEventsViewPresenter

    /**
     * Raw JSON from the intent, or empty when the list came from the presenter; onResume and
     * pendingEventDeleted both branch on whether it is empty.
     */
    private var result: String? = ""
    private val events = ArrayList<PSCalendarEvent>()
    private val flexibleItemsList = ArrayList<AbstractFlexibleItem<*>>()

    /**
     * False until the first onResume ends, so the first resume skips a reload that onCreate has
     * just started.
     */
    private var activityIsFirstShowing = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The base activity may already be finishing at this point, and building the UI and
        // loading data would then be wasted.
        if (isFinishing) {
            return
        }
        initUI()
        getData()
    }

    private fun initUI() {
        setTextToActionBar(getString(R.string.calendar_view_pending_toolbar))
        setListHeader(PendingEventsViewHeader(this))
        initAdapter()
    }

    private fun showData() {
        fillFlexibleList()
        // The second argument asks FlexibleAdapter to animate the change from the old list to the
        // new one.
        flexibleAdapter.updateDataSet(flexibleItemsList, true)
    }

    private fun fillFlexibleList() {
        flexibleItemsList.clear()

        if (events.isNotEmpty()) {
            for (event in events) {
                // Each item gets an id string built from the event id, so event 42 becomes
                // PendingEventsViewItem42; this activity is passed as both listener arguments.
                val item =
                    PendingEventsViewItem(
                        "PendingEventsViewItem" + event.id,
                        this,
                        this,
                        event
                    )

                flexibleItemsList.add(item)
            }
        }
    }

    private fun getData() {
        // get from bundle
        if (intent.extras != null) {
            // When the key is present the list is parsed locally, and the early return skips the
            // presenter fetch below.
            if (intent.extras!!.containsKey(FEED_DATA)) {
                result = intent.extras!!.getString(FEED_DATA)

                events.clear()
                events.addAll(presenter.getPendingEventFromJson(result))

                showData()
                return
            }
        }
        presenter.getPendingEvent()
    }

    override fun onResume() {
        super.onResume()
        // Later resumes, such as returning from the edit screen, reload either the whole list or
        // only the first bundled event by its id.
        if (activityIsFirstShowing) {
            if (result!!.isEmpty()) {
                presenter.getPendingEvent()
            } else if (events.isNotEmpty()) {
                // Skipped once the bundled event has been deleted and the list is empty.
                presenter.getPendingEvent(events[0].id)
            }
        }
        activityIsFirstShowing = true
    }

    private fun showDialogMsgRemove(eventId: Long) {
        val alertBuilder = AlertDialog.Builder(this)
        // Deletion runs only after the user confirms; back and outside touches are disabled, so
        // one of the two buttons must be pressed.
        alertBuilder.setCancelable(false).setPositiveButton(getString(R.string.application_alert_action_delete)) { dialog, _ ->
            dialog.dismiss()

            presenter.deletePendingEvent(eventId)
        }.setNegativeButton(getString(R.string.application_alert_action_cancel)
        ) { dialog, _ -> dialog.dismiss() }
        val alert = alertBuilder.create()
        alert.setTitle(getString(R.string.calendar_dialog_delete_title))
        alert.setMessage(getString(R.string.calendar_dialog_delete_message))
        alert.setCanceledOnTouchOutside(false)
        alert.show()
    }

    override fun showResult(items: List<PSCalendarEvent>) {
        // An empty result clears the previous events from the screen.
        events.clear()
        events.addAll(items)
        showData()
    }

    override fun pendingEventDeleted() {
        // After deleting a bundled event nothing is refetched; showResult with an empty list clears
        // the current events.
        if (result!!.isEmpty()) {
            presenter.getPendingEvent()
        } else {
            showResult(ArrayList())
        }
    }

    override fun isFloatingButtonVisible(): Boolean {
        return true
    }

    override fun onFooterButtonClick() {
        // Starts the add/edit screen with no extras, so it opens for a new event.
        startActivity(Intent(this, AddEditCalendarEventActivity::class.java))
    }

    override fun viewButtonClicked(item: PSCalendarEvent) {

    }

    override fun addButtonClicked(item: PSCalendarEvent) {

    }

    override fun onSwipeBtn1Clicked(item: PSCalendarEvent, cardInfo: CardInfo?, itemPosition: Int) {

    }

    override fun onSwipeBtn2Clicked(item: PSCalendarEvent, cardInfo: CardInfo?, itemPosition: Int) {

    }

    override fun onSwipeBtnDelClicked(item: PSCalendarEvent, cardInfo: CardInfo?, itemPosition: Int) {

    }

    override fun onLACButton1Clicked(item: PSCalendarEvent, cardInfo: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()

        viewButtonClicked(item)
    }

    override fun onLACMenuClicked(item: PSCalendarEvent, cardInfo: CardInfo?, itemPosition: Int) {
        notifyVisibleItems()

        // Offers edit and delete for this event; this activity is passed as the click listener,
        // and the chosen button comes back through onItemClicked.
        val buttons = ArrayList<BottomSheetDialogItem>()
        buttons.add(BottomSheetDialogItem.edit)
        buttons.add(BottomSheetDialogItem.delete)

        val bottomSheetDialogFragment = BottomSheetFragment.newInstance(buttons, this, item, cardInfo)
        bottomSheetDialogFragment.show(supportFragmentManager, "BottomDialogFragment")
    }

    override fun onItemClicked(id: Int, item: PSCalendarEvent?, cardInfo: CardInfo?, position: Int) {
        // The id is the drawable of the bottom sheet button that was tapped.
        when (id) {
            R.drawable.ic_edit -> {
                val intent = Intent(this, AddEditCalendarEventActivity::class.java)
                // Sent as Parcelable, which is how the edit screen reads it; a null item would fail this cast.
                intent.putExtra("PendingEvent", item as Parcelable)
                startActivity(intent)
            }
            R.drawable.ic_delete -> {
                // A null item falls back to id 0.
                showDialogMsgRemove(item?.id ?: 0L)
            }
        }
    }

    companion object {
        /**
         * Intent extra key under which the launching screen can supply pending events as a JSON
         * string.
         */
        const val FEED_DATA = "feedData"
    }
}
