/*
 * Runs the two network calls behind the sleeping overview screen and reports their outcomes
 * through viewState. Each public method shows progress and builds a fresh Retrofit client from the
 * shared RemoteServiceFactory settings. It then enqueues one asynchronous request. Its callbacks
 * either re-serialise the response body to JSON for the view or send an error string. Both methods
 * write RemoteServiceFactory.domain when it is empty, so the first call that finds it empty sets
 * the domain for every later reader.
 */
package link.admin_side.daily.sleeping.overview

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson

import java.net.MalformedURLException

import link.admin_side.daily.sleeping.SleepingRemoteDataSource
import link.admin_side.daily.sleeping.data.SleepToSave
import link.admin_side.daily.sleeping.data.SleepingCalendar
import link.admin_side.daily.sleeping.data.SleepingModels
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
class SleepingOverviewPresenter : MvpPresenter<SleepingOverviewContract>() {

    /**
     * On success the view gets the whole BaseResponse re-encoded as JSON, not the parsed
     * SleepingModels, so the view must parse it again.
     */
    fun getOverviewData( ) {
        viewState.showProgress()
        val factory = RemoteServiceFactory
        val interceptor = factory.provideInterceptor()
        // Report a missing domain and fall back to the default one
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in "
                            + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            // This writes the shared factory object, so later calls find a non-empty domain and
            // record no further exception.
            factory.domain = "service.example"
        }

        // A new client and converter are built on every call, so the current protocol, domain and
        // interceptor of the factory are read per request.
        val retrofit = Retrofit.Builder()
            .baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build()

        val remoteService = retrofit.create(SleepingRemoteDataSource::class.java)

        val call = remoteService.getSleepOverview()

        // enqueue returns at once; results reach the view only through the callbacks below.
        call.enqueue(object : APICallBack<SleepingModels>() {
            override fun onSuccess(
                call: Call<BaseResponse<SleepingModels>?>,
                response: Response<BaseResponse<SleepingModels>?>
            ) {
                LogApp.debug(javaClass.simpleName, "res: " + response.body())
                // A null body is encoded by Gson as the string "null", which is what the view then
                // receives.
                viewState.onGotOverviewData(Gson().toJson(response.body()))
            }

            override fun onError(
                call: Call<BaseResponse<SleepingModels>?>,
                response: Response<BaseResponse<SleepingModels>?>
            ) {
                LogApp.debug(javaClass.simpleName, "res: " + response.body())
                // Falls back to "ERROR" when the body, its result or its message is null.
                viewState.showError(response.body()?.result?.message ?: "ERROR")
            }

            override fun onFailure(t: Throwable) {
                LogApp.debug(javaClass.simpleName, "t - " + t.message)
                viewState.showError(t.message ?: "ERROR")
            }
        })
    }

    /**
     * type is not sent to the server; it only chooses the code passed to onRecordAdded.
     */
    fun addRecord(childrenIds: List<Long>, type: String, date: String, time: String, note: String) {
        viewState.showProgress()
        val factory = RemoteServiceFactory
        val interceptor = factory.provideInterceptor()
        // Report a missing domain and fall back to the default one
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in "
                            + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            factory.domain = "service.example"
        }

        val retrofit = Retrofit.Builder()
            .baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build()

        val remoteService = retrofit.create(SleepingRemoteDataSource::class.java)
        // Removes every whitespace run, so "10 : 30" is sent as "10:30".
        val timeFormatted = time.replace("\\s+".toRegex(), "")

        val call = remoteService.addSleep(SleepToSave(childrenIds, date, timeFormatted, note))

        call.enqueue(object : APICallBack<SleepingCalendar>() {
            override fun onSuccess(
                call: Call<BaseResponse<SleepingCalendar>?>,
                response: Response<BaseResponse<SleepingCalendar>?>
            ) {
                LogApp.debug(javaClass.simpleName, "res: " + response.body())
                // Only the exact string "sleep" gives 1. Any other value, including "Sleep" or an
                // empty string, gives 2, and idElement is always empty here.
                if (type == "sleep")
                    viewState.onRecordAdded(1, Gson().toJson(response.body()), "")
                else
                    viewState.onRecordAdded(2, Gson().toJson(response.body()), "")
            }

            override fun onError(
                call: Call<BaseResponse<SleepingCalendar>?>,
                response: Response<BaseResponse<SleepingCalendar>?>
            ) {
                // Unlike the other callbacks, this branch logs nothing before reporting.
                viewState.showError(response.body()?.result?.message ?: "ERROR")
            }

            override fun onFailure(t: Throwable) {
                LogApp.debug(javaClass.simpleName, "t - " + t.message)
                viewState.showError(t.message ?: "ERROR")
            }
        })
    }
}
