/*
 * Shows the plan activity for one selected day of a short-term plan week. It lists the activity's
 * details, linked early years outcomes, next steps and evaluation under one expandable entry.
 * getData reads input from one of three sources: a RoomWeeks parcel, a feed JSON string or the
 * push model. Each source that yields data ends in presenter.getPlanActivities. The presenter
 * answers through showResult, which fills roomWeeks if needed, picks the first day once and passes
 * the data to setAdapter, where createFlexibleList builds the rows. Choosing a day in the bottom
 * sheet opened from the week strip calls dateChanged, which reloads through the same presenter
 * path.
 */
package link.parent_side.short_term.view

import android.os.Bundle

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import link.admin_side.galleries.models.AbstractItem
import link.babysdays.R
import link.general.models.BaseRoom
import link.general.ui.activity.BaseOverviewActivity
import link.general.ui.activity.BottomListFragment
import link.general.ui.activity.BottomSheetClickListener
import link.general.ui.adapter.BaseEmptyItem
import link.general.ui.adapter.BaseExpandableSpoilerItem
import link.parent_side.short_term.getDateFormatMMMdd
import link.parent_side.short_term.getDateFormatyyyyMMMdd
import link.parent_side.short_term.overview.OnDateChangeListener
import link.parent_side.short_term.overview.data.RoomWeeks
import link.parent_side.short_term.view.data.PlanActivitiesData
import link.parent_side.short_term.view.data.PlanActivity
import link.parent_side.short_term.view.data.ProgressItemPath
import link.parent_side.short_term.view.data.ShortTermPlan
import link.parent_side.short_term.view.models.ShortTermActivityEvaluationItem
import link.parent_side.short_term.view.models.ShortTermAolListItem
import link.parent_side.short_term.view.models.ShortTermDate
import link.parent_side.short_term.view.models.ShortTermDetailsListItem
import link.parent_side.short_term.view.models.ShortTermExpandableItem
import link.parent_side.short_term.view.models.ShortTermNextStepsDetailsItem
import link.parent_side.short_term.view.models.ShortTermViewItemHead
import link.parent_side.short_term.view.models.ShortTermWeekListItem

import moxy.presenter.InjectPresenter

class ShortTermViewActivity : BaseOverviewActivity(), ShortTermViewContract, OnDateChangeListener {

    /**
     * Injected by Moxy; its results come back to this activity through showResult.
     */
    @InjectPresenter
    internal lateinit var presenter: ShortTermViewPresenter

