/*
 * Loads a child's sleep records from a Retrofit SleepingRemoteDataSource and pushes results to a
 * Moxy SleepingCalendarContract view, either for the whole month or for one picked day, and also
 * adds, deletes or edits single records. Every network method first shows progress, then builds a
 * fresh Retrofit service from the shared RemoteServiceFactory, filling in an empty domain on that
 * factory before use. Requests are enqueued asynchronously with APICallBack subclasses that
 * override only onSuccess, which hides progress and forwards data to the view. Day lookups reuse
 * the month endpoint and narrow it with configureSleepingTimeList, which picks one day's records
 * and sorts them by time.
 */
package link.admin_side.daily.sleeping.calendar

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson

import java.io.IOException
import java.net.MalformedURLException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Locale

import link.admin_side.daily.sleeping.SleepingRemoteDataSource
import link.admin_side.daily.sleeping.data.SleepToSave
import link.admin_side.daily.sleeping.data.SleepingCalendar
import link.general.LogApp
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

/**
 * isParent matters only to getMonthData, where it chooses the parent or admin month endpoint; gson
 * turns the month response back into JSON text for the view.
 */
@InjectViewState
class SleepingCalendarPresenter(private val isParent: Boolean, private val gson: Gson): MvpPresenter<SleepingCalendarContract>() {

    fun getMonthData(childId: Long, month: Int, year: Int) {
        if (isParent) getMonthDataParent(childId, month, year)
        else getMonthDataAdmin(childId, month, year)
    }

