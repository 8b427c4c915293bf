/*
 * Sends a child's bottle-feeding requests to the server through the injected AsyncHttpClient and
 * drives a Moxy view state with the outcome. Each public request method builds RequestParams and
 * posts them to the base URL with the auth token appended. It uses an anonymous
 * BaseResponseHandler that shows progress on start and hides it on success or failure. Calendar
 * calls turn the raw JSON into one day's bottle list through configureBottleObjectFromResponse,
 * which picks its parser by isParentMode and ends in the time sort of configureBottleValueList.
 * Add, note and delete calls only report a Boolean read from the reply.
 */
package link.admin_side.daily.bottles.manage

import com.google.gson.Gson
import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.RequestParams

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Locale

import link.admin_side.daily.bottles.data.BottlesCalendarObject
import link.general.LogApp
import link.general.TotalApp
import link.general.remote.BaseResponseHandler
import link.parent_side.children.bottles.data.BottlesParentCalendarData

import moxy.InjectViewState
import moxy.MvpPresenter

import org.apache.http.Header
import org.json.JSONObject

/**
 * Holds no mutable state of its own. isParentMode is fixed at construction and decides which JSON
 * shape configureBottleObjectFromResponse expects, for both calendar methods alike.
 */
@InjectViewState
class BottlesManagePresenter(
        val isParentMode: Boolean,
        val gson: Gson,
        private val asyncHttpClient: AsyncHttpClient) : MvpPresenter<BottlesManageContract>() {

    /**
     * Requests the admin-side calendar for a month and year. pickedDay is captured by the handler
     * and only used when the reply arrives, to choose which day's bottles reach showBottles.
     */
    fun showCalendar(childId: Long, month: Int, year: Int, pickedDay: Int) {
        val params = RequestParams()
        params.put("child_id", childId)
        params.put("year", year)
        params.put("month", month)
        LogApp.debug("PushBaby", "getCalendarDataByMonthYear Request ${TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=bottles&task=get_calendar" +
                "&" + params.toString()}")
        // The auth token is concatenated directly onto the URL string, while child, year and month
        // travel in the POST body.
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=bottles&task=get_calendar" + TotalApp.getAuthToken(),
                params, object : BaseResponseHandler<Boolean>() {
            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>, rawJsonResponse: String, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                // The parsed flag is not checked here: any successful HTTP reply is parsed as a
                // calendar. A null list reaches showBottles when no day matches pickedDay or that
                // day has no bottles.
                viewState.showBottles(configureBottleObjectFromResponse(rawJsonResponse, pickedDay))
                viewState.hideProgress()
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, rawJsonData: String?,
                                   errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                viewState.hideProgress()
                // Falls back to the literal ERROR when the failure carries no throwable or the
                // throwable has no localized message.
                viewState.showError(throwable?.localizedMessage ?: "ERROR")
            }

            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean? {
                LogApp.debug("PushBaby", "parseResponse $rawJsonData")
                // Reads result.success. org.json's getJSONObject and getBoolean throw
                // JSONException if either key is missing or has the wrong type.
                return JSONObject(rawJsonData).getJSONObject("result")
                        .getBoolean("success")
            }
        })
    }

    /**
     * Same request shape as showCalendar, but sent to the parent component. The reply is still
     * parsed by configureBottleObjectFromResponse, whose branch depends on isParentMode and not on
     * which of the two calendar methods was called.
     */
    fun showCalendarParent(childId: Long, month: Int, year: Int, pickedDay: Int) {
        val params = RequestParams()
        params.put("child_id", childId)
        params.put("year", year)
        params.put("month", month)
        LogApp.debug("PushBaby", "getCalendarDataByMonthYear Request ${TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=bottles&task=get_calendar_data" +
                "&" + params.toString()}")
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=bottles&task=get_calendar_data" + TotalApp.getAuthToken(),
                params, object : BaseResponseHandler<Boolean>() {
            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>, rawJsonResponse: String, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                viewState.showBottles(configureBottleObjectFromResponse(rawJsonResponse, pickedDay))
                viewState.hideProgress()
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, rawJsonData: String?,
                                   errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                viewState.hideProgress()
                viewState.showError(throwable?.localizedMessage ?: "ERROR")
            }

            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean? {
                LogApp.debug("PushBaby", "parseResponse $rawJsonData")
                // Success here means the top-level data key exists and is not JSON null, rather
                // than a result.success flag.
                return !JSONObject(rawJsonData).isNull("data")
            }
        })
    }

    /**
     * Adds one bottle entry. drunk, date and time are sent exactly as given with no format check,
     * and note may be null when it is put into the params.
     */
    fun addBottlesChildren(childId: Long, drunk: String, date: String, time: String, note: String?) {
        val params = RequestParams()
        params.put("child_id", childId)
        params.put("time", time)
        params.put("drunk", drunk)
        params.put("date", date)
        params.put("note", note)
        LogApp.debug("BottlesOverviewPresenter", "getSleepOverview Request ${TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=bottles&task=bottles_add" +
                "&" + params.toString()}")
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=bottles&task=bottles_add" + TotalApp.getAuthToken(),
                params, object : BaseResponseHandler<Boolean>() {
            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>, rawJsonResponse: String, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                // Only an explicit true counts; false or null shows a generic error. On true, the
                // whole raw reply string is handed to the view, not a parsed object.
                if (response == true) viewState.onBottleAdded(rawJsonResponse) else viewState.showError("ERROR")
                viewState.hideProgress()
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, rawJsonData: String?,
                                   errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                // As in the calendar calls, hideProgress is called on failure here, so the
                // progress state is cleared by the presenter.
                LogApp.debug("BottlesOverviewPresenter", "getGroups throwable $throwable rawJsonData $rawJsonData statusCode $statusCode")
                viewState.hideProgress()
                viewState.showError(throwable?.localizedMessage ?: "ERROR")
            }

            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean? {
                LogApp.debug("BottlesOverviewPresenter", "getGroups Response $rawJsonData")
                return JSONObject(rawJsonData).getJSONObject("result")
                        .getBoolean("success")
            }
        })
    }

    /**
     * Parent-side counterpart of addBottlesChildren: the amount is sent under the size key instead
     * of drunk, and success is read from result.status.
     */
    fun addParentBottlesChildren(childId: Long, drunk: String, date: String, time: String, note: String?) {
        val params = RequestParams()
        params.put("child_id", childId)
        params.put("time", time)
        params.put("size", drunk)
        params.put("date", date)
        params.put("note", note)
        LogApp.debug("BottlesOverviewPresenter", "getSleepOverview Request ${TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=bottles&task=add_bottle" +
                "&" + params.toString()}")
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=bottles&task=add_bottle" + TotalApp.getAuthToken(),
                params, object : BaseResponseHandler<Boolean>() {
            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>, rawJsonResponse: String, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                if (response == true) viewState.onBottleAdded(rawJsonResponse) else viewState.showError("ERROR")
                viewState.hideProgress()
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, rawJsonData: String?,
                                   errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                LogApp.debug("BottlesOverviewPresenter", "getGroups throwable $throwable rawJsonData $rawJsonData statusCode $statusCode")
                viewState.hideProgress()
                viewState.showError(throwable?.localizedMessage ?: "ERROR")
            }

            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean? {
                LogApp.debug("BottlesOverviewPresenter", "getGroups Response $rawJsonData")
                // Reads the status key, unlike the success key read by the other result-based
                // parsers in this class.
                return JSONObject(rawJsonData).getJSONObject("result")
                        .getBoolean("status")
            }
        })
    }

    /**
     * Updates the note of an existing bottle by its id. The view is told through onBottleAdded,
     * the same callback used after an add.
     */
    fun editNotes(bottleId: Long, note: String?) {
        val params = RequestParams()
        params.put("bottleId", bottleId)
        params.put("note", note)
        LogApp.debug("BottlesOverviewPresenter", "getSleepOverview Request ${TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=bottles&task=update_note" +
                "&" + params.toString()}")
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=bottles&task=update_note" + TotalApp.getAuthToken(),
                params, object : BaseResponseHandler<Boolean>() {
            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>, rawJsonResponse: String, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                if (response == true) viewState.onBottleAdded(rawJsonResponse) else viewState.showError("ERROR")
                viewState.hideProgress()
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, rawJsonData: String?,
                                   errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                LogApp.debug("BottlesOverviewPresenter", "getGroups throwable $throwable rawJsonData $rawJsonData statusCode $statusCode")
                viewState.hideProgress()
                viewState.showError(throwable?.localizedMessage ?: "ERROR")
            }

            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean? {
                LogApp.debug("BottlesOverviewPresenter", "getGroups Response $rawJsonData")
                return JSONObject(rawJsonData).getJSONObject("result")
                        .getBoolean("success")
            }
        })
    }

    /**
     * Same request and handling as editNotes, but posted to the parent component's update_note
     * task.
     */
    fun editParentNotes(bottleId: Long, note: String?) {
        val params = RequestParams()
        params.put("bottleId", bottleId)
        params.put("note", note)
        LogApp.debug("BottlesOverviewPresenter", "getSleepOverview Request ${TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=bottles&task=update_note" +
                "&" + params.toString()}")
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_parent_mobile&controller=bottles&task=update_note" + TotalApp.getAuthToken(),
                params, object : BaseResponseHandler<Boolean>() {
            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>, rawJsonResponse: String, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                if (response == true) viewState.onBottleAdded(rawJsonResponse) else viewState.showError("ERROR")
                viewState.hideProgress()
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, rawJsonData: String?,
                                   errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                LogApp.debug("BottlesOverviewPresenter", "getGroups throwable $throwable rawJsonData $rawJsonData statusCode $statusCode")
                viewState.hideProgress()
                viewState.showError(throwable?.localizedMessage ?: "ERROR")
            }

            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean? {
                LogApp.debug("BottlesOverviewPresenter", "getGroups Response $rawJsonData")
                return JSONObject(rawJsonData).getJSONObject("result")
                        .getBoolean("success")
            }
        })
    }

    /**
     * Deletes a bottle identified by child, time, amount and date rather than by an id.
     * layoutPosition is not sent; it is only kept for the success callback so the view can drop
     * that row.
     */
    fun deleteBottlesChildren(childId: Long, time: String, drunk: String?, date: String?, layoutPosition: Int) {
        val params = RequestParams()
        params.put("child_id", childId)
        // Removes every run of whitespace, so a displayed time such as 09 : 30 is sent as 09:30.
        params.put("time", time.replace("\\s+".toRegex(), ""))
        params.put("drunk", drunk)
        params.put("date", date)
        LogApp.debug("BottlesOverviewPresenter", "getSleepOverview Request ${TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=bottles&task=delete" +
                "&" + params.toString()}")
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=bottles&task=delete" + TotalApp.getAuthToken(),
                params, object : BaseResponseHandler<Boolean>() {
            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header>, rawJsonResponse: String, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                // The row at layoutPosition is removed only when the server confirms with an
                // explicit true.
                if (response == true) viewState.onBottleRemoved(layoutPosition) else viewState.showError("ERROR")
                viewState.hideProgress()
            }

            override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, rawJsonData: String?,
                                   errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                LogApp.debug("BottlesOverviewPresenter", "getGroups throwable $throwable rawJsonData $rawJsonData statusCode $statusCode")
                viewState.hideProgress()
                viewState.showError(throwable?.localizedMessage ?: "ERROR")
            }

            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean? {
                LogApp.debug("BottlesOverviewPresenter", "getGroups Response $rawJsonData")
                return JSONObject(rawJsonData).getJSONObject("result")
                        .getBoolean("success")
            }
        })
    }

    /**
     * Returns the bottles of one day sorted by time of day, or null when the day or its bottle
     * list is null. An empty list is returned as is.
     */
    fun configureBottleValueList(bottleDate: BottlesCalendarObject.BottlesCalendar.BottlesDate?): List<BottlesCalendarObject.BottlesCalendar.BottlesDate.BottlesValue>? {
        // Created once per call and shared by every comparison made during this sort.
        val simpleDateFormat = SimpleDateFormat("HH:mm", Locale.UK)

        // Sorts the list in place, so the bottles list inside bottleDate is reordered as well, and
        // that same list object is returned.
        bottleDate?.bottles?.let {
            if (it.isEmpty().not()) {
                // Sort the bottles by their time of day
                Collections.sort(it, object : Comparator<BottlesCalendarObject.BottlesCalendar.BottlesDate.BottlesValue> {
                    // Parses both times as HH:mm and compares the resulting dates. For 09:30 and
                    // 14:05 the first parses earlier, the result is negative, and 09:30 sorts
                    // first.
                    override fun compare(o1: BottlesCalendarObject.BottlesCalendar.BottlesDate.BottlesValue, o2: BottlesCalendarObject.BottlesCalendar.BottlesDate.BottlesValue): Int {
                        try {
                            o1.time?.let { time_1 ->
                                o2.time?.let { time_2 ->
                                    return simpleDateFormat.parse(time_1).compareTo(simpleDateFormat.parse(time_2))
                                }
                            }
                        } catch (e: ParseException) {
                            e.printStackTrace()
                        }

                        // Reached when either time is null or fails to parse. The pair is treated
                        // as equal, so the stable Collections.sort keeps their current relative
                        // order.
                        return 0
                    }
                })
            }
            return it
        }
        return null
    }

    /**
     * Builds a BottlesCalendarObject from the raw JSON and returns the sorted bottles of the date
     * whose day equals pickedDay.
     */
    private fun configureBottleObjectFromResponse(rawResponse: String, pickedDay: Int): List<BottlesCalendarObject.BottlesCalendar.BottlesDate.BottlesValue>? {
        var bottlesCalendarObject: BottlesCalendarObject
        // Parent replies have a different shape, so each date is copied field by field into the
        // admin-side BottlesDate type. With zero dates the range 0..-1 is empty, and the calendar
        // gets an empty list.
        if (isParentMode) {
            val bottlesParentCalendarData = gson.fromJson(rawResponse, BottlesParentCalendarData::class.java)
            val size = bottlesParentCalendarData.calendar.dates.size
            bottlesCalendarObject = BottlesCalendarObject()
            val bottlesCalendar = BottlesCalendarObject.BottlesCalendar()
            val datesBottle = java.util.ArrayList<BottlesCalendarObject.BottlesCalendar.BottlesDate>()
            (0..size - 1).forEach { i ->
                val bottlesDate = BottlesCalendarObject.BottlesCalendar.BottlesDate()
                bottlesDate.year = bottlesParentCalendarData.calendar.dates[i].year
                bottlesDate.day = bottlesParentCalendarData.calendar.dates[i].day
                bottlesDate.month = bottlesParentCalendarData.calendar.dates[i].month
                bottlesDate.monthType = bottlesParentCalendarData.calendar.dates[i].monthType
                // Only the sizes list of the parent bottles object is kept. A date without a
                // bottles object leaves bottlesDate.bottles at BottlesDate's own default.
                if (bottlesParentCalendarData.calendar.dates[i].bottles != null) {
                    bottlesDate.bottles = bottlesParentCalendarData.calendar.dates[i].bottles.sizes
                }
                datesBottle.add(bottlesDate)
            }
            bottlesCalendar.dates = datesBottle
            bottlesCalendarObject.calendar = bottlesCalendar
        } else {
            bottlesCalendarObject = gson.fromJson(rawResponse, BottlesCalendarObject::class.java)
        }

        // Stays null if no date matches, in which case configureBottleValueList returns null.
        var pickedBottleList: BottlesCalendarObject.BottlesCalendar.BottlesDate? = null
        bottlesCalendarObject.calendar.dates?.let {
            it.forEach { bottleDay ->
                bottleDay.bottles?.let {
                    // Only days with a non-null bottles list are compared, and the loop does not
                    // stop at the first match. With pickedDay 5 and dates converting to 5 at
                    // positions 2 and 30, position 30 is the one returned.
                    if (bottleDay.day.toInt() == pickedDay) {
                        pickedBottleList = bottleDay
                    }
                }
            }
        }
        return configureBottleValueList(pickedBottleList)
    }
}
