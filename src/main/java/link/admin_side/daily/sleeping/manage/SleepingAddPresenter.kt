/*
 * Loads a child's sleep calendar for one month, picks out the sleeps of a chosen day sorted by
 * start time, and sends requests that add a sleep, delete one or edit its note. Each request
 * method follows the same path: show progress, make sure the shared RemoteServiceFactory has a
 * domain, build a new Retrofit client for SleepingRemoteDataSource, and enqueue one call. The
 * success handler of each APICallBack hides progress and reports the result to the view state.
 * Both calendar loaders pass their response through configureSleepingTimeList before showing it.
 */
package link.admin_side.daily.sleeping.manage

import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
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
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
class SleepingAddPresenter(val isParentMode: Boolean) : MvpPresenter<SleepingAddContract>() {

    /**
     * Parent-side load of the month and year for childId, which then shows only the sorted sleeps
     * of pickedDay.
     */
    fun getSleepCalendarParent(childId: Long, month: Int, year: Int, pickedDay: Int) {
        viewState.showProgress()
        val serviceFactory = RemoteServiceFactory
        serviceFactory.provideInterceptor().apply {
            // Report a missing domain and fall back to the default one
            if (TextUtils.isEmpty(serviceFactory.domain)) {
                FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in ${serviceFactory.javaClass.simpleName}, TotalApp.getDomain(): ${TotalApp.getDomain()}"))
                // This writes to the shared factory object, so every later request from any method
                // reuses this domain without reporting it again.
                serviceFactory.domain = "service.example"
            }
            // A new Retrofit instance is built for every request. The base URL is protocol and
            // domain joined as they stand, and the interceptor is the receiver of the apply block.
            val call = Retrofit.Builder()
                .baseUrl(serviceFactory.protocol + serviceFactory.domain)
                .client(serviceFactory.makeOkHttpClient(this))
                .addConverterFactory(GsonConverterFactory.create(serviceFactory.makeGson()))
                .build()
                .create(SleepingRemoteDataSource::class.java)
                .getSleepCalendarParent(childId, month, year)
            viewState.let {
                // The view state is handed to APICallBack so that its own handling of failed calls
                // can reach the same view.
                call.enqueue(object : APICallBack<SleepingCalendar>(it) {

                    override fun onSuccess(call: Call<BaseResponse<SleepingCalendar>>, response: Response<BaseResponse<SleepingCalendar>>) {
                        LogApp.debug(javaClass.simpleName, "res: ${response.body()}")
                        viewState.hideProgress()
                        // If body, data or dates is null, configureSleepingTimeList returns null
                        // and that null is passed on to showSleepingList.
                        viewState.showSleepingList(configureSleepingTimeList(response.body()?.data?.dates, pickedDay))
                    }
                })
            }
        }
    }

    /**
     * Same flow as getSleepCalendarParent, but it calls the admin calendar endpoint with id.
     */
    fun getSleepCalendar(id: Long, month: Int, year: Int, pickedDay: Int) {
        viewState.showProgress()
        val serviceFactory = RemoteServiceFactory
        serviceFactory.provideInterceptor().apply {
            if (TextUtils.isEmpty(serviceFactory.domain)) {
                FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in ${serviceFactory.javaClass.simpleName}, TotalApp.getDomain(): ${TotalApp.getDomain()}"))
                serviceFactory.domain = "service.example"
            }
            val call = Retrofit.Builder()
                .baseUrl(serviceFactory.protocol + serviceFactory.domain)
                .client(serviceFactory.makeOkHttpClient(this))
                .addConverterFactory(GsonConverterFactory.create(serviceFactory.makeGson()))
                .build()
                .create(SleepingRemoteDataSource::class.java)
                .getSleepCalendarAdmin(id, month, year)
            viewState.let {
                call.enqueue(object : APICallBack<SleepingCalendar>(it) {

                    override fun onSuccess(call: Call<BaseResponse<SleepingCalendar>>, response: Response<BaseResponse<SleepingCalendar>>) {
                        LogApp.debug(javaClass.simpleName, "res: ${response.body()}")
                        viewState.hideProgress()
                        viewState.showSleepingList(configureSleepingTimeList(response.body()?.data?.dates, pickedDay))
                    }
                })
            }
        }
    }

    /**
     * Saves one sleep for a single id. The id is wrapped in a one-element list because SleepToSave
     * takes a list.
     */
    fun addSleep(id: Long, date: String, time: String, note: String) {
        viewState.showProgress()
        val serviceFactory = RemoteServiceFactory
        serviceFactory.provideInterceptor().apply {
            if (TextUtils.isEmpty(serviceFactory.domain)) {
                FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in ${serviceFactory.javaClass.simpleName}, TotalApp.getDomain(): ${TotalApp.getDomain()}"))
                serviceFactory.domain = "service.example"
            }
            val call = Retrofit.Builder()
                .baseUrl(serviceFactory.protocol + serviceFactory.domain)
                .client(serviceFactory.makeOkHttpClient(this))
                .addConverterFactory(GsonConverterFactory.create(serviceFactory.makeGson()))
                .build()
                .create(SleepingRemoteDataSource::class.java)
                .addSleep(SleepToSave(listOf(id), date, time.replace("\\s+".toRegex(), ""), note))

            viewState.let {
                call.enqueue(object : APICallBack<SleepingCalendar>(it) {

                    override fun onSuccess(call: Call<BaseResponse<SleepingCalendar>>, response: Response<BaseResponse<SleepingCalendar>>) {
                        LogApp.debug(javaClass.simpleName, "res: ${response.body()}")
                        viewState.hideProgress()
                        // onAdded runs on any success callback without checking result.success,
                        // unlike deleteSleepById and editNotes.
                        viewState.onAdded()
                    }
                })
            }
        }
    }