    /**
     * Week being shown. It is set from the intent extras, or built in showResult when the feed or
     * push path left it null. The header, the week strip, onDaySelected and dateChanged all read
     * it, and dateChanged assumes it is non-null.
     */
    private var roomWeeks: RoomWeeks? = null
    /**
     * Day whose activity is shown. If it is null, createFlexibleList falls back to the current
     * date.
     */
    private var selectedWeekDate: Date? = null
    /**
     * Lets showResult replace selectedWeekDate with the first activity's date only on the first
     * non-empty result, so later day picks are not overridden.
     */
    private var firstEntry = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Stops here if the base class is already finishing, so no UI is built and no request is
        // sent.
        if (isFinishing) {
            return
        }
        toolbar.setText(getString(R.string.short_term_view_toolbar))
        initUI()
        getData()
    }

    private fun initUI() {
        listHeader = ShortTermViewItemHead(this, null)
        initAdapter()
    }

    private fun getData() {
        // The extras are checked in a fixed order: a RoomWeeks parcel first, then a feed JSON
        // string, then the push model. The first source found is used.
        val extras = intent.extras
        if (extras == null) {
            showError("No data")
        } else if (extras.containsKey("EXTRAS_KEY_WEEK_ID")) {
            // Only this path sets roomWeeks up front; the other paths rely on showResult to build
            // it.
            roomWeeks = extras.getParcelable("EXTRAS_KEY_WEEK_ID")
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.UK)
            // Parsing throws ParseException if dateStart is not in yyyy-MM-dd form, and nothing
            // here catches it.
            selectedWeekDate = simpleDateFormat.parse(roomWeeks!!.dateStart)
            presenter.getPlanActivities(roomWeeks!!.shortTermPlanId, selectedWeekDate)
        } else if (extras.containsKey("feedData")) {
            val activitiesResponse = presenter.getPlanActivitiesFromJson(extras.getString("feedData"))
            // If the presenter cannot turn the JSON into a response, no request is made and no
            // error is shown.
            if (activitiesResponse != null) {
                selectedWeekDate = SimpleDateFormat("yyyy-MM-dd", Locale.UK).parse(activitiesResponse.data.shortTermPlan.week.dateRange.start)
                presenter.getPlanActivities(activitiesResponse.data.shortTermPlan.id, selectedWeekDate)
            }
        } else if (pushModel != null) {
            if (pushModel!!.option == null) {
                showError("No data")
            } else {
                selectedWeekDate = SimpleDateFormat("yyyy-MM-dd", Locale.UK).parse(pushModel!!.option.date)
                val shortTermPlanId = pushModel!!.option.id.toLong()
                // Only the plan id is passed here, not selectedWeekDate.
                presenter.getPlanActivities(shortTermPlanId)
            }
        } else {
            showError("No data")
        }
    }

    /**
     * Rebuilds the whole list from a presenter result and then expands its entries.
     */
    private fun setAdapter(planActivitiesData: PlanActivitiesData) {
        (listHeader as ShortTermViewItemHead).roomWeeks = roomWeeks
        updateAdapter(createFlexibleList(planActivitiesData))
        // The loop runs over a copy of the adapter's items taken before any expansion, so it works
        // on the list as it stood at that moment.
        val expandableList = ArrayList<AbstractFlexibleItem<*>>()
        expandableList.addAll(flexibleAdapter.currentItems)
        for (item in expandableList) {
            // The second argument is true only for ShortTermExpandableItem entries.
            flexibleAdapter.expand(item, item is ShortTermExpandableItem)
        }
    }

    /**
     * Builds the rows in a fixed order: the week strip comes first, followed by either one
     * empty-message row or one expandable entry that holds the details row and three sections.
     */
    private fun createFlexibleList(data: PlanActivitiesData): List<AbstractFlexibleItem<*>> {
        val list = ArrayList<AbstractFlexibleItem<*>>()
        var planActivity: PlanActivity? = null

        list.add(ShortTermWeekListItem("ShortTermWeekListItem", selectedWeekDate, roomWeeks, onDaySelected))

        val calSelected = Calendar.getInstance()
        selectedWeekDate?.let { calSelected.time = it }

        val calendarActivity = Calendar.getInstance()
        if (data.activities != null)
            for (activity in data.activities) {
                calendarActivity.time = getDateFormatyyyyMMMdd(activity.day.date)
                // Only year, month and weekday are compared, not the day of the month. The first
                // activity in the list that falls in the same month and year on the same weekday
                // is used. For example, with activities on the 3rd and the 10th that are both
                // Wednesdays, selecting either Wednesday picks whichever comes first in the list.
                if (calendarActivity[Calendar.YEAR] == calSelected[Calendar.YEAR]
                        && calendarActivity[Calendar.MONTH] == calSelected[Calendar.MONTH]
                        && calendarActivity[Calendar.DAY_OF_WEEK] == calSelected[Calendar.DAY_OF_WEEK]) {
                    planActivity = activity
                    break
                }
            }

        if (planActivity == null) {
            // The message is the short English weekday, the date from getDateFormatMMMdd and the
            // year. It is passed into the "no activities" string resource.
            val message = getString(R.string.short_term_view_no_activities_for, calSelected.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.US) + ", "
                    + getDateFormatMMMdd(calSelected.time.time) + " " + calSelected[Calendar.YEAR])
            list.add(BaseEmptyItem("ShortTermWeekListItem", message))
            return list
        }

        val expandableItem = BaseExpandableSpoilerItem("expandablePlanItem", planActivity.title, R.drawable.ic_planning_week, true)
        val detailsListItem = ShortTermDetailsListItem("ShortTermDetailsListItem_0", planActivity)
        expandableItem.addSubItem(detailsListItem)

        val earlyYears = ShortTermExpandableItem("ShortTermExpandableItem_1", getString(R.string.short_term_early_years_outcomes), R.drawable.ic_observation, false)
        val earlyYearArray: List<ProgressItemPath>? = planActivity.progressItemPaths
        if (earlyYearArray == null || earlyYearArray.isEmpty()) {
            earlyYears.addSubItem(BaseEmptyItem("${earlyYears.id}_ShortTermAolListItem_0", getString(R.string.short_term_view_early_years_empty)))
        } else {
            // Each outcome row gets an id made from the section id and its position, so every row
            // in the section has its own id.
            for ((index, progressItemPathKs) in earlyYearArray.withIndex()) {
                val idKs = "${earlyYears.id}_ShortTermAolListItem_$index"
                earlyYears.addSubItem(ShortTermAolListItem(idKs, null, progressItemPathKs))
            }
        }
        expandableItem.addSubItem(earlyYears)

        val nextSteps = ShortTermExpandableItem("ShortTermExpandableItem_2", getString(R.string.short_term_next_steps_linked), R.drawable.ic_nextsteps, false)
        // If data.children is null, or no child matches a next step, the section ends up with no
        // subitems at all, not even the empty placeholder.
        if (planActivity.nextSteps == null || planActivity.nextSteps.isEmpty()) {
            nextSteps.addSubItem(BaseEmptyItem("${nextSteps.id}_ShortTermAolListItem_0", getString(R.string.short_term_view_next_steps_empty)))
        } else {

            for (nextStepItem in planActivity.nextSteps) {

                if (data.children != null)
                    for (child in data.children) {
                        if (nextStepItem.childId == child.id) {
                            var baseRoom: BaseRoom? = null
                            // If no room matches child.roomId, roomTitle is set to null. This
                            // assignment changes the child object held inside data.
                            for (room in data.rooms) {
                                if (room.id == child.roomId) {
                                    baseRoom = room
                                    break
                                }
                            }
                            child.roomTitle = baseRoom?.title
                            // The child row always takes index 0, and its notes follow from index
                            // 1 up.
                            val idKs = "${nextSteps.id}_ShortTermAolListItem_0"
                            nextSteps.addSubItem(ShortTermNextStepsDetailsItem(idKs, child, ""))

                            var index = 1
                            for (note in nextStepItem.relationships.notes) {
                                val idKs = "${nextSteps.id}_ShortTermAolListItem_$index"
                                nextSteps.addSubItem(ShortTermAolListItem(idKs, note, note.progressItemPath))
                                index++
                            }
                        }
                    }
            }
        }
        expandableItem.addSubItem(nextSteps)

        val activityEvaluation = ShortTermExpandableItem("ShortTermExpandableItem_3", getString(R.string.short_term_activity_evaluation), R.drawable.ic_activity_evaluation, false)
        // The evaluation section shows either the empty placeholder or exactly one evaluation row.
        if (planActivity.evaluation.isNullOrEmpty()) {
            activityEvaluation.addSubItem(BaseEmptyItem("${activityEvaluation.id}_ShortTermAolListItem_0", getString(R.string.short_term_view_activity_evaluation_empty)))
        } else {
            activityEvaluation.addSubItem(ShortTermActivityEvaluationItem("${activityEvaluation.id}_ShortTermAolListItem_0", planActivity))
        }
        expandableItem.addSubItem(activityEvaluation)
        list.add(expandableItem)

        return list
    }

    /**
     * Called when a day is picked in the bottom sheet. It reloads activities for the plan with the
     * new day, and the new list arrives through showResult.
     */
    override fun dateChanged(date: Date) {
        selectedWeekDate = date
        presenter.getPlanActivities(roomWeeks!!.shortTermPlanId, selectedWeekDate)
    }

    override fun showResult(data: PlanActivitiesData?) {
        if (data == null) {
            return
        }
        // On the feed and push paths roomWeeks is still null here. It is built from the plan, with
        // the room title looked up by the plan's roomID, or a null title if no room matches.
        if (roomWeeks == null) {
            var room: BaseRoom? = null
            for (roomIter in data.rooms) {
                if (roomIter.id == data.shortTermPlan.roomID) {
                    room = roomIter
                    break
                }
            }
            roomWeeks = getRoomModel(data.shortTermPlan, room?.title)
        }
        // On the first result that has activities, the view opens on the first activity's day
        // rather than on the week start or the push date.
        if (firstEntry && data.activities != null && data.activities.isNotEmpty()) {
            selectedWeekDate = getDateFormatyyyyMMMdd(data.activities[0].day.date)
            firstEntry = false
        }
        setAdapter(data)
    }

    /**
     * Copies the plan's room id, week number, plan id, date range and title into a RoomWeeks,
     * together with the given room title.
     */
    private fun getRoomModel(shortTermPlan: ShortTermPlan, roomTitle: String?): RoomWeeks {
        return RoomWeeks(shortTermPlan.roomID, shortTermPlan.week.number, shortTermPlan.id, roomTitle,
                shortTermPlan.week.dateRange.start, shortTermPlan.week.dateRange.end, shortTermPlan.title)
    }

    /**
     * Given to the week strip item. It opens a bottom sheet listing the seven days of the week,
     * and on a pick it reloads that day and refreshes the strip item.
     */
    private val onDaySelected = { item: AbstractItem<*> ->
        val days = ArrayList<ShortTermDate>()
        if (roomWeeks != null) {
            // If roomWeeks is null, or dateStart fails to parse, the days list stays empty and the
            // sheet opens with no entries.
            try {
                // Build the seven days of the week, starting at the week's start date
                val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd", Locale.UK)
                val startDate = simpleDateFormat.parse(roomWeeks!!.dateStart)
                val calendar = Calendar.getInstance()
                calendar.time = startDate
                days.add(ShortTermDate(startDate))
                for (i in 1..6) {
                    // Calendar.add carries across month ends. A week starting on the 29th of a
                    // 30-day month lists the 29th and 30th, then the 1st to the 5th of the next
                    // month.
                    calendar.add(Calendar.DATE, 1)
                    days.add(ShortTermDate(calendar.time))
                }
            } catch (e: ParseException) {
                e.printStackTrace()
            }
        }
        val fragment = BottomListFragment.newInstance(days, object : BottomSheetClickListener {
            override fun onListItemClicked(position: Int, popupType: Int) {
                // position indexes the same days list that was handed to the fragment, so each row
                // maps back to its date.
                val shortTermDate = days[position]
                dateChanged(shortTermDate.date_2)
                // Redraws the week strip item that opened the sheet.
                flexibleAdapter.updateItem(item)
            }
        })
        fragment.show(supportFragmentManager, "BottomListFragment")
    }
}
