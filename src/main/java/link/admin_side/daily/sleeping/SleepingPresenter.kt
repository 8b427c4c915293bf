/*
 * Loads and saves sleep data for the sleeping screens over Retrofit and hands the results to the
 * view as strings. Every request follows the same order: tell the view a request started, make
 * sure the shared RemoteServiceFactory has a domain, build a fresh Retrofit instance from it, then
 * enqueue one SleepingRemoteDataSource call. Successful bodies are turned back into JSON and
 * passed on; error responses and transport failures both end in showError.
 */
package link.admin_side.daily.sleeping

import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import java.net.MalformedURLException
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
class SleepingPresenter : MvpPresenter<SleepingContract>() {

    /**
     * Fetches the admin sleep overview; the view must parse the JSON string it receives in
     * onGotOverviewData.
     */
    fun getOverviewData() {
        // onStartRequest comes before any setup, so the view learns of the request even if
        // building the client then throws.
        this.viewState.onStartRequest()
        val interceptor = RemoteServiceFactory.provideInterceptor()
        // Report a missing domain and fall back to the default host
        if (TextUtils.isEmpty(RemoteServiceFactory.getDomain())) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + RemoteServiceFactory.javaClass.simpleName +
                            ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            // The fallback is stored on the shared factory and must happen before the builder
            // below reads getDomain(), or the base URL would be the protocol alone.
            RemoteServiceFactory.setDomain("nursery-app.example")
        }
        // A new Retrofit instance is built for every request. The endpoint paths start with "/",
        // so Retrofit resolves them against the host root and ignores any path in the base URL.
        val mRetrofit = Retrofit.Builder()
            .baseUrl(RemoteServiceFactory.getProtocol() + RemoteServiceFactory.getDomain())
            .client(RemoteServiceFactory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(RemoteServiceFactory.makeGson()))
            .build()

