/*
 * Moxy presenter for the bottle-feeding calendar screen, serving either a parent or an admin view
 * depending on isParentMode. The init block builds one Retrofit BottlesRemoteDataSource. Each
 * public request method then follows the same path: show progress, choose the parent or admin
 * endpoint, enqueue the call, and on success hide progress and pass the result to a view callback.
 * Only onSuccess is overridden here. Day data is not fetched per day: the whole month is loaded,
 * the picked day is found locally, and its bottles are sorted by time.
 */
package link.admin_side.daily.bottles.calendar

import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.net.MalformedURLException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Locale
import link.admin_side.daily.bottles.BottlesRemoteDataSource
import link.admin_side.daily.bottles.data.BottlesCalendarObject
import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import link.parent_side.children.bottles.data.BottlesParentCalendarData
import moxy.InjectViewState
import moxy.MvpPresenter
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
class BottlesCalendarPresenter(private val isParentMode: Boolean) : MvpPresenter<BottlesCalendarContract>() {
    /**
     * Built once in init and used by every request method, so the base URL is fixed when the
     * presenter is created.
     */
    val dataSource: BottlesRemoteDataSource

    init {
        val factory = RemoteServiceFactory
        val interceptor = factory.provideInterceptor()
        // The fallback is assigned to the RemoteServiceFactory object itself, so later readers of
        // its domain also see the fallback host, not only this presenter.
        if (TextUtils.isEmpty(factory.domain)) {
            // Report the missing domain and fall back to the default backend host
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in "
                    + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            factory.domain = "app-backend.example"
        }
        // The base URL is a plain concatenation of protocol and domain, built with the factory's
        // own OkHttp client and Gson instance.
        dataSource = Retrofit.Builder().baseUrl(factory.protocol + factory.domain)
                .client(factory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(factory.makeGson())).build()
                .create(BottlesRemoteDataSource::class.java)
    }

    /**
     * The month and year are sent exactly as given and echoed back in the callback, so the view
     * can tell which month a response belongs to.
     */
    fun getMonthData(childId: Long, month: Int, year: Int) {
        // While viewState is null, no progress is shown and no request is made.
        if (viewState != null) {
            viewState.showProgress()

            // The two modes use different response models and report through different view
            // callbacks: onGotParentMonthData or onGotMonthData.
            if (isParentMode) {
                dataSource.getParentMonthData(childId, month, year)
                        .enqueue(object : APICallBack<BottlesParentCalendarData.BottlesCalendar>(viewState) {
                            override fun onSuccess(call: Call<BaseResponse<BottlesParentCalendarData.BottlesCalendar>>,
                                                   response: Response<BaseResponse<BottlesParentCalendarData.BottlesCalendar>>) {
                                viewState.hideProgress()
                                // A missing response body yields null data, which is passed to the
                                // view unchanged.
                                viewState.onGotParentMonthData(year, month, response.body()?.data)
                            }
                        })
            } else {
                dataSource.getMonthData(childId, month, year)
                        .enqueue(object : APICallBack<BottlesCalendarObject.BottlesCalendar>(viewState) {
                            override fun onSuccess(call: Call<BaseResponse<BottlesCalendarObject.BottlesCalendar>>,
                                                   response: Response<BaseResponse<BottlesCalendarObject.BottlesCalendar>>) {
                                viewState.hideProgress()
                                viewState.onGotMonthData(year, month, response.body()?.data)
                            }
                        })
            }
        }
    }

    /**
     * The parameter order here is drunk, date, time, but both data source calls take time first,
     * then drunk and date.
     */
    fun addRecord(childId: Long, drunk: String, date: String, time: String, note: String?) {
        if (viewState != null) {
            viewState.showProgress()

            if (isParentMode) {
                dataSource.addParentBottle(childId, time, drunk, date, note)
                        .enqueue(object : APICallBack<Any>(viewState) {
                            override fun onSuccess(call: Call<BaseResponse<Any>>,
                                                   response: Response<BaseResponse<Any>>) {
                                viewState.hideProgress()
                                viewState.onRecordAdded()
                            }
                        })
            } else {
                dataSource.addBottle(childId, time, drunk, date, note)
                        .enqueue(object : APICallBack<Any>(viewState) {
                            override fun onSuccess(call: Call<BaseResponse<Any>>,
                                                   response: Response<BaseResponse<Any>>) {
                                viewState.hideProgress()
                                viewState.onRecordAdded()
                            }
                        })
            }
        }
    }

