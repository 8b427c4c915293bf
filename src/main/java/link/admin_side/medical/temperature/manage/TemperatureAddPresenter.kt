/*
 * Sends temperature requests to a backend and reports the outcome to a Moxy view: it loads a day's
 * readings, adds a reading, deletes one and edits a note. Each public method follows the same
 * path. It shows progress, builds a Retrofit service from the shared `RemoteServiceFactory`,
 * enqueues one asynchronous call and, in `onSuccess`, hides progress and passes a result to
 * `viewState`. The factory's domain is shared state: the first call that finds it empty sets it
 * for every later call.
 */
package link.admin_side.medical.temperature.manage

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import link.admin_side.medical.temperature.TemperatureRemoteDataSource
import link.admin_side.medical.temperature.calendar.TemperatureCalendarMapper
import link.admin_side.medical.temperature.data.TemperatureAddResponseData
import link.admin_side.medical.temperature.data.TemperatureCalendarData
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

@InjectViewState
class TemperatureAddPresenter : MvpPresenter<TemperatureAddContract>() {

    /**
     * Writes local wall-clock time with no zone offset, so the server gets the device's local
     * time. `Locale.UK` keeps the digits and calendar the same whatever the device locale is.
     */
    private val dateTZSDF = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.UK)
    /**
     * Keeps only the day, so any two times on the same date give the same string.
     */
    private val dateSDF = SimpleDateFormat("yyyy-MM-dd", Locale.UK)

    /**
     * Fetches the readings for one calendar day. The time part of `date` is dropped by `dateSDF`
     * before the request is sent.
     */
    fun getByDate(personId: Long, personType: String, date: Date) {
        viewState.showProgress()
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        // Fall back to the default domain when none is configured
        if (TextUtils.isEmpty(factory.domain)) {
            // Records a non-fatal exception so an empty domain shows up in Crashlytics, and the
            // request still goes ahead instead of failing.
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in "
                    + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            // Writing to the shared factory means later calls from any method in this class skip
            // this branch.
            factory.domain = "app-backend.example"
        }
        // Retrofit's `baseUrl` throws `IllegalArgumentException` if `protocol + domain` does not
        // parse as a URL, and that would happen after `showProgress` has already run.
        val service = Retrofit.Builder().baseUrl(factory.protocol + factory.domain)
                .client(factory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(factory.makeGson())).build()
                .create(TemperatureRemoteDataSource::class.java)
        // `enqueue` returns at once, and `onSuccess` runs later. Only `onSuccess` is overridden
        // here, so `hideProgress` appears only on that path in this code.
        service.getByDate(personId, personType, dateSDF.format(date))
                .enqueue(object : APICallBack<TemperatureCalendarData>(viewState) {
                    override fun onSuccess(call: Call<BaseResponse<TemperatureCalendarData>>, response: Response<BaseResponse<TemperatureCalendarData>>) {
                        viewState.hideProgress()
                        LogApp.debug(javaClass.simpleName, "res: ${response.body()}")
                        // `body()` or its `data` may be null, and the mapper receives that null as
                        // it is.
                        viewState.showResult(TemperatureCalendarMapper(response.body()?.data).transform())
                    }
                })
    }

    /**
     * Creates one reading. Unlike `getByDate`, the full date and time are sent, to the second.
     */
    fun addRecord(personId: Long, personType: String, temperature: Float, dateTime: Date, note: String) {
        viewState.showProgress()
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        // Fall back to the default domain when none is configured
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in "
                    + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            factory.domain = "app-backend.example"
        }
        val service = Retrofit.Builder().baseUrl(factory.protocol + factory.domain)
                .client(factory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(factory.makeGson())).build()
                .create(TemperatureRemoteDataSource::class.java)
        service.addRecord(personId, personType, temperature, dateTZSDF.format(dateTime), note)
                .enqueue(object : APICallBack<TemperatureAddResponseData>(viewState) {
                    override fun onSuccess(call: Call<BaseResponse<TemperatureAddResponseData>>, response: Response<BaseResponse<TemperatureAddResponseData>>) {
                        viewState.hideProgress()
                        LogApp.debug(javaClass.simpleName, "res: ${response.body()}")
                        // The view gets the server's returned record, which may be null if the
                        // body or its data is missing.
                        viewState.onRecordAdded(response.body()?.data)
                    }
                })
    }

    /**
     * Deletes a reading by id. No response data is used.
     */
    fun deleteRecord(recordId: Long) {
        viewState.showProgress()
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        // Fall back to the default domain when none is configured
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in "
                    + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            factory.domain = "app-backend.example"
        }
        val service = Retrofit.Builder().baseUrl(factory.protocol + factory.domain)
                .client(factory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(factory.makeGson())).build()
                .create(TemperatureRemoteDataSource::class.java)
        service.deleteRecord(recordId)
                .enqueue(object : APICallBack<Any>(viewState) {
                    override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                        viewState.hideProgress()
                        LogApp.debug(javaClass.simpleName, "res: ${response.body()}")
                        // The id comes from the method argument, not the response, so the view can
                        // remove the item it already holds.
                        viewState.onRecordDeleted(recordId)
                    }
                })
    }

    /**
     * Replaces the note on an existing reading.
     */
    fun editNote(recordId: Long, note: String) {
        viewState.showProgress()
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        // Fall back to the default domain when none is configured
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in "
                    + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            factory.domain = "app-backend.example"
        }
        val service = Retrofit.Builder().baseUrl(factory.protocol + factory.domain)
                .client(factory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(factory.makeGson())).build()
                .create(TemperatureRemoteDataSource::class.java)
        service.editRecordNote(recordId, note)
                .enqueue(object : APICallBack<TemperatureAddResponseData>(viewState) {
                    override fun onSuccess(call: Call<BaseResponse<TemperatureAddResponseData>>, response: Response<BaseResponse<TemperatureAddResponseData>>) {
                        viewState.hideProgress()
                        LogApp.debug(javaClass.simpleName, "res: ${response.body()}")
                        // The view gets the note that was sent, not what the server stored, so it
                        // shows the local text once the call succeeds.
                        viewState.onNoteEdited(recordId, note)
                    }
                })
    }
}