        mRetrofit.create(SleepingRemoteDataSource::class.java)
            .getSleepOverview()
            .enqueue(object : APICallBack<SleepingModels>() {
                override fun onSuccess(
                    call: Call<BaseResponse<SleepingModels>>,
                    response: Response<BaseResponse<SleepingModels>>
                ) {
                    LogApp.debug(javaClass.simpleName, "res: " + response.body())
                    // The body is re-serialized with a default Gson, not the one from makeGson, so
                    // the view gets the whole BaseResponse as JSON built without any settings that
                    // instance may carry.
                    viewState.onGotOverviewData(Gson().toJson(response.body()))
                }


                override fun onFailure(t: Throwable) {
                    LogApp.debug(javaClass.simpleName, "t - " + t.message)
                    // The throwable's message is passed as is and may be null.
                    viewState.showError(t.message)
                }

                override fun onError(
                    call: Call<BaseResponse<SleepingModels>>,
                    response: Response<BaseResponse<SleepingModels>>
                ) {
                    LogApp.debug(javaClass.simpleName, "res: " + response.body())
                    // If the body, its result or the message is null, the view gets "ERROR";
                    // Retrofit's body() is null for non-2xx responses, so those show that text.
                    viewState.showError((response.body()?.result?.message ?: "ERROR"))
                }
            })
    }

    /**
     * Parent-side calendar request. onError and onFailure pass the error to the view through
     * showError.
     */
    fun getSleepCalendarParent(childId: Long, month: Int, year: Int) {
        this.viewState.onStartRequest()
        val interceptor = RemoteServiceFactory.provideInterceptor()
        // Report a missing domain and fall back to the default host
        if (TextUtils.isEmpty(RemoteServiceFactory.getDomain())) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + RemoteServiceFactory.javaClass.simpleName +
                            ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            RemoteServiceFactory.setDomain("nursery-app.example")
        }
        val mRetrofit = Retrofit.Builder()
            .baseUrl(RemoteServiceFactory.getProtocol() + RemoteServiceFactory.getDomain())
            .client(RemoteServiceFactory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(RemoteServiceFactory.makeGson()))
            .build()

        // Sends child_id, month and year as form fields to the parent controller; success goes to
        // onComplete, like the admin calendar below.
        mRetrofit.create(SleepingRemoteDataSource::class.java).getSleepCalendarParent(childId, month, year)
            .enqueue(object : APICallBack<SleepingCalendar>() {
                override fun onSuccess(
                    call: Call<BaseResponse<SleepingCalendar>>,
                    response: Response<BaseResponse<SleepingCalendar>>
                ) {
                    LogApp.debug(javaClass.simpleName, "res: " + response.body())
                    // The calendar response is re-serialized the same way as the overview and
                    // handed to onComplete.
                    viewState.onComplete(Gson().toJson(response.body()))
                }

                // The view is told about an error response through showError.
                override fun onError(
                    call: Call<BaseResponse<SleepingCalendar>>,
                    response: Response<BaseResponse<SleepingCalendar>>
                ) {
                    viewState.showError((response.body()?.result?.message ?: "ERROR"))
                }

                override fun onFailure(t: Throwable) {
                    LogApp.debug(javaClass.simpleName, "t - " + t.message)
                    viewState.showError(t.message)
                }
            })
    }

    /**
     * Admin version of the calendar request; month and year are forwarded unchecked, so for
     * example month 13 reaches the server as 13.
     */
    fun getCalendarDataByMonthYear(id: Long,month:Int,year:Int) {
        this.viewState.onStartRequest()
        val interceptor = RemoteServiceFactory.provideInterceptor()
        // Report a missing domain and fall back to the default host
        if (TextUtils.isEmpty(RemoteServiceFactory.getDomain())) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + RemoteServiceFactory.javaClass.simpleName +
                            ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            RemoteServiceFactory.setDomain("nursery-app.example")
        }
        val mRetrofit = Retrofit.Builder()
            .baseUrl(RemoteServiceFactory.getProtocol() + RemoteServiceFactory.getDomain())
            .client(RemoteServiceFactory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(RemoteServiceFactory.makeGson()))
            .build()

        mRetrofit.create(SleepingRemoteDataSource::class.java)
            .getSleepCalendarAdmin(id,month,year)
            .enqueue(object : APICallBack<SleepingCalendar>() {
                override fun onSuccess(
                    call: Call<BaseResponse<SleepingCalendar>>,
                    response: Response<BaseResponse<SleepingCalendar>>
                ) {
                    LogApp.debug(javaClass.simpleName, "res: " + response.body())
                    // Shares onComplete with the parent calendar, so the view receives both
                    // results through one callback.
                    viewState.onComplete(Gson().toJson(response.body()))

                }

                override fun onError(
                    call: Call<BaseResponse<SleepingCalendar>>,
                    response: Response<BaseResponse<SleepingCalendar>>
                ) {
                    viewState.showError((response.body()?.result?.message ?: "ERROR"))
                }

                override fun onFailure(t: Throwable) {
                    LogApp.debug(javaClass.simpleName, "t - " + t.message)
                    viewState.showError(t.message)
                }
            })
    }

    /**
     * type only picks the code passed to addSleeping and is never sent, so both types hit the same
     * endpoint; date, note and the cleaned time go into SleepToSave with the single id wrapped in
     * a list.
     */
    fun addSleep(id:Long,type:String,date:String,time:String,note:String){
        this.viewState.onStartRequest()
        val interceptor = RemoteServiceFactory.provideInterceptor()
        // Report a missing domain and fall back to the default host
        if (TextUtils.isEmpty(RemoteServiceFactory.getDomain())) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + RemoteServiceFactory.javaClass.simpleName +
                            ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            RemoteServiceFactory.setDomain("nursery-app.example")
        }
        val mRetrofit = Retrofit.Builder()
            .baseUrl(RemoteServiceFactory.getProtocol() + RemoteServiceFactory.getDomain())
            .client(RemoteServiceFactory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(RemoteServiceFactory.makeGson()))
            .build()

        // Strips all whitespace from the time, for example "10 : 30" becomes "10:30" and " 9:05
        // am" becomes "9:05am".
        val removeExtraSpaces = time.replace("[\\s]+".toRegex(), "")

        mRetrofit.create(SleepingRemoteDataSource::class.java)
            .addSleep(SleepToSave(listOf(id),date,removeExtraSpaces,note))
            .enqueue(object : APICallBack<SleepingCalendar>() {
                override fun onSuccess(
                    call: Call<BaseResponse<SleepingCalendar>>,
                    response: Response<BaseResponse<SleepingCalendar>>
                ) {
                    LogApp.debug(javaClass.simpleName, "res: " + response.body())
                    // The match is exact and case-sensitive: "sleep" gives code 1, while "Sleep"
                    // or any other value gives 2.
                    if(type == "sleep")
                        viewState.addSleeping(1,Gson().toJson(response.body()),"")
                    else
                        viewState.addSleeping(2,Gson().toJson(response.body()),"")
                }

                // Same "ERROR" fallback as the overview request.
                override fun onError(call: Call<BaseResponse<SleepingCalendar>>, response: Response<BaseResponse<SleepingCalendar>>) {
                    viewState.showError((response.body()?.result?.message ?: "ERROR"))
                }

                override fun onFailure(t: Throwable) {
                    LogApp.debug(javaClass.simpleName, "t - " + t.message)
                    viewState.showError(t.message)
                }

            })
    }
}
