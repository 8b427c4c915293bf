/*
 * Sends a child's attendance register requests to the server and passes the replies to a Moxy
 * view. Each public method rebuilds a Retrofit RegisterRemoteDataSource from the shared
 * RemoteServiceFactory settings and enqueues one asynchronous call. On success, it unwraps
 * BaseResponse.data and hands it to a matching RegisterAttendanceContract callback. All methods
 * but saveNote show progress first and hide it on success. The only state the methods share is
 * RemoteServiceFactory.domain, which any of them may reset when it is empty, so the methods can be
 * called in any order.
 */
package link.admin_side.register.regmonth.attendance

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.admin_side.register.RegisterRemoteDataSource
import link.admin_side.register.regmonth.attendance.data.RegisterDayToSave
import link.admin_side.register.regmonth.attendance.data.RegisterMonth
import link.admin_side.register.regmonth.attendance.data.RegisterResponse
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
class RegisterAttendancePresenter : MvpPresenter<RegisterAttendanceContract>() {

    /**
     * Loads one month of a child's register; month and year are echoed back to onGotDataForMonth
     * so the view can match the reply to the request it made.
     */
    fun getRegisterForMonth(childId: Long, month: Int, year: Int) {
        viewState.showProgress()

        // The interceptor is attached to the OkHttpClient built below, so every request made
        // through this data source passes through it.
        val interceptor: Interceptor = RemoteServiceFactory.provideInterceptor()
        // Falls back to the default host when no domain has been set
        if (TextUtils.isEmpty(RemoteServiceFactory.domain)) {
            // Reports the empty domain to Crashlytics as a non-fatal MalformedURLException,
            // including what TotalApp.getDomain() returns, before the domain is overwritten.
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException(
                "Empty domain in " + RemoteServiceFactory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            // Writes the fallback into the shared RemoteServiceFactory.domain, so this request and
            // every later one that reads it use that host and this check stops firing.
            RemoteServiceFactory.domain = "api-host.example"
        }
        // A new Retrofit instance and OkHttpClient are built on every call from protocol plus
        // domain; Retrofit throws IllegalArgumentException here if that string is not a parseable
        // URL.
        val remoteDataSource: RegisterRemoteDataSource = Retrofit.Builder()
            .baseUrl(RemoteServiceFactory.protocol + RemoteServiceFactory.domain)
            .client(RemoteServiceFactory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(RemoteServiceFactory.makeGson()))
            .build()
            .create(RegisterRemoteDataSource::class.java)

        // Creating the Call sends nothing; the request starts only when enqueue runs it
        // asynchronously.
        val monthRegister = remoteDataSource.getMonthRegister(childId, month, year)

        // Only onSuccess is overridden; viewState is handed to APICallBack, whose own code handles
        // every other outcome.
        monthRegister.enqueue(object : APICallBack<RegisterMonth>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<RegisterMonth>>, response: Response<BaseResponse<RegisterMonth>>) {
                // Ends the progress shown at the top of the method before the data is delivered.
                viewState.hideProgress()
                // The ?. chain passes null when the body or its data is missing; for example, an
                // empty body gives onGotDataForMonth(null, month, year).
                viewState.onGotDataForMonth(response.body()?.data, month, year)
            }
        })

    }

    /**
     * Sends one edited day and, on success, passes the register field of the RegisterResponse to
     * onUpdateDaySuccess.
     */
    fun saveDayData(registerDay: RegisterDayToSave) {
        viewState.showProgress()

        val interceptor: Interceptor = RemoteServiceFactory.provideInterceptor()
        // Falls back to the default host when no domain has been set
        if (TextUtils.isEmpty(RemoteServiceFactory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException(
                "Empty domain in " + RemoteServiceFactory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            RemoteServiceFactory.domain = "api-host.example"
        }
        val remoteDataSource: RegisterRemoteDataSource = Retrofit.Builder()
            .baseUrl(RemoteServiceFactory.protocol + RemoteServiceFactory.domain)
            .client(RemoteServiceFactory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(RemoteServiceFactory.makeGson()))
            .build()
            .create(RegisterRemoteDataSource::class.java)

        // This is the same endpoint that saveNote uses; the two methods differ only in progress
        // handling and in which view callback gets the result.
        val call = remoteDataSource.setDayRegisterData(registerDay)

        call.enqueue(object : APICallBack<RegisterResponse>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<RegisterResponse>>, response: Response<BaseResponse<RegisterResponse>>) {
                viewState.hideProgress()
                // A null body, data or register each arrive at onUpdateDaySuccess as null.
                viewState.onUpdateDaySuccess(response.body()?.data?.register)
            }
        })
    }

    /**
     * Saves a note through the same day endpoint as saveDayData but never calls showProgress or
     * hideProgress, so the view gets only onUpdateNoteSuccess.
     */
    fun saveNote(registerDay: RegisterDayToSave) {

        val interceptor: Interceptor = RemoteServiceFactory.provideInterceptor()
        // Falls back to the default host when no domain has been set
        if (TextUtils.isEmpty(RemoteServiceFactory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException(
                "Empty domain in " + RemoteServiceFactory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            RemoteServiceFactory.domain = "api-host.example"
        }
        val remoteDataSource: RegisterRemoteDataSource = Retrofit.Builder()
            .baseUrl(RemoteServiceFactory.protocol + RemoteServiceFactory.domain)
            .client(RemoteServiceFactory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(RemoteServiceFactory.makeGson()))
            .build()
            .create(RegisterRemoteDataSource::class.java)

        val call = remoteDataSource.setDayRegisterData(registerDay)

        call.enqueue(object : APICallBack<RegisterResponse>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<RegisterResponse>>, response: Response<BaseResponse<RegisterResponse>>) {
                // There is no hideProgress here, matching the absence of showProgress at the start
                // of saveNote.
                viewState.onUpdateNoteSuccess(response.body()?.data?.register)
            }
        })
    }

    /**
     * Asks the server to import a session for the child on the given date, which is sent as the
     * caller's string with no format check.
     */
    fun importSession(childId: Long, date: String) {
        viewState.showProgress()

        val interceptor: Interceptor = RemoteServiceFactory.provideInterceptor()
        // Falls back to the default host when no domain has been set
        if (TextUtils.isEmpty(RemoteServiceFactory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException(
                "Empty domain in " + RemoteServiceFactory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            RemoteServiceFactory.domain = "api-host.example"
        }
        val remoteDataSource: RegisterRemoteDataSource = Retrofit.Builder()
            .baseUrl(RemoteServiceFactory.protocol + RemoteServiceFactory.domain)
            .client(RemoteServiceFactory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(RemoteServiceFactory.makeGson()))
            .build()
            .create(RegisterRemoteDataSource::class.java)

        val call = remoteDataSource.importSession(childId, date)

        call.enqueue(object : APICallBack<RegisterResponse>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<RegisterResponse>>, response: Response<BaseResponse<RegisterResponse>>) {
                viewState.hideProgress()
                // Receives the register field from the reply, or null if the body, data or
                // register is missing.
                viewState.onImportSessionSuccess(response.body()?.data?.register)
            }
        })
    }

    /**
     * Clears the register entry for one child and date, then passes the returned register to
     * onClearDaySuccess.
     */
    fun clearDayData(childId: Long, date: String) {
        viewState.showProgress()

        val interceptor: Interceptor = RemoteServiceFactory.provideInterceptor()
        // Falls back to the default host when no domain has been set
        if (TextUtils.isEmpty(RemoteServiceFactory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException(
                "Empty domain in " + RemoteServiceFactory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            RemoteServiceFactory.domain = "api-host.example"
        }
        val remoteDataSource: RegisterRemoteDataSource = Retrofit.Builder()
            .baseUrl(RemoteServiceFactory.protocol + RemoteServiceFactory.domain)
            .client(RemoteServiceFactory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(RemoteServiceFactory.makeGson()))
            .build()
            .create(RegisterRemoteDataSource::class.java)

        // The date is sent exactly as supplied; nothing here validates or reformats it.
        val call = remoteDataSource.clearDayRegisterData(childId, date)

        call.enqueue(object : APICallBack<RegisterResponse>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<RegisterResponse>>, response: Response<BaseResponse<RegisterResponse>>) {
                viewState.hideProgress()
                viewState.onClearDaySuccess(response.body()?.data?.register)
            }
        })
    }

    /**
     * Confirms hours for one week of a month; weekNumber, month and year go to the server without
     * range checks.
     */
    fun confirmWeekHours(childId: Long, month: Int, year: Int, weekNumber: Int) {
        viewState.showProgress()

        val interceptor: Interceptor = RemoteServiceFactory.provideInterceptor()
        // Falls back to the default host when no domain has been set
        if (TextUtils.isEmpty(RemoteServiceFactory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException(
                "Empty domain in " + RemoteServiceFactory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            RemoteServiceFactory.domain = "api-host.example"
        }
        val remoteDataSource: RegisterRemoteDataSource = Retrofit.Builder()
            .baseUrl(RemoteServiceFactory.protocol + RemoteServiceFactory.domain)
            .client(RemoteServiceFactory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(RemoteServiceFactory.makeGson()))
            .build()
            .create(RegisterRemoteDataSource::class.java)

        val call = remoteDataSource.confirmWeekHours(childId, month, year, weekNumber)

        call.enqueue(object : APICallBack<RegisterResponse>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<RegisterResponse>>, response: Response<BaseResponse<RegisterResponse>>) {
                viewState.hideProgress()
                // As in the other handlers, hideProgress runs before the result callback, so the
                // view has left its progress state when it handles the register.
                viewState.onConfirmWeekHoursSuccess(response.body()?.data?.register)
            }
        })
    }


}