    /**
     * The position is passed back unchanged with sleepId so the view can find the row to remove.
     */
    fun deleteSleepById(sleepId: Long, position: Int) {
        viewState.showProgress()
        val serviceFactory = RemoteServiceFactory
        serviceFactory.provideInterceptor().apply {
            if (TextUtils.isEmpty(serviceFactory.domain)) {
                FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in ${serviceFactory.javaClass.simpleName}, TotalApp.getDomain(): ${TotalApp.getDomain()}"))
                serviceFactory.domain = "service.example"
            }
            val call = Retrofit.Builder()
                .baseUrl(serviceFactory.protocol + serviceFactory.domain)
                .client(serviceFactory.makeOkHttpClient(this))
                .addConverterFactory(GsonConverterFactory.create(serviceFactory.makeGson()))
                .build()
                .create(SleepingRemoteDataSource::class.java)
                .deleteSleep(sleepId)

            viewState.let {
                call.enqueue(object : APICallBack<Any>(it) {
                    override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                        LogApp.debug(javaClass.simpleName, "res: ${response.body()}")
                        viewState.hideProgress()
                        // If the success flag is false or missing, progress is hidden but the view
                        // gets no other signal.
                        if (response.body()?.result?.success == true)
                            viewState.onDeleted(sleepId, position)
                    }
                })
            }
        }
    }

    /**
     * Updates the note of one sleep and confirms through onAdded, the same callback that addSleep
     * uses.
     */
    fun editNotes(sleepsId: Long, note: String) {
        viewState.showProgress()
        val serviceFactory = RemoteServiceFactory
        serviceFactory.provideInterceptor().apply {
            if (TextUtils.isEmpty(serviceFactory.domain)) {
                FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in ${serviceFactory.javaClass.simpleName}, TotalApp.getDomain(): ${TotalApp.getDomain()}"))
                serviceFactory.domain = "service.example"
            }
            val call = Retrofit.Builder()
                .baseUrl(serviceFactory.protocol + serviceFactory.domain)
                .client(serviceFactory.makeOkHttpClient(this))
                .addConverterFactory(GsonConverterFactory.create(serviceFactory.makeGson()))
                .build()
                .create(SleepingRemoteDataSource::class.java)
                .editNotesAdmin(sleepsId, note)

            viewState.let {
                call.enqueue(object : APICallBack<Any>(it) {

                    override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                        LogApp.debug(javaClass.simpleName, "res: ${response.body()}")
                        viewState.hideProgress()
                        if (response.body()?.result?.success == true)
                            viewState.onAdded()
                    }
                })
            }
        }
    }

    /**
     * Scans every day entry and keeps the last one whose day equals pickedDay and whose sleeps
     * list is non-empty, so a later duplicate day wins over an earlier one. It returns null when
     * sleepingDays is null or no day matches. Otherwise it sorts that day's own sleeps list in
     * place and returns that same list.
     */
    fun configureSleepingTimeList(sleepingDays: List<SleepingCalendar.SleepingDate?>?, pickedDay: Int): List<SleepingCalendar.SleepingDate.SleepingItem>? {
        var sleepingDate: SleepingCalendar.SleepingDate? = null
        if (sleepingDays != null) {
            for (date in sleepingDays) {
                if (date?.sleeps != null) {
                    // For example, with pickedDay 5, only entries with day 5 that have at least
                    // one sleep can be chosen.
                    if (date.day == pickedDay && date.sleeps?.isNotEmpty() == true) {
                        sleepingDate = date
                    }
                }
            }
        }
        // The times are parsed as 24-hour values, so "21:40" parses and sorts after "09:15".
        val format = SimpleDateFormat("HH:mm", Locale.UK)
        val sleepingItems = sleepingDate?.sleeps
        sleepingItems?.let {
            // Sorting here reorders the list held by the chosen SleepingDate itself, not a copy.
            Collections.sort(it, { o1, o2 -> compareSleepingItems(format, o1, o2) })
        }
        return sleepingItems
    }

    /**
     * Orders two sleeps by their parsed start times. If either start time is null or fails to
     * parse, the pair counts as equal (0).
     */
    private fun compareSleepingItems(dateFormat: SimpleDateFormat, o1: SleepingCalendar.SleepingDate.SleepingItem, o2: SleepingCalendar.SleepingDate.SleepingItem): Int {
        try {
            return if (o1.starttime != null && o2.starttime != null) {
                // The elvis operator turns a null result from parsing o1 into 0.
                dateFormat.parse(o1.starttime!!)?.compareTo(dateFormat.parse(o2.starttime!!))?: 0
            } else {
                0
            }
        } catch (e: ParseException) {
            // The exception is only printed, and control falls through to the final return of 0.
            e.printStackTrace()
        }

        return 0
    }
}
