/*
 * Drives a calendar screen of sun cream records for one child: it loads a month of records, adds a
 * record, deletes one and edits a record's note through SuncreamRemoteDataSource. Each public
 * method follows the same steps: it shows progress on the view, builds a fresh Retrofit client
 * from RemoteServiceFactory's protocol, domain, interceptor and Gson settings, and enqueues one
 * call. The overridden onSuccess then hides progress and hands the result to the view. In the add,
 * delete and edit calls, a body whose result is not successful goes to onError instead. The
 * presenter also shares dateTZSDF across calls, and it may overwrite RemoteServiceFactory.domain.
 */
package link.admin_side.daily.sun_cream.calendar

import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.net.MalformedURLException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import link.admin_side.daily.sun_cream.SuncreamRemoteDataSource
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
import okhttp3.Interceptor
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
class SuncreamCalendarPresenter() : MvpPresenter<SuncreamCalendarContract>() {
    /**
     * The pattern writes no zone offset, so the server gets wall-clock time in the device's
     * default zone; for example, a time of 14:05:09 is sent with the suffix "T14:05:09". Locale.UK
     * keeps the digits in ASCII.
     */
    private val dateTZSDF = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.UK)

    /**
     * Passes month and year to getByMonthYear unchanged and gives the view the mapped body data
     * rather than the raw response.
     */
    fun getMonthData(childId: Long, month: Int, year: Int) {
        // Progress stays visible until onSuccess or onError hides it.
        viewState.showProgress()

        val interceptor: Interceptor = RemoteServiceFactory.provideInterceptor()
        // Fall back to the default domain when none is configured
        if (TextUtils.isEmpty(RemoteServiceFactory.domain)) {
            // Logs a non-fatal report with both domain values before the assignment below. Because
            // that assignment changes the shared factory field, later calls from any of these
            // methods skip this branch.
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in " + RemoteServiceFactory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            RemoteServiceFactory.domain = "nurseryhub.example"
        }
        // The base URL is a plain concatenation of protocol and domain, so a domain set above is
        // used at once.
        val call = Retrofit.Builder()
            .baseUrl(RemoteServiceFactory.protocol + RemoteServiceFactory.domain)
            .client(RemoteServiceFactory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(RemoteServiceFactory.makeGson()))
            .build()
            .create(SuncreamRemoteDataSource::class.java).getByMonthYear(childId, month, year)
        // Only onSuccess is overridden here; everything else is left to APICallBack, which
        // receives the viewState.
        call.enqueue(object : APICallBack<SuncreamCalendarData>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<SuncreamCalendarData>>, response: Response<BaseResponse<SuncreamCalendarData>>) {
                viewState.hideProgress()
                LogApp.debug(javaClass.simpleName, "res: " + response.body().toString())
                // This path checks no result flag. A null body makes the mapper receive null data.
                viewState.onGotMonthData(SuncreamCalendarMapper(response.body()?.data).transform())
            }
        })
    }

    /**
     * The server takes a list of child ids, so the single childId is wrapped in a one-element
     * list.
     */
    fun addRecord(childId: Long, dateTime: Date, note: String) {
        viewState.showProgress()

        val interceptor: Interceptor = RemoteServiceFactory.provideInterceptor()
        // Fall back to the default domain when none is configured
        if (TextUtils.isEmpty(RemoteServiceFactory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in " + RemoteServiceFactory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            RemoteServiceFactory.domain = "nurseryhub.example"
        }
        val call = Retrofit.Builder()
            .baseUrl(RemoteServiceFactory.protocol + RemoteServiceFactory.domain)
            .client(RemoteServiceFactory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(RemoteServiceFactory.makeGson()))
            .build()
            .create(SuncreamRemoteDataSource::class.java).addRecord(SuncreamRecord(listOf(childId), dateTZSDF.format(dateTime), note))
        call.enqueue(object : APICallBack<SuncreamAddResponseData>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<SuncreamAddResponseData>>?, response: Response<BaseResponse<SuncreamAddResponseData>>?) {
                viewState.hideProgress()
                LogApp.debug(javaClass.simpleName, "res: " + response?.body().toString())
                // The flag must be exactly true. A null body, a null result or a null success all
                // take the else branch.
                if (response?.body()?.result?.success == true) {
                    // The body's data is passed on even when it is null.
                    viewState.onRecordAdded(response.body()?.data)
                } else this@SuncreamCalendarPresenter.onError(response?.body()?.result?.message)
            }
        })
    }

    /**
     * Only recordId goes to the server. The position is echoed back to the view so it can locate
     * the list row to remove.
     */
    fun deleteRecord(recordId: Long, position: Int) {
        viewState.showProgress()

        val interceptor: Interceptor = RemoteServiceFactory.provideInterceptor()
        // Fall back to the default domain when none is configured
        if (TextUtils.isEmpty(RemoteServiceFactory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in " + RemoteServiceFactory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            RemoteServiceFactory.domain = "nurseryhub.example"
        }
        val call = Retrofit.Builder()
            .baseUrl(RemoteServiceFactory.protocol + RemoteServiceFactory.domain)
            .client(RemoteServiceFactory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(RemoteServiceFactory.makeGson()))
            .build()
            .create(SuncreamRemoteDataSource::class.java).deleteRecord(recordId)
        call.enqueue(object : APICallBack<Any>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<Any>>?, response: Response<BaseResponse<Any>>?) {
                viewState.hideProgress()
                LogApp.debug(javaClass.simpleName, "res: " + response?.body().toString())
                if (response?.body()?.result?.success == true) {
                    // recordId and position are both captured from the method's arguments rather
                    // than read from the response.
                    viewState.onRecordDeleted(recordId, position)
                } else this@SuncreamCalendarPresenter.onError(response?.body()?.result?.message)
            }
        })
    }

    /**
     * The edited note is sent to the server and, on success, handed back to the view as given,
     * since the response data is not read.
     */
    fun editNote(recordId: Long, note: String, position: Int) {
        viewState.showProgress()

        val interceptor: Interceptor = RemoteServiceFactory.provideInterceptor()
        // Fall back to the default domain when none is configured
        if (TextUtils.isEmpty(RemoteServiceFactory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in " + RemoteServiceFactory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            RemoteServiceFactory.domain = "nurseryhub.example"
        }
        val call = Retrofit.Builder()
            .baseUrl(RemoteServiceFactory.protocol + RemoteServiceFactory.domain)
            .client(RemoteServiceFactory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(RemoteServiceFactory.makeGson()))
            .build()
            .create(SuncreamRemoteDataSource::class.java).editRecordNote(recordId, note)
        call.enqueue(object : APICallBack<Any>(viewState) {
            // As with delete and add, only result.success == true tells the view the note changed;
            // anything else goes to onError with the server message.
            override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                viewState.hideProgress()
                LogApp.debug(javaClass.simpleName, "res: " + response.body().toString())
                if (response.body()?.result?.success == true) {
                    viewState.onNoteEdited(recordId, note, position)
                } else this@SuncreamCalendarPresenter.onError(response.body()?.result?.message)
            }
        })
    }

    /**
     * Called from the add, delete and edit callbacks when the server reports failure, after those
     * callbacks have already hidden progress.
     */
    fun onError(msg: String?) {
        LogApp.debug(javaClass.simpleName, "Error: " + msg)
        viewState.hideProgress()
        // A null message falls back to the literal "Error", so the view always gets a non-null
        // string.
        viewState.showError(msg ?: "Error")
    }
}