    /**
     * The position is not sent to the server. It is returned to the view with the note so the view
     * can update that row.
     */
    fun editNotes(bottleId: Long, note: String?, position: Int) {
        if (viewState != null) {
            viewState.showProgress()

            if (isParentMode) {
                dataSource.editParentNote(bottleId, note)
                        .enqueue(object : APICallBack<Any>(viewState) {
                            override fun onSuccess(call: Call<BaseResponse<Any>>,
                                                   response: Response<BaseResponse<Any>>) {
                                viewState.hideProgress()
                                viewState.onNoteEdited(bottleId, note, position)
                            }
                        })
            } else {
                dataSource.editNote(bottleId, note)
                        .enqueue(object : APICallBack<Any>(viewState) {
                            override fun onSuccess(call: Call<BaseResponse<Any>>,
                                                   response: Response<BaseResponse<Any>>) {
                                viewState.hideProgress()
                                viewState.onNoteEdited(bottleId, note, position)
                            }
                        })
            }
        }
    }

    /**
     * Both modes use the same deleteRecord endpoint.
     */
    fun deleteRecord(childId: Long, time: String, drunk: String?, date: String?, layoutPosition: Int) {
        if (viewState != null) {
            viewState.showProgress()

            // All whitespace is removed from the time, so "09 : 30" is sent as "09:30". A null
            // drunk or date is sent as an empty string.
            dataSource.deleteRecord(childId, time.replace("\\s+".toRegex(), ""), drunk
                    ?: "", date
                    ?: "")
                    .enqueue(object : APICallBack<Any>(viewState) {
                        override fun onSuccess(call: Call<BaseResponse<Any>>,
                                               response: Response<BaseResponse<Any>>) {
                            viewState.hideProgress()
                            viewState.onRecordRemoved(layoutPosition)
                        }
                    })
        }
    }

    /**
     * The full month containing dayCalendar is fetched, and the single day is picked out on
     * success.
     */
    fun getDayData(childId: Long, dayCalendar: Calendar) {
        if (viewState != null) {
            viewState.showProgress()
            if (isParentMode) {
                // Calendar.MONTH is zero-based, so a March date gives 2 and is sent as 3.
                dataSource.getParentDayData(childId, dayCalendar.get(Calendar.MONTH) + 1, dayCalendar.get(Calendar.YEAR))
                        .enqueue(object : APICallBack<BottlesParentCalendarData.BottlesCalendar>(viewState) {
                            override fun onSuccess(call: Call<BaseResponse<BottlesParentCalendarData.BottlesCalendar>>,
                                                   response: Response<BaseResponse<BottlesParentCalendarData.BottlesCalendar>>) {
                                viewState.hideProgress()
                                // The day of month from the same Calendar selects which date's
                                // bottles reach onGotDayData.
                                viewState.onGotDayData(configureBottleObjectFromResponse(response.body()?.data, dayCalendar.get(Calendar.DAY_OF_MONTH)))
                            }
                        })
            } else {
                dataSource.getMonthData(childId, dayCalendar.get(Calendar.MONTH) + 1, dayCalendar.get(Calendar.YEAR))
                        .enqueue(object : APICallBack<BottlesCalendarObject.BottlesCalendar>(viewState) {
                            override fun onSuccess(call: Call<BaseResponse<BottlesCalendarObject.BottlesCalendar>>,
                                                   response: Response<BaseResponse<BottlesCalendarObject.BottlesCalendar>>) {
                                viewState.hideProgress()
                                viewState.onGotDayData(configureBottleObjectFromResponse(response.body()?.data, dayCalendar.get(Calendar.DAY_OF_MONTH)))
                            }
                        })
            }
        }
    }

