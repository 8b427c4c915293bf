/*
 * Sends the children screen's requests for adding or editing a child, checking access and loading
 * one child, and reports progress, results and errors to the view state. Construction builds a
 * Retrofit client for ChildrenRemoteDataSource from RemoteServiceFactory. setDataToAddChildren and
 * checkAccessChild go through that client with APICallBack, while getChild posts to a fixed URL
 * through the injected AsyncHttpClient and parses the reply itself. On success each request hides
 * progress before reporting its result.
 */
package link.admin_side.children

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.RequestParams

import java.net.MalformedURLException

import link.admin_side.children.overview.data.ChildrenOverviewResponse
import link.admin_side.children.sections.ChildInformation
import link.admin_side.children.sections.EmergencyDetails
import link.admin_side.children.sections.ParentCarers
import link.general.LogApp
import link.general.TotalApp
import link.general.models.BaseChild
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import link.general.remote.BaseResponseHandler

import moxy.InjectViewState
import moxy.MvpPresenter

import okhttp3.Interceptor

import org.apache.http.Header
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
class ChildrenAddEditPresenter(private val asyncHttpClient: AsyncHttpClient) : MvpPresenter<ChildrenAddEditContract>() {

    /**
     * Built once in init, so the base URL is read from the factory only at construction.
     */
    private val dataSource: ChildrenRemoteDataSource

    init {
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        // Fall back to the default domain when none is configured
        if (TextUtils.isEmpty(factory.domain)) {
            // An empty domain is recorded in Crashlytics as a non-fatal MalformedURLException,
            // with TotalApp.getDomain() in the message, before a fallback is used.
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException("Empty domain in " + factory.javaClass.simpleName +
                        ", TotalApp.getDomain(): " + TotalApp.getDomain())
            )
            // The fallback is written into the shared RemoteServiceFactory object, so later
            // readers of factory.domain also see it.
            factory.domain = "service.example"
        }
        // The base URL is protocol plus domain; the paths in ChildrenRemoteDataSource are query
        // strings resolved against it, and the factory's Gson parses the BaseResponse bodies.
        dataSource = Retrofit.Builder()
            .baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build()
            .create(ChildrenRemoteDataSource::class.java)
    }

    fun setDataToAddChildren(
        child: BaseChild<Any>?,
        type: Int,
        childInformation: ChildInformation,
        parentCarers: ParentCarers,
        emergencyDetails: EmergencyDetails,
        imageBase64: String?,
    ) {
        viewState?.run {
            showProgress()

            val map: HashMap<String, String> = HashMap()
            // The sections write their fields first, so the id, file and task keys set below
            // overwrite any entries with the same names.
            childInformation.getValuesTo(map)
            parentCarers.getValuesTo(map)
            emergencyDetails.getValuesTo(map)

            // An id is sent unless the child is null and type is 3. Child null, type 1 sends id
            // "0" with createChild. Child set, type 2 sends its id with updateChild. Child set,
            // type 3 sends its id but still uses createChild. Child null, type 3 sends no id.
            if (child != null || type != 3) {
                map["id"] = child?.id?.toString() ?: "0"
            }

            // The file field is present only when an image string is given.
            imageBase64?.let { map["file"] = it }
            map["task"] = if (child == null || type == 3)
                "createChild"
            else
                "updateChild"

            // Only the success path is overridden here, so onSetDataToAddChildren follows a
            // successful response only; the response body is not read.
            dataSource.createOrUpdateChild(map).enqueue(object : APICallBack<Any>(this) {
                override fun onSuccess(call: Call<BaseResponse<Any>>, response: retrofit2.Response<BaseResponse<Any>>) {
                    this@run.hideProgress()
                    this@run.onSetDataToAddChildren()
                }
            })
        }
    }

    fun checkAccessChild() {
        viewState?.run {
            showProgress()
            dataSource.getStatistics().enqueue(object : APICallBack<ChildrenOverviewResponse>(this) {
                override fun onSuccess(call: Call<BaseResponse<ChildrenOverviewResponse>>, response: retrofit2.Response<BaseResponse<ChildrenOverviewResponse>>) {
                    this@run.hideProgress()
                    val baseResponse = response.body()
                    // If the body is null the view receives null; this@run is the view state the
                    // callbacks report to.
                    this@run.onCheckAccessChild(baseResponse?.data)
                }
            })
        }
    }

    fun getChild(id: String) {
        val params = RequestParams()
        params.add("id", id)

        // The debug line shows the form parameters but not the auth token that the real URL
        // carries.
        LogApp.debug("childView", "getChild ${TotalApp.getBaseUrl()}" +
                "/index.php?option=com_sted_mobile&controller=sted_child_manage&task=viewChild" + "&" + params)

        // The auth token from TotalApp is appended directly after the task parameter in the URL,
        // while the id travels as a POST form parameter.
        asyncHttpClient.post(TotalApp.getBaseUrl() +
                "/index.php?option=com_sted_mobile&controller=sted_child_manage&task=viewChild" + TotalApp.getAuthToken(), params,
                object : BaseResponseHandler<Boolean>() {
                    override fun onStart() {
                        super.onStart()
                        // Progress appears when the request actually starts, not when getChild is
                        // called.
                        viewState.showProgress()
                    }

                    override fun onSuccess(statusCode: Int, headers: Array<Header>?, rawJsonResponse: String?, response: Boolean?) {
                        super.onSuccess(statusCode, headers, rawJsonResponse, response)
                        viewState.hideProgress()
                        // Progress is hidden before this check. When complete is false the view
                        // gets neither the child nor an error.
                        if (response == true) {
                            viewState.onGotChild(rawJsonResponse)
                        }
                    }

                    override fun onFailure(statusCode: Int, headers: Array<Header>?, throwable: Throwable?, rawJsonData: String?, errorResponse: Boolean?) {
                        super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                        LogApp.debug("childView", "Failure$throwable")
                        viewState.hideProgress()
                        // A null throwable produces an empty error message.
                        viewState.showError(throwable?.message.orEmpty())
                    }

                    override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                        LogApp.debug("childView", "rawJsonData $rawJsonData")
                        // The parsed flag is result.complete in the raw JSON; a missing result
                        // object or complete field makes org.json throw JSONException.
                        return JSONObject(rawJsonData)
                            .getJSONObject("result")
                            .getBoolean("complete")
                    }
                })
    }
}
