/*
 * Presenter that loads and changes a child's nappy records: a month calendar, a single day, adding
 * a record, editing a note, deleting a record and ordering items by time. The isParent flag, fixed
 * at construction, picks the parent or the non-parent endpoint in every request except delete.
 * Each request shows progress, then is enqueued asynchronously. On success it hides progress and
 * passes the result to the view state. Failure handling belongs to APICallBack, which receives the
 * same view state.
 */
package link.admin_side.daily.nappies.calendar

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import link.admin_side.daily.nappies.ToiletingRemoteDataSource
import link.admin_side.daily.nappies.data.NappyCalendarItems
import link.admin_side.daily.nappies.data.NappyChildrenItems
import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory

import moxy.InjectViewState
import moxy.MvpPresenter

import okhttp3.Interceptor

import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
class NappiesCalendarPresenter(private val isParent: Boolean) : MvpPresenter<NappiesCalendarContract>() {

    /**
     * Built once in init. Every request goes through this single Retrofit service.
     */
    private val dataSource: ToiletingRemoteDataSource

    init {
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        // Report a missing domain and fall back to the default one
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in " +
                    factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            // The fallback is assigned on the shared factory itself, so the base URL below is
            // built from it.
            factory.domain = "nursery-app.example"
        }
        // The base URL is the protocol joined directly to the domain. The factory's Gson is used
        // to map response bodies into the BaseResponse wrappers.
        dataSource = Retrofit.Builder().baseUrl(factory.protocol + factory.domain)
                .client(factory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(factory.makeGson())).build()
                .create(ToiletingRemoteDataSource::class.java)
    }

    /**
     * Month and year are forwarded unchanged, so the caller must use the endpoint's numbering.
     * getDayData sends 1-based months. The parent endpoint returns the whole NappyCalendarItems
     * while the other returns only the NappyCalendar, so the view receives them through different
     * callbacks. A null body or data is forwarded as null.
     */
    fun getMonthData(childId: Long, month: Int, year: Int) {
        viewState.showProgress()
        if (isParent) {
            dataSource.getParentMonthData(childId, month, year).enqueue(object : APICallBack<NappyCalendarItems>(viewState) {
                override fun onSuccess(call: Call<BaseResponse<NappyCalendarItems>>, response: Response<BaseResponse<NappyCalendarItems>>) {
                    viewState.hideProgress()
                    viewState.onGotParentMonthData(year, month, response.body()?.data)
                }
            })
        } else {
            dataSource.getMonthData(childId, month, year).enqueue(object : APICallBack<NappyCalendarItems.NappyCalendar>(viewState) {
                override fun onSuccess(call: Call<BaseResponse<NappyCalendarItems.NappyCalendar>>, response: Response<BaseResponse<NappyCalendarItems.NappyCalendar>>) {
                    viewState.hideProgress()
                    viewState.onGotMonthData(year, month, response.body()?.data)
                }
            })
        }
    }

    /**
     * Date and time strings are sent exactly as given. Success carries no data back, so the view
     * is only told that a record was added.
     */
    fun addRecord(id: Long, type: String, date: String, time: String, note: String?) {
        viewState.showProgress()
        if (isParent) {
            dataSource.addParentRecord(id, type, date, time, note).enqueue(object : APICallBack<Any>(viewState) {
                override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                    viewState.hideProgress()
                    viewState.onNappiesRecordAdded()
                }
            })
        } else {
            dataSource.addRecord(id, type, date, time, note).enqueue(object : APICallBack<Any>(viewState) {
                override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                    viewState.hideProgress()
                    viewState.onNappiesRecordAdded()
                }
            })
        }
    }

    /**
     * A null note is passed through as is. On success the view gets the same id, note and position
     * back, so it can update that row without reloading.
     */
    fun editNotes(nappyId: Long, note: String?, position: Int) {
        viewState.showProgress()
        if (isParent) {
            dataSource.editParentNote(nappyId, note).enqueue(object : APICallBack<Any>(viewState) {
                override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                    viewState.hideProgress()
                    viewState.onNoteEdited(nappyId, note, position)
                }
            })
        } else {
            dataSource.editNote(nappyId, note).enqueue(object : APICallBack<Any>(viewState) {
                override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                    viewState.hideProgress()
                    viewState.onNoteEdited(nappyId, note, position)
                }
            })
        }
    }

    fun getDayData(childId: Long, dayCalendar: Calendar) {
        // Calendar.MONTH counts from zero, so March gives 2 and is sent as 3. The whole month is
        // fetched and then narrowed to the picked day.
        val currentMonth = dayCalendar.get(Calendar.MONTH) + 1
        val currentYear = dayCalendar.get(Calendar.YEAR)
        viewState.showProgress()
        if (isParent) {
            dataSource.getParentDayData(childId, currentMonth, currentYear).enqueue(object : APICallBack<NappyCalendarItems>(viewState) {
                override fun onSuccess(call: Call<BaseResponse<NappyCalendarItems>>, response: Response<BaseResponse<NappyCalendarItems>>) {
                    viewState.hideProgress()
                    // The parent response nests the calendar under calendar. A null at any step
                    // reaches configureNappyDate as null, which returns null to the view.
                    viewState.onGotDayData(configureNappyDate(response.body()?.data?.calendar, dayCalendar.get(Calendar.DAY_OF_MONTH)))
                }
            })
        } else {
            dataSource.getDayData(childId, currentMonth, currentYear).enqueue(object : APICallBack<NappyCalendarItems.NappyCalendar>(viewState) {
                override fun onSuccess(call: Call<BaseResponse<NappyCalendarItems.NappyCalendar>>, response: Response<BaseResponse<NappyCalendarItems.NappyCalendar>>) {
                    viewState.hideProgress()
                    viewState.onGotDayData(configureNappyDate(response.body()?.data, dayCalendar.get(Calendar.DAY_OF_MONTH)))
                }
            })
        }
    }

    // Returns the picked day's entry only if it has at least one wet or soiled record
    private fun configureNappyDate(calendarItem: NappyCalendarItems.NappyCalendar?, pickedDay: Int): NappyCalendarItems.NappyCalendar.NappyDayData? {
        // Entries are scanned in order and the first match wins. An entry with null nappies is
        // skipped. A matching day whose wet and soiled lists are both empty also yields null, the
        // same result as a day with no entry.
        calendarItem?.dates?.indices?.forEach { i ->
            calendarItem.dates[i].nappies?.let {
                if (calendarItem.dates[i].day.toInt() == pickedDay && (it.wet.size > 0 || it.soiled.size > 0))
                    return calendarItem.dates[i]
            }
        }

        return null
    }

    /**
     * The same endpoint serves both roles here. The position is only echoed back so the view can
     * remove that row.
     */
    fun deleteRecord(childId: Long, id: Long, type: String, date: String?, time: String, position: Int) {
        viewState.showProgress()
        dataSource.deleteRecord(childId, id, type, date, time).enqueue(object : APICallBack<Any>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                viewState.hideProgress()
                viewState.onRecordRemoved(id, position)
            }
        })
    }

    fun sortNappies(list: List<NappyChildrenItems.NappyChildrenItem.ToiletingItem>): List<NappyChildrenItems.NappyChildrenItem.ToiletingItem> {
        // 24-hour times such as "09:05" or "17:40". A new formatter is made on each call because
        // SimpleDateFormat keeps parsing state. An empty, missing or malformed time parses to null
        // and sorts first.
        val timeFormatter = SimpleDateFormat("HH:mm", Locale.UK)
        // sortedBy is stable, so items with equal times keep their input order. Parsing with a
        // ParsePosition reads only a leading match, so "09:05 am" sorts as 09:05. The formatter is
        // lenient by default, so "25:00" rolls over to 01:00 of the next day and sorts after
        // "23:59".
        val sorted = list.sortedBy { timeFormatter.parse(it.time ?: "", ParsePosition(0)) }
        return sorted
    }
}
