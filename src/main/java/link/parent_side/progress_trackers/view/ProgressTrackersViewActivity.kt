/*
 * Shows a child's progress tracker data as a landscape list of collapsible area headers, each
 * holding one detail row. onCreate builds the adapter, then getData chooses a source from the
 * launch extras or push model and hands it to the presenter. Results return through showResult,
 * which rebuilds the whole list from the app's area model and the tracker entries. Tapping a
 * header opens the parent manage screen for that area with the child from the result.
 */
package link.parent_side.progress_trackers.view

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Parcelable
import eu.davidea.flexibleadapter.items.AbstractFlexibleItem
import java.io.Serializable
import java.util.Calendar
import link.admin_side.progress.next_steps_new.data.AreaLearning
import link.babysdays.R
import link.general.TotalApp
import link.general.progress_aol.models.AOLModel
import link.general.progress_aol.models.AOLObject
import link.general.ui.activity.BaseOverviewActivity
import link.general.utils.JsonUtils
import link.general.utils.TextUtils
import link.parent_side.progress.model.ProgressChildItem
import link.parent_side.progress_new.manage.ProgressParentManageActivity
import link.parent_side.progress_trackers.view.data.CurrentAndSnapshotData
import link.parent_side.progress_trackers.view.data.DataList
import link.parent_side.progress_trackers.view.models.ProgressTrackerViewItem
import link.parent_side.progress_trackers.view.models.ProgressTrackersViewExpandableItem
import link.parent_side.short_term.getDateFormatyyyyMMMdd
import moxy.presenter.InjectPresenter

class ProgressTrackersViewActivity : BaseOverviewActivity(), ProgressTrackersViewContract {

    @InjectPresenter
    internal lateinit var presenter: ProgressTrackersViewPresenter

    private var areaLearning: AreaLearning? = null

    companion object {
        const val FEED_DATA = "feedData"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If super.onCreate already finished the activity, nothing is set up and no request
        // starts.
        if (isFinishing) {
            return
        }
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        setTextToActionBar(getString(R.string.progress_trackers_view_toolbar))
        // The adapter must exist before getData, since results reach updateAdapter through
        // showResult.
        initUI()
        getData()
    }

    private fun initUI() {
        initAdapter()
    }

    /**
     * Takes the first source that matches, in this order: child id plus request type, then
     * feedData JSON, then the push model's option; anything else shows an error. A request type
     * other than current or snapshot does nothing, and feedData is ignored when both request keys
     * are present.
     */
    private fun getData() {
        areaLearning = JsonUtils.loadAreaLerningProgressTracking(this)

        val extras = intent.extras

        if (extras == null) {
            showError("No data")
        } else if (extras
                .containsKey("EXTRAS_KEY_CHILD_ID") && extras
                .containsKey("EXTRAS_KEY_REQUEST_TYPE")) {

            val requestType = extras.getString("EXTRAS_KEY_REQUEST_TYPE")

            // For example EXTRAS_KEY_CHILD_ID 42 with EXTRAS_KEY_REQUEST_TYPE snapshot ends in
            // makeSnapshotRequest(42).
            if (requestType == "current") {
                val childId = extras.getLong("EXTRAS_KEY_CHILD_ID")
                presenter.makeCurrentRequest(childId)

            } else if (requestType == "snapshot") {
                val childId = extras.getLong("EXTRAS_KEY_CHILD_ID")
                presenter.makeSnapshotRequest(childId)
            }

        } else if (extras.containsKey(FEED_DATA)) {
            val feedData: String? = extras.getString(FEED_DATA)
            presenter.showProgressTrackersFromJson(feedData)

        } else if (pushModel != null) {
            if (pushModel!!.option == null) {
                showError("No data")
            } else {
                presenter.makeSnapshotRequest(pushModel!!.option.id.toLong())
            }
        } else {
            showError("No data")
        }


    }

    /**
     * A null result still yields every area header, each with an empty detail row.
     */
    override fun showResult(currentAndSnapshotData: CurrentAndSnapshotData?) {
        setAdapter(currentAndSnapshotData)
    }

    private fun setAdapter(currentAndSnapshotData: CurrentAndSnapshotData?) {
        updateAdapter(createFlexibleList(currentAndSnapshotData))
    }

