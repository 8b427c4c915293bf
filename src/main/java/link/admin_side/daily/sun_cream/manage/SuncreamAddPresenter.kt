/*
 * Sends a child's dated records to a remote service and reports the outcome to the view state:
 * each public method shows progress, builds a data source with createSource, enqueues one call,
 * and on success hides progress and forwards a result. Failures are left to APICallBack, which is
 * handed the view state. The two formatters are the presenter's only fields.
 */
package link.admin_side.daily.sun_cream.manage

import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.net.MalformedURLException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import link.admin_side.daily.sun_cream.SuncreamRemoteDataSource
import link.admin_side.daily.sun_cream.calendar.SuncreamCalendarMapper
import link.admin_side.daily.sun_cream.data.SuncreamAddResponseData
import link.admin_side.daily.sun_cream.data.SuncreamCalendarData
import link.admin_side.daily.sun_cream.data.SuncreamRecord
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
class SuncreamAddPresenter : MvpPresenter<SuncreamAddContract>() {
    /**
     * Formats full local timestamps with no zone offset. The fixed UK locale keeps the output in
     * ASCII digits whatever the device locale.
     */
    private val dateTZSDF = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.UK)
    /**
     * Day-only format used for lookups by date.
     */
    private val dateSDF = SimpleDateFormat("yyyy-MM-dd", Locale.UK)

    /**
     * Builds a new Retrofit client on every request. The base URL is protocol and domain joined
     * with nothing between them.
     */
    private fun createSource(): SuncreamRemoteDataSource {
        val factory = RemoteServiceFactory
        val interceptor = factory.provideInterceptor()
        // Report a missing domain and fall back to the default host
        if (TextUtils.isEmpty(factory.domain)) {
            // The empty domain is recorded to Crashlytics along with what TotalApp reports, before
            // the fallback is applied.
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            // This writes to the shared RemoteServiceFactory object, so later calls see the
            // fallback domain and skip the report.
            factory.domain = "nurseryapp.example"
        }
        return Retrofit.Builder()
            .baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build()
            .create(SuncreamRemoteDataSource::class.java)
    }

    fun getByDate(childId: Long, date: Date) {
        viewState.showProgress()
        // Only the calendar day is sent; any time of day in date is dropped.
        createSource().getByDate(childId, dateSDF.format(date))
            .enqueue(object : APICallBack<SuncreamCalendarData>(viewState) {
                override fun onSuccess(call: Call<BaseResponse<SuncreamCalendarData>>, response: Response<BaseResponse<SuncreamCalendarData>>) {
                    viewState.hideProgress()
                    LogApp.debug(javaClass.simpleName, "res: " + response.body())
                    // A missing body gives the mapper null data rather than skipping the view
                    // update.
                    viewState.showResult(SuncreamCalendarMapper(response.body()?.data).transform())
                }
            })
    }

    fun addRecord(childId: Long, dateTime: Date, note: String) {
        viewState.showProgress()
        // The single child id is wrapped in a one-element list, with the timestamp sent in the
        // full format.
        createSource().addRecord(SuncreamRecord(listOf(childId), dateTZSDF.format(dateTime), note))
            .enqueue(object : APICallBack<SuncreamAddResponseData>(viewState) {
                override fun onSuccess(call: Call<BaseResponse<SuncreamAddResponseData>>, response: Response<BaseResponse<SuncreamAddResponseData>>) {
                    viewState.hideProgress()
                    LogApp.debug(javaClass.simpleName, "res: " + response.body())
                    viewState.onRecordAdded(response.body()?.data)
                }
            })
    }

    fun deleteRecord(recordId: Long) {
        viewState.showProgress()
        createSource().deleteRecord(recordId)
            .enqueue(object : APICallBack<Any>(viewState) {
                override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                    viewState.hideProgress()
                    LogApp.debug(javaClass.simpleName, "res: " + response.body())
                    // The deleted id comes from the request argument, not from the response body.
                    viewState.onRecordDeleted(recordId)
                }
            })
    }

    fun editNote(recordId: Long, note: String) {
        viewState.showProgress()
        createSource().editRecordNote(recordId, note)
            .enqueue(object : APICallBack<Any>(viewState) {
                override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                    viewState.hideProgress()
                    LogApp.debug(javaClass.simpleName, "res: " + response.body())
                    // The view receives the note as sent, not a value read back from the server.
                    viewState.onNoteEdited(recordId, note)
                }
            })
    }
}
