/*
 * Loads the week's daily checklist and saves completion for single items or a whole day, reporting
 * results through the view state. The constructor builds a Retrofit service from the shared
 * factory's protocol, domain, client and Gson, and both checkUncheck overloads send their saves
 * through it. The checklist itself is fetched with the injected AsyncHttpClient instead, and its
 * body is parsed only far enough to read a completion flag. Each request shows progress first, and
 * success hides it before passing the result on.
 */
package link.admin_side.daily.dailychecklist.daily.this_week

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.RequestParams

import java.net.MalformedURLException

import link.admin_side.daily.dailychecklist.DailyChecklistRemoteDataSource
import link.admin_side.daily.dailychecklist.daily.data.DailyDataCheckList
import link.general.LogApp
import link.general.TotalApp
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import link.general.models.BaseResponse
import link.general.remote.BaseResponseHandler

import moxy.InjectViewState
import moxy.MvpPresenter

import org.apache.http.Header
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
class DailyThisWeekPresenter : MvpPresenter<DailyThisWeekContract> {

    /**
     * Built once in the constructor and never reassigned; every save call goes through it.
     */
    val dataSource: DailyChecklistRemoteDataSource

    private val asyncHttpClient: AsyncHttpClient

    /**
     * The domain is checked before Retrofit is built because baseUrl is formed from protocol plus
     * domain, and an empty domain would not give a usable base URL.
     */
    constructor(asyncHttpClient: AsyncHttpClient) {
        this.asyncHttpClient = asyncHttpClient
        val interceptor =
            RemoteServiceFactory.provideInterceptor()

        // Report a missing domain and fall back to the default one
        if (TextUtils.isEmpty(RemoteServiceFactory.getDomain())) {
            var exception = MalformedURLException(
                "Empty domain in ${RemoteServiceFactory::class.simpleName}, TotalApp.getDomain(): ${TotalApp.getDomain()}"
            )
            FirebaseCrashlytics.getInstance().recordException(exception)
            // Runs before the builder below reads getDomain, so the fallback is in place when the
            // base URL is formed.
            RemoteServiceFactory.setDomain("childcare-portal.example")
        }

        var mRetrofit = Retrofit.Builder()
            .baseUrl(RemoteServiceFactory.getProtocol() + RemoteServiceFactory.getDomain())
            .client(RemoteServiceFactory.makeOkHttpClient(interceptor))
            .addConverterFactory(
                GsonConverterFactory.create(
                    RemoteServiceFactory.makeGson()
                )
            )
            .build()

        dataSource = mRetrofit.create<DailyChecklistRemoteDataSource>(
            DailyChecklistRemoteDataSource::class.java
        )
    }

    /**
     * Saves one status for a whole day of the given week and year; the view's day-wide
     * setCompletedAllActions is called only from onSuccess, after the server has answered.
     */
    fun checkUncheck(
        dayOfWeek: Int,
        status: String,
        year: String,
        weekNum: String
    ) {
        // Captured once so the callback, which runs later, calls the same view state object.
        val viewState = viewState
        viewState.showProgress()
        dataSource.saveDayStatus(
            day_of_week = dayOfWeek,
            completed = status,
            week = weekNum,
            year = year
        ).enqueue(object : APICallBack<Any>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                viewState.hideProgress()
                viewState.setCompletedAllActions(
                    dayOfWeek = dayOfWeek,
                    status = status
                )
            }
        })
    }

    /**
     * Saves one checklist item for one day, sending its action_id as group_id together with its
     * area_id; on success the same item goes back to the view through setCompleted.
     */
    fun checkUncheck(
        dailyItem: DailyDataCheckList.AssesmentObject,
        dayOfWeek: Int,
        status: String,
        year: String,
        weekNum: String
    ) {
        val viewState = viewState
        viewState.showProgress()
        dataSource.saveAction(
            day_of_week = dayOfWeek,
            group_id = dailyItem.action_id,
            completed = status,
            area = dailyItem.area_id,
            week = weekNum,
            year = year
        ).enqueue(object : APICallBack<Any>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                viewState.hideProgress()
                viewState.setCompleted(
                    dailyItem = dailyItem,
                    dayOfWeek = dayOfWeek,
                    status = status
                )
            }
        })
    }

    /**
     * If either week or year is null, neither is sent. Example: week "12" with year null sends no
     * parameters at all.
     */
    fun getDailyCheckList(
        week: String?,
        year: String?
    ) {
        val params = RequestParams()
        if (week != null && year != null) {
            params.add("week", week)
            params.add("year", year)
        }

        // Logs the URL with its parameters but without the auth token.
        LogApp.debug(
            "dail",
            "Request " + TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=daily_risk&task=risk_weekly_view" + "&" + params
        )

        asyncHttpClient.get(
            TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=daily_risk&task=risk_weekly_view" + TotalApp.getAuthToken(),
            params,
            object : BaseResponseHandler<Boolean?>() {
                override fun onStart() {
                    super.onStart()
                    viewState.showProgress()
                }

                // response is the value parseResponse returned; the raw JSON reaches the view only
                // when the result's complete flag is true, otherwise progress is just hidden.
                override fun onSuccess(statusCode: Int, headers: Array<Header>?, rawJsonResponse: String?, response: Boolean?) {
                    super.onSuccess(statusCode, headers, rawJsonResponse, response)
                    viewState.hideProgress()
                    if (response == true) {
                        viewState.onGotDailyCheckList(rawJsonResponse)
                    }
                }

                // Reads result.complete from the body; a missing result object or complete key
                // makes org.json throw JSONException.
                override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                    LogApp.debug("dail", rawJsonData.toString())
                    val jsonObject = JSONObject(rawJsonData).getJSONObject("result")
                    return jsonObject.getBoolean("complete")
                }

                // Failures only hide progress and log; showError is not called here.
                override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                    super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                    viewState.hideProgress()
                    LogApp.debug("dail", "throwable $throwable rawJsonData $rawJsonData")
                }
            }
        )
    }
}