    /**
     * Produces one expandable header per element of every area structure, each with exactly one
     * detail row. An entry goes to an element's row only when its progressItemPath type equals the
     * element's key, so an entry with no path or an unknown type is shown nowhere.
     */
    private fun createFlexibleList(currentAndSnapshotData: CurrentAndSnapshotData?): List<AbstractFlexibleItem<*>> {
        val flexList: MutableList<AbstractFlexibleItem<*>> = ArrayList()

        TotalApp.getAolModel(true).structures.forEach {
            for (aol in it.elements) {

                val progrTrackerDataList: ArrayList<DataList> = ArrayList()

                // A null result, tracker, relationships or list counts as no entries, so every
                // element still gets its header with an empty list.
                val dataList = currentAndSnapshotData?.progressTracker?.relationships?.data ?: emptyList()

                for (data in dataList) {
                    if (aol.key == data.progressItemPath?.type) {
                        progrTrackerDataList.add(data)
                        // the first element of a matching area is expected to be a tab model
                        (aol.elements[0] as AOLModel.AOLTabModel).key
                    }
                }

                // The listener captures this result, so the child sent on is the one the list was
                // built from; the clicked area string becomes the AOLObject typeKey.
                val updateProgressTrackerCallbackListener = object : ProgressTrackersViewExpandableItem.OnAOLViewClickListener {
                    override fun onClick(aol: String) {
                        val intent = Intent(applicationContext, ProgressParentManageActivity::class.java)
                        intent.putExtra("progress_child", currentAndSnapshotData?.child as Serializable?)
                        val progressAolObject = AOLObject()
                        progressAolObject.typeKey = aol
                        intent.putExtra("progress_aol_object", progressAolObject as Parcelable?)
                        startActivity(intent)
                    }
                }


                // Header and row ids share the element's hashCode, told apart by a fixed prefix or
                // suffix.
                val expandableItem = ProgressTrackersViewExpandableItem(this,
                        updateProgressTrackerCallbackListener,
                        "ProgressTrackersExpandableItem_${aol.hashCode()}",
                        aol.color,
                        aol.icon,
                        aol.titleShort
                )
                expandableItem.title = TextUtils.fromHtml("<b>" + aol.titleShort + "</b> - " + aol.title).toString()

                val child = ProgressTrackerViewItem(this, "${aol.hashCode()}ProgressTrackerViewItem",progrTrackerDataList, currentAndSnapshotData, aol.elements)

                expandableItem.addSubItem(child)
                flexList.add(expandableItem)
            }
        }

        return flexList
    }


    /**
     * The parsed birth date is rewritten as day.month.year; Calendar months start at zero, hence
     * the +1, so 5 March 2020 gives 5.3.2020. The parent observation flag is always the text
     * false.
     */
    private fun getProgressModel(currentAndSnapshotData: CurrentAndSnapshotData): ProgressChildItem.ProgressChildItemInner {
        val birthDate = getDateFormatyyyyMMMdd(currentAndSnapshotData.child?.birth)
        val cal = Calendar.getInstance()
        cal.time = birthDate;

        val birthday = "${cal.get(Calendar.DAY_OF_MONTH)}.${cal.get(Calendar.MONTH) + 1}.${cal.get(Calendar.YEAR)}"
        val progressChild = ProgressChildItem.ProgressChildItemInner()
        progressChild.id = currentAndSnapshotData.progressTracker?.id.toString()
        progressChild.chid = currentAndSnapshotData.child?.id.toString()
        progressChild.age = currentAndSnapshotData.child?.ageInMonths.toString()
        progressChild.birth = birthday
        progressChild.child_image = currentAndSnapshotData.child?.image
        progressChild.title = currentAndSnapshotData.child?.relationships?.room?.title
        progressChild.first_name = currentAndSnapshotData.child?.firstName
        progressChild.last_name = currentAndSnapshotData.child?.lastName
        progressChild.hasparentobs = "false"
        return progressChild
    }

    /**
     * Maps a short area code to 1 through 7, for example PSED to 6; any other code, lower case
     * included, gives -1.
     */
    private fun getNumFromAOLName(aolName: String): Int {
        return when (aolName) {
            "CL" -> 1
            "EAD" -> 2
            "LT" -> 3
            "MT" -> 4
            "PD" -> 5
            "PSED" -> 6
            "UTW" -> 7
            else -> -1
        }
    }
}