    /**
     * Sorts the date's bottle list in place and returns that same list, not a copy. Returns null
     * when the date or its list is null, and returns an empty list as it is.
     */
    fun configureBottleValueList(bottleDate: BottlesCalendarObject.BottlesCalendar.BottlesDate?): List<BottlesCalendarObject.BottlesCalendar.BottlesDate.BottlesValue>? {
        // The "HH:mm" pattern is 24-hour, so "09:30" sorts before "14:05".
        val simpleDateFormat = SimpleDateFormat("HH:mm", Locale.UK)

        val bottles = bottleDate?.bottles
        if (bottles != null && !bottles.isEmpty()) {
            // Sort bottles by their "HH:mm" time
            Collections.sort(bottles, Comparator { lhs, rhs ->
                try {
                    if (lhs.time != null && rhs.time != null) {
                        // Times are compared as parsed Date values, not as strings.
                        return@Comparator simpleDateFormat.parse(lhs.time).compareTo(simpleDateFormat.parse(rhs.time))
                    }
                } catch (e: ParseException) {
                    e.printStackTrace()
                }

                // A null or unparseable time compares equal to its neighbour. Collections.sort is
                // stable, so such entries keep their relative order instead of failing the sort.
                0
            })
        }

        return bottles
    }

    /**
     * Scans every date without stopping early. If several dates share the picked day, the last one
     * in the list wins.
     */
    private fun configureBottleObjectFromResponse(calendarResult: BottlesCalendarObject.BottlesCalendar?, pickedDay: Int): List<BottlesCalendarObject.BottlesCalendar.BottlesDate.BottlesValue>? {
        var date: BottlesCalendarObject.BottlesCalendar.BottlesDate? = null

        if (calendarResult?.dates != null) {
            for (currentDate in calendarResult.dates!!) {
                // Dates without bottles are skipped before the day is parsed, so their day strings
                // are never read.
                if (currentDate.bottles != null) {
                    // The day string is parsed as an integer, so "07" matches pickedDay 7. A
                    // non-numeric day throws NumberFormatException.
                    if (Integer.parseInt(currentDate.day) == pickedDay) {
                        date = currentDate
                    }
                }
            }
        }

        return configureBottleValueList(date)
    }

    /**
     * Copies the parent response into admin calendar objects so both modes share the same day
     * lookup and time sort.
     */
    private fun configureBottleObjectFromResponse(calendarResult: BottlesParentCalendarData.BottlesCalendar?, pickedDay: Int): List<BottlesCalendarObject.BottlesCalendar.BottlesDate.BottlesValue>? {
        // Convert the parent calendar data into the admin calendar model
        val bottleObject = BottlesCalendarObject()
        val calendar = BottlesCalendarObject.BottlesCalendar()
        val dates = mutableListOf<BottlesCalendarObject.BottlesCalendar.BottlesDate>()

        if (calendarResult?.dates != null) {
            calendarResult.dates?.forEach {
                val bottleDate = BottlesCalendarObject.BottlesCalendar.BottlesDate()
                bottleDate.year = it.year
                bottleDate.day = it.day
                bottleDate.month = it.month
                bottleDate.monthType = it.monthType
                if (it.bottles != null) {
                    // Only the sizes list of the parent bottles becomes the admin date's bottles,
                    // so other fields of the parent bottles object are dropped.
                    bottleDate.bottles = it.bottles?.sizes
                }
                // Every date is added, even one without bottles. The search below skips such
                // dates.
                dates.add(bottleDate)
            }
        }

        // When the response or its dates are null, this is an empty list, and the search finds
        // nothing and returns null.
        calendar.dates = dates
        bottleObject.calendar = calendar

        // Same last-match search as the admin overload, run over the converted dates.
        var date: BottlesCalendarObject.BottlesCalendar.BottlesDate? = null

        if (bottleObject.calendar.dates != null) {
            for (currentDate in bottleObject.calendar.dates!!) {
                if (currentDate.bottles != null) {
                    if (Integer.parseInt(currentDate.day) == pickedDay) {
                        date = currentDate
                    }
                }
            }
        }

        return configureBottleValueList(date)
    }
}
