/*
 * Loads the calendar groups and then the calendar labels for the add/edit event screen, and sends
 * create and update requests for pending events. Progress and results go back through the Moxy
 * view state. Each public method builds its own Retrofit service from the shared
 * RemoteServiceFactory object and enqueues one asynchronous call. getCalendarGroupAndLabels chains
 * into getCalendarLabel, so the view receives both lists together in a single showResult. Before
 * building a service, each method checks the factory's domain; if it is empty, the method logs a
 * non-fatal exception and writes a default host into the factory, which later calls then reuse.
 */
package link.parent_side.calendar.view.add_edit_calendar_event

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import link.parent_side.calendar.CalendarRemoteDataSource
import link.parent_side.calendar.view.add_edit_calendar_event.data.AddUpdateCalendarPendingRequest
import link.parent_side.calendar.view.add_edit_calendar_event.data.CalendarGroupsData
import link.parent_side.calendar.view.add_edit_calendar_event.data.CalendarLabelData

import moxy.InjectViewState
import moxy.MvpPresenter

import okhttp3.Interceptor

import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
class AddEditCalendarEventPresenter : MvpPresenter<AddEditCalendarEventContract>() {
    /**
     * Starts the two-step load: it fetches the groups, then hands them, possibly null, to
     * getCalendarLabel, which fetches the labels and shows both.
     */
    fun getCalendarGroupAndLabels() {
        viewState.showProgress()
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        // Report a missing domain and fall back to the default host
        if (TextUtils.isEmpty(factory.domain)) {
            // Records a non-fatal MalformedURLException that carries the factory's class name and
            // the app-level domain, so the empty value can be traced without crashing the app.
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            // Writes to the shared factory object, so once this runs, every later request in any
            // of these methods skips this branch.
            factory.domain = "parent-portal.example"
        }
        // The base URL is protocol and domain joined with no separator, so any needed separator
        // must already be part of protocol.
        val call = Retrofit.Builder()
            .baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build()
            .create(CalendarRemoteDataSource::class.java)
            .getCalendarGroups()
        // Only onSuccess is overridden here; other outcomes are left to APICallBack, which is
        // given the view state.
        call.enqueue(object : APICallBack<CalendarGroupsData>(viewState){
            override fun onSuccess(
                call: Call<BaseResponse<CalendarGroupsData?>?>,
                response: Response<BaseResponse<CalendarGroupsData?>?>
            ) {
                // Progress is not hidden here because the label request that follows keeps it
                // showing. A null body or null data still continues, passing null groups along.
                getCalendarLabel(response.body()?.data)
            }
        })
    }

    /**
     * Can also be called on its own with null groups, in which case showResult receives null
     * groups together with the fetched labels.
     */
    fun getCalendarLabel(calendarGroups: CalendarGroupsData?) {
        // Called again even when chained from the group load, so the indicator stays up across
        // both requests.
        viewState.showProgress()
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        // Report a missing domain and fall back to the default host
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            factory.domain = "parent-portal.example"
        }
        val call = Retrofit.Builder()
            .baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build()
            .create(CalendarRemoteDataSource::class.java)
            .getCalendarLabel()
        call.enqueue(object : APICallBack<CalendarLabelData>(viewState){
            override fun onSuccess(
                call: Call<BaseResponse<CalendarLabelData?>?>,
                response: Response<BaseResponse<CalendarLabelData?>?>
            ) {
                // Progress is hidden only after the second request succeeds. The groups captured
                // from the first call are then delivered with the labels, for example real groups
                // and null labels if the label body is empty.
                viewState.hideProgress()
                viewState.showResult(calendarGroups, response.body()?.data)
            }
        })
    }

    /**
     * Sends a new pending event; on success the view gets the response's result field, or null
     * when the body is missing.
     */
    fun createPendingEvent(request: AddUpdateCalendarPendingRequest) {
        viewState.showProgress()
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        // Report a missing domain and fall back to the default host
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            factory.domain = "parent-portal.example"
        }
        val call = Retrofit.Builder()
            .baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build()
            .create(CalendarRemoteDataSource::class.java)
            .addPendingEvent(request)
        // The payload type is Any because only the wrapper's result field is read.
        call.enqueue(object : APICallBack<Any>(viewState){
            override fun onSuccess(
                call: Call<BaseResponse<Any?>?>,
                response: Response<BaseResponse<Any?>?>
            ) {
                viewState.hideProgress()
                viewState.createdUpdatedSuccessfully(response.body()?.result)
            }
        })
    }

    /**
     * Same flow as createPendingEvent, except that eventID is passed together with the request to
     * the data source's update call.
     */
    fun updatePendingEvent(eventID: Long, request: AddUpdateCalendarPendingRequest) {
        viewState.showProgress()
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        // Report a missing domain and fall back to the default host
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            factory.domain = "parent-portal.example"
        }
        val call = Retrofit.Builder()
            .baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build()
            .create(CalendarRemoteDataSource::class.java)
            .updatePendingEvent(eventID, request)
        call.enqueue(object : APICallBack<Any>(viewState){
            override fun onSuccess(
                call: Call<BaseResponse<Any?>?>,
                response: Response<BaseResponse<Any?>?>
            ) {
                viewState.hideProgress()
                viewState.createdUpdatedSuccessfully(response.body()?.result)
            }
        })
    }
}
