/*
 * Drives the admin feed overview screen: it loads feed pages with an AsyncHttpClient JSON POST,
 * sends emoji and comment changes through a Retrofit interface built at construction, and decides
 * where tapping a feed item leads. Each network method shows progress on the Moxy view state
 * first. Its response callback then hides progress and routes the outcome to a success or error
 * method of FeedOverviewView. The Retrofit base URL is fixed from RemoteServiceFactory when the
 * presenter is created, so later domain changes on the factory do not reach this presenter.
 * makeTransitionToTarget either navigates at once through FeedOverviewActions or fetches screen
 * data, and that response picks the view or edit callbacks.
 */
package link.admin_side.feed.overview

import android.content.Context
import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.loopj.android.http.AsyncHttpClient
import java.net.MalformedURLException
import link.admin_side.feed.FeedRemoteDataSource
import link.admin_side.feed.data.EditCommentResponse
import link.admin_side.feed.data.FeedOverviewModel
import link.general.LogApp
import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import link.general.remote.BaseResponseHandler
import link.general.utils.NetworkUtils
import link.general.utils.OtherUtils
import moxy.InjectViewState
import moxy.MvpPresenter
import org.apache.http.Header
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
class FeedOverviewPresenter : MvpPresenter<FeedOverviewView>() {

    /**
     * Retrofit proxy used by the emoji and comment methods; assigned once in init and never
     * rebuilt.
     */
    val dataSource: FeedRemoteDataSource

    init {
        // RemoteServiceFactory is referenced as a single object, so setDomain below acts on that
        // same instance that other code reads.
        val serviceFactory = RemoteServiceFactory
        val interceptor = serviceFactory.provideInterceptor()

        // Report a missing domain and fall back to a default one
        if (TextUtils.isEmpty(serviceFactory.getDomain())) {
            // The exception is only recorded, not thrown, so construction goes on. The message
            // carries TotalApp.getDomain() so the two domain sources can be compared in the
            // report.
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + serviceFactory.javaClass.simpleName +
                            ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            serviceFactory.setDomain("app-domain.example")
        }

        // The base URL is protocol plus domain concatenated as is. The client, interceptor and
        // Gson all come from the same factory, so these calls share its settings.
        dataSource = Retrofit.Builder()
            .baseUrl(serviceFactory.protocol + serviceFactory.getDomain())
            .client(serviceFactory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(serviceFactory.makeGson()))
            .build()
            .create(FeedRemoteDataSource::class.java)
    }