    /**
     * Month request through the parent endpoint; the view gets the whole BaseResponse body
     * re-serialized as a JSON string together with year and month, and progress is hidden only
     * after that delivery.
     */
    private fun getMonthDataParent(childId: Long, month: Int, year: Int) {
        viewState.showProgress()
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        // An empty domain is reported to Crashlytics as a non-fatal MalformedURLException, then a
        // fixed fallback is written into the shared factory, so later calls from any method see a
        // non-empty domain and skip this branch.
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException("Empty domain in ${factory.javaClass.simpleName}, TotalApp.getDomain(): ${TotalApp.getDomain()}")
            )
            factory.domain = "nursery-portal.example"
        }
        // A new OkHttp client, Gson converter and Retrofit instance are built per request, with
        // the base URL formed by concatenating protocol and domain.
        val service = Retrofit.Builder()
            .baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build()
            .create(SleepingRemoteDataSource::class.java)
        val sleepCalendar = service.getSleepCalendarParent(childId, month, year)
        // enqueue returns at once; the reply arrives later on the callback, and failure handling
        // is left to APICallBack, which receives the same view state.
        sleepCalendar.enqueue(object : APICallBack<SleepingCalendar>(viewState) {
            override fun onSuccess(
                call: Call<BaseResponse<SleepingCalendar>>,
                response: Response<BaseResponse<SleepingCalendar>>
            ) {
                LogApp.debug(javaClass.simpleName, "res: ${response?.body()}")
                // Gson writes a null body as the text "null", so an empty response still reaches
                // the view as a string rather than being skipped.
                viewState.onGotMonthData(year, month, gson.toJson(response?.body()))
                viewState.hideProgress()
            }
        })
    }

    /**
     * Same flow as getMonthDataParent, differing only in calling the admin month endpoint.
     */
    private fun getMonthDataAdmin(childId: Long, month: Int, year: Int) {
        viewState.showProgress()
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException("Empty domain in ${factory.javaClass.simpleName}, TotalApp.getDomain(): ${TotalApp.getDomain()}")
            )
            factory.domain = "nursery-portal.example"
        }
        val service = Retrofit.Builder()
            .baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build()
            .create(SleepingRemoteDataSource::class.java)
        val sleepCalendar = service.getSleepCalendarAdmin(childId, month, year)
        sleepCalendar.enqueue(object : APICallBack<SleepingCalendar>(viewState) {
            override fun onSuccess(
                call: Call<BaseResponse<SleepingCalendar>>,
                response: Response<BaseResponse<SleepingCalendar>>
            ) {
                LogApp.debug(javaClass.simpleName, "res: ${response?.body()}")
                viewState.onGotMonthData(year, month, gson.toJson(response?.body()))
                viewState.hideProgress()
            }
        })
    }

    /**
     * Fetches the whole month from the parent endpoint and hands the view just the records of
     * pickedDay; it does not check isParent.
     */
    fun getSleepCalendarParent(childId: Long, month: Int, year: Int, pickedDay: Int) {
        // показ загрузки
        viewState.showProgress()
        // инициализация сервиса
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException("Empty domain in ${factory.javaClass.simpleName}, TotalApp.getDomain(): ${TotalApp.getDomain()}")
            )
            factory.domain = "nursery-portal.example"
        }
        val service = Retrofit.Builder()
            .baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build()
            .create(SleepingRemoteDataSource::class.java)
        // The catch only sees exceptions thrown while creating or enqueuing the call; network
        // errors come later through APICallBack, not through this block.
        try {
            val sleepCalendar = service.getSleepCalendarParent(childId, month, year)
            // отправка запроса на получение календаря сна
            sleepCalendar.enqueue(object : APICallBack<SleepingCalendar>(viewState) {
                override fun onSuccess(
                    call: Call<BaseResponse<SleepingCalendar>>,
                    response: Response<BaseResponse<SleepingCalendar>>
                ) {
                    // Progress is hidden before the day list is delivered; the list is null when
                    // the month has no non-empty entry for pickedDay.
                    LogApp.debug(javaClass.simpleName, "res: ${response?.body()}")
                    // скрыть показ загрузки
                    viewState.hideProgress()
                    // отправка результата загрузки
                    viewState.onGotDayData(configureSleepingTimeList(response?.body()?.data?.dates, pickedDay))
                }
            })
        } catch (e: IOException) {
            viewState.hideProgress()
            viewState.showError(e.localizedMessage)
            LogApp.debug(javaClass.simpleName, "e - ${e.message}")
        }
    }

    /**
     * Admin counterpart of getSleepCalendarParent: the same month fetch reduced to one day, always
     * through the admin endpoint regardless of isParent.
     */
    fun getDayData(childId: Long, month: Int, year: Int, day: Int) {
        // показ загрузки
        viewState.showProgress()
        // инициализация сервиса
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException("Empty domain in ${factory.javaClass.simpleName}, TotalApp.getDomain(): ${TotalApp.getDomain()}")
            )
            factory.domain = "nursery-portal.example"
        }
        val service = Retrofit.Builder()
            .baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build()
            .create(SleepingRemoteDataSource::class.java)
        try {
            val sleepCalendar = service.getSleepCalendarAdmin(childId, month, year)
            // отправка запроса на получение календаря сна
            sleepCalendar.enqueue(object : APICallBack<SleepingCalendar>(viewState) {
                override fun onSuccess(
                    call: Call<BaseResponse<SleepingCalendar>>,
                    response: Response<BaseResponse<SleepingCalendar>>
                ) {
                    LogApp.debug(javaClass.simpleName, "res: ${response?.body()}")
                    // скрыть показ загрузки
                    viewState.hideProgress()
                    // отправка результата загрузки
                    viewState.onGotDayData(configureSleepingTimeList(response?.body()?.data?.dates, day))
                }
            })
        } catch (e: IOException) {
            viewState.hideProgress()
            // A null localized message is replaced by "Error" so showError gets non-null text.
            viewState.showError(e.localizedMessage ?: "Error")
            LogApp.debug(javaClass.simpleName, "e - ${e.message}")
        }
    }

    /**
     * Creates one sleep record for a single child id; the view is told only on a success confirmed
     * by the server.
     */
    fun addSleep(id: Long, date: String, time: String, note: String) {
        viewState.showProgress()
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException("Empty domain in ${factory.javaClass.simpleName}, TotalApp.getDomain(): ${TotalApp.getDomain()}")
            )
            factory.domain = "nursery-portal.example"
        }
        val service = Retrofit.Builder()
            .baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build()
            .create(SleepingRemoteDataSource::class.java)
        try {
            // The id is wrapped in a one-element list, and all whitespace is stripped from time,
            // e.g. "21 : 30" becomes "21:30"; date and note pass unchanged.
            val call = service.addSleep(SleepToSave(listOf(id), date, time.replace("\\s+".toRegex(), ""), note))
            call.enqueue(object : APICallBack<SleepingCalendar>(viewState) {
                override fun onSuccess(
                    call: Call<BaseResponse<SleepingCalendar>>,
                    response: Response<BaseResponse<SleepingCalendar>>
                ) {
                    LogApp.debug(javaClass.simpleName, "res: ${response?.body()}")
                    viewState.hideProgress()
                    // Only result.success == true triggers onRecordAdded; a false or missing flag
                    // just ends the progress display, with no further feedback from this method.
                    if (response?.body()?.result?.success == true) viewState.onRecordAdded()
                }
            })
        } catch (e: IOException) {
            viewState.hideProgress()
            LogApp.debug(javaClass.simpleName, "e - ${e.message}")
        }
    }

    /**
     * Deletes a record by id; position is not sent to the server but is passed back so the view
     * can drop the matching row.
     */
    fun removeRecord(sleepId: Long, position: Int) {
        viewState.showProgress()
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException("Empty domain in ${factory.javaClass.simpleName}, TotalApp.getDomain(): ${TotalApp.getDomain()}")
            )
            factory.domain = "nursery-portal.example"
        }
        val service = Retrofit.Builder()
            .baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build()
            .create(SleepingRemoteDataSource::class.java)
        try {
            val call = service.deleteSleep(sleepId)
            call.enqueue(object : APICallBack<Any>(viewState) {
                override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                    LogApp.debug(javaClass.simpleName, "res: ${response?.body()}")
                    viewState.hideProgress()
                    // Both sleepId and position are echoed to onRecordRemoved only when the server
                    // reports success.
                    if (response?.body()?.result?.success == true) viewState.onRecordRemoved(sleepId, position)
                }
            })
        } catch (e: IOException) {
            viewState.hideProgress()
            LogApp.debug(javaClass.simpleName, "e - ${e.message}")
        }
    }

    /**
     * Replaces a record's note and, on confirmed success, returns the id, the new note and the
     * position so the view can update the row in place.
     */
    fun editNotes(sleepsId: Long, note: String, position: Int) {
        viewState.showProgress()
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException("Empty domain in ${factory.javaClass.simpleName}, TotalApp.getDomain(): ${TotalApp.getDomain()}")
            )
            factory.domain = "nursery-portal.example"
        }
        val service = Retrofit.Builder()
            .baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build()
            .create(SleepingRemoteDataSource::class.java)
        try {
            // The note is sent through editNotesAdmin whatever isParent holds; the list position
            // stays local to the callback.
            val call = service.editNotesAdmin(sleepsId, note)
            call.enqueue(object : APICallBack<Any>(viewState) {
                override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                    LogApp.debug(javaClass.simpleName, "res: ${response?.body()}")
                    viewState.hideProgress()
                    if (response?.body()?.result?.success == true) viewState.onNoteEdited(sleepsId, note, position)
                }
            })
        } catch (e: IOException) {
            viewState.hideProgress()
            LogApp.debug(javaClass.simpleName, "e - ${e.message}")
        }
    }

    /**
     * Scans every entry and keeps the last one whose day equals pickedDay and whose sleeps list is
     * non-null and non-empty, so with duplicate days the later entry wins. That list is sorted in
     * place by start time and returned, or null is returned when nothing matches or sleepingDays
     * is null.
     */
    fun configureSleepingTimeList(sleepingDays: List<SleepingCalendar.SleepingDate?>?, pickedDay: Int): List<SleepingCalendar.SleepingDate.SleepingItem>? {
        var sleepingDay: SleepingCalendar.SleepingDate? = null
        sleepingDays?.forEach {
            if (it?.sleeps != null && it.day == pickedDay && it.sleeps!!.size > 0) sleepingDay = it
        }
        // Times are parsed with the pattern HH:mm, so "07:30" sorts before "19:05"; a fresh
        // formatter is made on each call.
        val dateFormat = SimpleDateFormat("HH:mm", Locale.UK)
        sleepingDay?.sleeps?.let {
            Collections.sort(it) { one, two ->
                try {
                    // A null start time on either side, or a parse failure, compares as 0;
                    // Collections.sort is stable, so such pairs keep their incoming relative
                    // order.
                    return@sort if (one.starttime != null && two.starttime != null) dateFormat.parse(one.starttime)
                        .compareTo(
                            dateFormat.parse(
                                two.starttime
                            )
                        ) else 0
                } catch (e: ParseException) {
                    e.printStackTrace()
                }
                return@sort 0
            }
        }
        return sleepingDay?.sleeps
    }
}
