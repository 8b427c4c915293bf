/*
 * Presenter for the children overview that sends requests to the server and reports the results to
 * a moxy view state. Most calls go through a Retrofit ChildrenRemoteDataSource that is built once
 * per presenter. Each of those calls shows progress, enqueues the request, then hides progress and
 * calls a success or error method on the view. getChildView instead posts through a
 * caller-supplied AsyncHttpClient to a query-string endpoint and reads a completion flag from the
 * JSON itself.
 */
package link.admin_side.children.overview

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.loopj.android.http.AsyncHttpClient

import java.net.MalformedURLException

import link.admin_side.children.ChildrenRemoteDataSource
import link.admin_side.children.data.Child
import link.admin_side.children.overview.data.ChildrenOverviewResponse
import link.admin_side.manage.profilesection.data.Profile
import link.admin_side.manage.rooms.data.RoomItem
import link.general.LogApp
import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import link.general.remote.BaseResponseHandler
import link.general.ui.mvp.BasePresenter

import moxy.InjectViewState

import okhttp3.Interceptor

import org.apache.http.Header
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
class ChildrenOverviewPresenter : BasePresenter<ChildrenOverviewView>() {

    /**
     * Built when the presenter is constructed, using the factory's interceptor, OkHttp client and
     * Gson converter; the base URL is protocol plus domain.
     */
    private val dataSource: ChildrenRemoteDataSource = with(RemoteServiceFactory) {
        val interceptor: Interceptor = provideInterceptor()
        // Report a missing domain and fall back to the default host
        if (TextUtils.isEmpty(domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in " + javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            // The fallback is assigned to domain rather than held locally, so the baseUrl call
            // below uses it.
            domain = "backend.example"
        }
        Retrofit.Builder()
            .baseUrl(protocol + domain)
            .client(makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(makeGson()))
            .build()
            .create(ChildrenRemoteDataSource::class.java)
    }

    /**
     * If no view state is attached, apply is skipped and no request is sent. isCopy and child play
     * no part in the request; they are passed back unchanged to showAccessChildSuccess along with
     * the statistics data, which is null if the body is missing.
     */
    fun getChildrenAccess(isCopy: Boolean, child: Child?) {
        viewState?.apply {
            showProgress()
            // The view is handed to APICallBack, and onError is not overridden, so failures get
            // APICallBack's default handling.
            dataSource.getStatistics().enqueue(object : APICallBack<ChildrenOverviewResponse>(this) {
                override fun onSuccess(call: Call<BaseResponse<ChildrenOverviewResponse>>,
                                       response: Response<BaseResponse<ChildrenOverviewResponse>>) {
                    hideProgress()
                    showAccessChildSuccess(response.body()?.data, isCopy, child)
                }
            })
        }
    }

    /**
     * Sends the task string and child id to moveChild; the response body is ignored and the view
     * only receives moveChildSuccess.
     */
    fun moveChildTo(childId: Long, task: String) {
        viewState?.apply {
            showProgress()
            dataSource.moveChild(task, childId).enqueue(object : APICallBack<ChildrenOverviewResponse>(this) {
                override fun onSuccess(call: Call<BaseResponse<ChildrenOverviewResponse>>, response: Response<BaseResponse<ChildrenOverviewResponse>>) {
                    hideProgress()
                    moveChildSuccess()
                }
            })
        }
    }

    /**
     * Same flow as moveChildTo, but it calls deleteChild and reports only success back to the
     * view.
     */
    fun removeChild(childId: Long) {
        viewState?.apply {
            showProgress()
            dataSource.deleteChild(childId).enqueue(object : APICallBack<ChildrenOverviewResponse>(this) {
                override fun onSuccess(call: Call<BaseResponse<ChildrenOverviewResponse>>, response: Response<BaseResponse<ChildrenOverviewResponse>>) {
                    hideProgress()
                    removeChildSuccess()
                }
            })
        }
    }

    /**
     * Mirrors removeChild using restoreChild.
     */
    fun restoreChild(childId: Long) {
        viewState?.apply {
            showProgress()
            dataSource.restoreChild(childId).enqueue(object : APICallBack<ChildrenOverviewResponse>(this) {
                override fun onSuccess(call: Call<BaseResponse<ChildrenOverviewResponse>>, response: Response<BaseResponse<ChildrenOverviewResponse>>) {
                    hideProgress()
                    restoreChildSuccess()
                }
            })
        }
    }

    /**
     * Unlike the calls above, this overrides onError so that progress is hidden and
     * showProfileError is called; the profile list passed on success may be null.
     */
    fun getProfiles() {
        viewState?.apply {
            showProgress()
            dataSource.getProfiles(0).enqueue(object : APICallBack<List<Profile>>(this) {
                override fun onSuccess(call: Call<BaseResponse<List<Profile>>>, response: Response<BaseResponse<List<Profile>>>) {
                    hideProgress()
                    showProfileSuccess(response.body()?.data)
                }

                override fun onError(call: Call<BaseResponse<List<Profile>>>, response: Response<BaseResponse<List<Profile>>>) {
                    hideProgress()
                    showProfileError()
                }
            })
        }
    }

    /**
     * Fetches rooms and splits success and error the same way getProfiles does.
     */
    fun getRoomsList() {
        viewState?.apply {
            showProgress()
            dataSource.getRooms().enqueue(object : APICallBack<List<RoomItem>>(viewState) {
                override fun onSuccess(call: Call<BaseResponse<List<RoomItem>>>, response: Response<BaseResponse<List<RoomItem>>>) {
                    hideProgress()
                    showRoomsSuccess(response.body()?.data)
                }

                override fun onError(call: Call<BaseResponse<List<RoomItem>>>, response: Response<BaseResponse<List<RoomItem>>>) {
                    hideProgress()
                    showRoomsError()
                }
            })
        }
    }

    /**
     * Posts the auth request params plus the user id to the viewChild task, reusing the caller's
     * client; type and child are only forwarded to showViewChildSuccess.
     */
    @Suppress("DEPRECATION")
    fun getChildView(asyncHttpClient: AsyncHttpClient, userId: String?, type: Int, child: Child?) {
        val requestParams = TotalApp.getAuthRequestParams()
        requestParams.put("id", userId)
        val url: String = TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=sted_child_manage&task=viewChild"
        LogApp.debug("childrenScreen", "getChildView $url")
        asyncHttpClient.post(url, requestParams, object : BaseResponseHandler<Boolean?>() {
            override fun onStart() {
                super.onStart()
                // Progress is shown when the request starts, not when getChildView is called.
                viewState!!.showProgress()
            }

            override fun onSuccess(statusCode: Int, headers: Array<Header?>?, rawJsonResponse: String?, response: Boolean?) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                // response is the value returned by parseResponse; only a Boolean true counts as
                // success, so false or null sends the raw body to showViewChildError.
                if (java.lang.Boolean.TRUE == response) {
                    viewState!!.showViewChildSuccess(rawJsonResponse, type, child)
                } else {
                    viewState!!.showViewChildError(rawJsonResponse)
                }
                // Progress is hidden here and on failure.
                viewState!!.hideProgress()
            }

            override fun onFailure(statusCode: Int, headers: Array<Header?>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                // Uses safe calls, so nothing is shown if no view state is attached.
                viewState?.showViewChildError(rawJsonData)
                viewState?.hideProgress()
            }

            // Reads result.complete from the raw JSON, so {"result":{"complete":true}} yields
            // true; a missing key or a body that is not an object makes JSONObject throw
            // JSONException.
            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                LogApp.debug("childrenScreen", "getChildView Response $rawJsonData")
                return JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete")
            }
        })
    }
}