    /**
     * loadMore takes priority over isRefresh when both are true. With neither set, the plain
     * result and error methods are used. pagination is sent as given, including null.
     */
    fun getList(
        asyncHttpClient: AsyncHttpClient,
        sections: JSONArray?,
        actions: JSONArray?,
        children: JSONArray?,
        admins: JSONArray?,
        rooms: JSONArray?,
        pagination: JSONObject?,
        showProgress: Boolean,
        loadMore: Boolean,
        isRefresh: Boolean
    ) {
        // Only non-null, non-empty arrays become keys, so an empty filter is omitted rather than
        // sent as []. For example, sections=[1], actions=[] and the rest null yields
        // {"sections":[1]}.
        val filters = JSONObject()

        try {
            if (sections != null && sections.length() != 0) filters.put("sections", sections)
            if (actions != null && actions.length() != 0) filters.put("actions", actions)
            if (children != null && children.length() != 0) filters.put("children", children)
            if (admins != null && admins.length() != 0) filters.put("admins", admins)
            if (rooms != null && rooms.length() != 0) filters.put("rooms", rooms)
        } catch (e: JSONException) {
            LogApp.debug("FeedSection", "filters e " + e.message)
            e.printStackTrace()
        }

        val requestParams = TotalApp.getAuthRequestParams()
        requestParams.put("filters", filters)
        requestParams.put("pagination", pagination)

        // With the JSON streamer on, RequestParams are sent as a JSON body instead of form fields,
        // which lets the nested filters object and pagination go through intact.
        requestParams.setContentEncoding("application/json")
        requestParams.setUseJsonStreamer(true)

        val url = TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=feed&task=get_feed"
        LogApp.debug("FeedSection", "getList $url")

        asyncHttpClient.post(url, requestParams, object : BaseResponseHandler<Boolean>() {
            override fun onStart() {
                super.onStart()
                // Progress is tied to showProgress both here and on the hide paths, so a caller
                // that passes false never sees the shared indicator change.
                if (showProgress) viewState.showProgress()
            }

            // Missing "result" or "success" throws JSONException here; the handler then routes to
            // onFailure, which reports load-more and refresh errors and hides the progress.
            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                OtherUtils.showLog("FeedSection", "rawJsonData $rawJsonData")
                val result = JSONObject(rawJsonData).getJSONObject("result")
                return result.getBoolean("success")
            }

            override fun onSuccess(
                statusCode: Int,
                headers: Array<Header>?,
                rawJsonResponse: String?,
                response: Boolean?
            ) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                // response is the Boolean from parseResponse, so an HTTP success whose
                // result.success is false lands in the error branch. For example,
                // {"result":{"success":false}} with loadMore=true calls showLoadMoreError with the
                // raw text.
                if (response == true) {
                    if (loadMore) viewState.showLoadMoreResult(rawJsonResponse)
                    else if (isRefresh) viewState.showLoadMoreTopResult(rawJsonResponse)
                    else viewState.showResult(rawJsonResponse)
                } else {
                    if (loadMore) viewState.showLoadMoreError(rawJsonResponse)
                    else if (isRefresh) viewState.showLoadMoreTopError(rawJsonResponse)
                    else viewState.showError(rawJsonResponse ?: "")
                }
                if (showProgress) viewState.hideProgress()
            }

            override fun onFailure(
                statusCode: Int,
                headers: Array<Header>?,
                throwable: Throwable?,
                rawJsonData: String?,
                errorResponse: Boolean?
            ) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                if (loadMore) viewState.showLoadMoreError(rawJsonData)
                else if (isRefresh) viewState.showLoadMoreTopError(rawJsonData)
                if (showProgress) viewState.hideProgress()
            }
        })
    }

    /**
     * elementId is not sent to the server; it is handed back to the view so it can find the row to
     * update with the returned like list.
     */
    fun addEmoji(id: String, emoji: String, elementId: String?) {
        if (viewState != null) {
            viewState.showProgress()
            dataSource.addLike(id, emoji).enqueue(object : APICallBack<List<FeedOverviewModel.FeedOverviewLike>>(viewState) {
                override fun onSuccess(call: Call<BaseResponse<List<FeedOverviewModel.FeedOverviewLike>>>, response: Response<BaseResponse<List<FeedOverviewModel.FeedOverviewLike>>>) {
                    viewState.hideProgress()
                    // Success needs a body, a result and result.success true; any missing piece
                    // goes to the error branch with the server message, or "Error" when there is
                    // none.
                    if (response.body() != null && response.body()!!.result != null && response.body()!!.result!!.success) {
                        viewState.emojiAddedSuccess(response.body()!!.data, elementId)
                    } else {
                        val errorMsg = response.body()?.result?.message ?: "Error"
                        viewState.emojiAddedError(errorMsg)
                    }
                }
            })
        }
    }

    fun removeEmoji(id: String, elementId: String) {
        if (viewState != null) {
            viewState.showProgress()
            // The response data is typed Any and ignored; only elementId reaches the view on
            // success.
            dataSource.removeLike(id).enqueue(object : APICallBack<Any>(viewState) {
                override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                    viewState.hideProgress()
                    if (response.body() != null && response.body()!!.result != null && response.body()!!.result!!.success) {
                        viewState.emojiRemovedSuccess(elementId)
                    } else {
                        val errorMsg = response.body()?.result?.message ?: "Error"
                        viewState.emojiRemovedError(errorMsg)
                    }
                }
            })
        }
    }

    /**
     * Reports success with false as the last argument and the element id, while addRepliedComment
     * passes true and the feed id. This lets commentAddedSuccess tell top-level comments from
     * replies.
     */
    fun addComments(id: String, comment: String, elementId: String) {
        if (viewState != null) {
            viewState.showProgress()
            dataSource.addComments(id, comment).enqueue(object : APICallBack<FeedOverviewModel.FeedOverviewItem>(viewState) {
                override fun onSuccess(call: Call<BaseResponse<FeedOverviewModel.FeedOverviewItem>>, response: Response<BaseResponse<FeedOverviewModel.FeedOverviewItem>>) {
                    viewState.hideProgress()
                    if (response.body() != null && response.body()!!.result != null && response.body()!!.result!!.success) {
                        viewState.commentAddedSuccess(response.body()!!.data, elementId, false)
                    } else {
                        val errorMsg = response.body()?.result?.message ?: "Error"
                        viewState.commentAddedError(errorMsg)
                    }
                }
            })
        }
    }

    fun addRepliedComment(feedId: String, commentId: String, comment: String) {
        if (viewState != null) {
            viewState.showProgress()
            // Only commentId and the text go to the server; feedId is used solely to tell the view
            // which feed item to update.
            dataSource.addReply(commentId, comment).enqueue(object : APICallBack<FeedOverviewModel.FeedOverviewItem>(viewState) {
                override fun onSuccess(call: Call<BaseResponse<FeedOverviewModel.FeedOverviewItem>>, response: Response<BaseResponse<FeedOverviewModel.FeedOverviewItem>>) {
                    viewState.hideProgress()
                    if (response.body() != null && response.body()!!.result != null && response.body()!!.result!!.success) {
                        viewState.commentAddedSuccess(response.body()!!.data, feedId, true)
                    } else {
                        val errorMsg = response.body()?.result?.message ?: "Error"
                        viewState.commentAddedError(errorMsg)
                    }
                }
            })
        }
    }

    fun editComment(id: String, comment: String, elementId: String) {
        if (viewState != null) {
            viewState.showProgress()
            // Only the comment field of the returned data reaches the view; if data is null, null
            // is passed.
            dataSource.editComment(id, comment).enqueue(object : APICallBack<EditCommentResponse>(viewState) {
                override fun onSuccess(call: Call<BaseResponse<EditCommentResponse>>, response: Response<BaseResponse<EditCommentResponse>>) {
                    viewState.hideProgress()
                    if (response.body() != null && response.body()!!.result != null && response.body()!!.result!!.success) {
                        viewState.commentEditSuccess(response.body()!!.data?.comment, elementId)
                    } else {
                        val errorMsg = response.body()?.result?.message ?: "Error"
                        viewState.commentEditError(errorMsg)
                    }
                }
            })
        }
    }

    fun removeComment(id: String, itemId: String, isReply: Boolean) {
        if (viewState != null) {
            viewState.showProgress()
            dataSource.removeComment(id).enqueue(object : APICallBack<List<FeedOverviewModel.FeedOverviewComment>>(viewState) {
                override fun onSuccess(call: Call<BaseResponse<List<FeedOverviewModel.FeedOverviewComment>>>, response: Response<BaseResponse<List<FeedOverviewModel.FeedOverviewComment>>>) {
                    viewState.hideProgress()
                    if (response.body() != null && response.body()!!.result != null && response.body()!!.result!!.success) {
                        // The view receives the returned comment list together with the item id,
                        // the removed comment id and isReply, so it can rebuild the right list.
                        viewState.commentRemovedSuccess(response.body()!!.data, itemId, id, isReply)
                    } else {
                        val errorMsg = response.body()?.result?.message ?: "Error"
                        viewState.commentRemovedError(errorMsg)
                    }
                }
            })
        }
    }

    /**
     * There are three outcomes. "next_steps" items navigate directly and return, except archived
     * "add_by_parent". Non-archived "observation" items in edit mode open the editor directly.
     * Everything else posts get_data_for_screen and dispatches on the reply.
     */
    fun makeTransitionToTarget(
        context: Context?,
        id: String?,
        screenType_: String,
        section_: String,
        internalAction: String,
        itemId: String?,
        childId: String?,
        isFeedArchivedProgress: Boolean
    ) {
        val section = section_
        var screenTypeNew = screenType_
        // The Scottish region is treated as archived for the branching below. The navigation calls
        // and view callbacks still receive the caller's original isFeedArchivedProgress.
        val isFeedArchived = isFeedArchivedProgress || TotalApp.isRegionScottish()
        // progress_type starts as screenType_ and changes only to "view" for an archived
        // add_by_parent item; screenTypeNew is never reassigned.
        var progress_type = screenTypeNew

        //target "next_steps"
        if ("next_steps" == section) {
            // An archived add_by_parent item falls through to the screen-data request as "view";
            // otherwise it opens the add screen at once with archived false, since that branch is
            // known not archived.
            if ("add_by_parent" == internalAction) {
                if (isFeedArchived) {
                    progress_type = "view"
                } else {
                    if (TotalApp.isParent()) {
                        FeedOverviewActions.makeIntentNavigationToParent(context, section, internalAction, "", itemId, childId, false)
                    } else {
                        FeedOverviewActions.makeIntentNavigation(context, section, internalAction, "", itemId, childId, false)
                    }
                    return
                }
            } else {
                // Any other next_steps action goes to the "next_steps_list" target, choosing the
                // parent or staff navigation by TotalApp.isParent().
                if (TotalApp.isParent()) {
                    FeedOverviewActions.makeIntentNavigationToParent(context, "next_steps_list", internalAction, "", itemId, childId, isFeedArchivedProgress)
                } else {
                    FeedOverviewActions.makeIntentNavigation(context, "next_steps_list", internalAction, "", itemId, childId, isFeedArchivedProgress)
                }
                return
            }
        }

        // The "edit" match ignores case here, but the callbacks below compare screenType to "view"
        // exactly. So an archived observation with screen type "edit" is fetched with "edit" and
        // reaches the edit callbacks.
        if (!isFeedArchived && screenTypeNew.equals("edit", ignoreCase = true) && "observation" == section) {
            FeedOverviewActions.makeIntentNavigationToEdit(context, section, internalAction, "", itemId, childId, false)
            return
        }

        // Captured by the callbacks to choose view or edit handling; any value other than exactly
        // "view" uses the edit methods.
        val screenType = progress_type
        val params = TotalApp.getAuthRequestParams()
        params.put("id", id)
        params.put("screen_type", screenType)

        params.setContentEncoding("application/json")
        params.setUseJsonStreamer(true)

        val url = TotalApp.getBaseUrl() + "/?option=com_sted_mobile&controller=feed&task=get_data_for_screen"
        LogApp.debug("FeedSection", "makeTransitionToTarget $url")

        // Unlike getList, which takes the caller's client, this builds its own client from the
        // context.
        val client = NetworkUtils.getAsyncHttp(context)
        client.post(url, params, object : BaseResponseHandler<Boolean>() {
            override fun onStart() {
                super.onStart()
                viewState!!.showProgress()
            }

            // Three reply shapes are accepted, and a top-level "complete" wins over "result".
            // Examples: {"complete":1} gives true. {"complete":"false"} gives false.
            // {"result":{"success":false,"complete":"true"}} gives true.
            // {"result":{"status":true}} gives true. {} gives false.
            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean? {
                LogApp.debug("FeedSection", "rawJsonData $rawJsonData")
                val jsonRoot = JSONObject(rawJsonData)
                return if (!jsonRoot.isNull("complete")) {
                    val resultString = jsonRoot["complete"].toString()
                    resultString == "true" || resultString == "1"
                } else if (!jsonRoot.isNull("result")) {
                    val json = jsonRoot.getJSONObject("result")
                    val s = if (json.isNull("complete")) "" else json["complete"].toString()
                    // getBoolean accepts booleans or the strings "true"/"false"; any other value
                    // throws JSONException out of parseResponse.
                    val result = (!json.isNull("success") && json.getBoolean("success")) ||
                            (!json.isNull("status") && json.getBoolean("status"))
                    LogApp.debug("FeedSection", "s $s / $result")
                    s == "1" || s == "true" || result
                } else {
                    false
                }
            }

            override fun onSuccess(
                statusCode: Int,
                headers: Array<Header>,
                rawJsonResponse: String?,
                response: Boolean?
            ) {
                OtherUtils.showLog("FeedSection", "response $response / $section / $internalAction")
                OtherUtils.showLog("FeedSection", "rawJsonResponse $rawJsonResponse")
                // Sections whose name contains "children" or "waiting" are handled as success
                // whatever the server says. For example, section "waiting_list" with
                // {"complete":false} still reaches viewResponseSuccess or editResponseSuccess.
                if (response == true || section.contains("children") || section.contains("waiting")) {
                    LogApp.debug("responseFeed", rawJsonResponse)
                    if (screenType == "view") {
                        viewState!!.viewResponseSuccess(
                            rawJsonResponse,
                            section,
                            internalAction,
                            itemId,
                            childId,
                            isFeedArchivedProgress
                        )
                    } else {
                        viewState!!.editResponseSuccess(
                            rawJsonResponse,
                            section,
                            internalAction,
                            itemId,
                            childId,
                            isFeedArchivedProgress
                        )
                    }
                } else {
                    if (screenType == "view") {
                        // The error callbacks take fewer arguments: the view error omits itemId
                        // and childId, and the edit error omits childId.
                        viewState!!.viewResponseError(
                            rawJsonResponse,
                            section,
                            internalAction,
                            isFeedArchivedProgress
                        )
                    } else {
                        viewState!!.editResponseError(
                            rawJsonResponse,
                            section,
                            internalAction,
                            itemId,
                            isFeedArchivedProgress
                        )
                    }
                }
                viewState!!.hideProgress()
            }

            override fun onFailure(
                statusCode: Int,
                headers: Array<Header>,
                throwable: Throwable?,
                rawJsonData: String?,
                errorResponse: Boolean?
            ) {
                // A transport or parse failure only logs and hides progress; no error method on
                // the view is called.
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                LogApp.debug("failureResp", rawJsonData)
                viewState!!.hideProgress()
            }
        })
    }
}
