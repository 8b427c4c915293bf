/*
 * Backs the visitor add/edit screen and reports progress, results and errors to the Moxy view
 * state. A Retrofit data source is built once in init and serves the two list loaders and
 * addVisitor. getRegularVisitors and getAdmins each decrement a caller-supplied AtomicInteger when
 * their request finishes. There are two save paths: addVisitor goes through Retrofit, and
 * addVisitors posts form fields with the AsyncHttpClient. Both paths choose between create and
 * edit and flag a missing signature in a similar way.
 */
package link.admin_side.setting.visitors.visitor.manage

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.loopj.android.http.AsyncHttpClient
import com.loopj.android.http.RequestParams

import java.net.MalformedURLException
import java.util.concurrent.atomic.AtomicInteger

import link.admin_side.setting.visitors.VisitorsRemoteDataSource
import link.admin_side.setting.visitors.regular.data.RegularVisitors
import link.admin_side.setting.visitors.visitor.data.Visitors
import link.admin_side.staff.administartors.Admins
import link.general.LogApp
import link.general.TotalApp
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
class VisitorsManagePresenter(val gson: Gson, private val asyncHttpClient: AsyncHttpClient) :
    MvpPresenter<VisitorsManageContract>() {

    /**
     * This is the Retrofit service for every request except addVisitors. It is assigned only in
     * init.
     */
    private val dataSource: VisitorsRemoteDataSource

    /**
     * Retrofit.Builder.baseUrl needs protocol plus domain to form a valid URL. An empty domain is
     * reported to Crashlytics first, and the fallback is then written onto the shared factory
     * object, so later users of RemoteServiceFactory also see it.
     */
    init {
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        // Fall back to the default domain when none is configured
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            factory.domain = "nursery-portal.example"
        }
        dataSource = Retrofit.Builder().baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson())).build()
            .create(VisitorsRemoteDataSource::class.java)
    }


    /**
     * The counter is decremented once when the request ends, on success or failure. When viewState
     * is null nothing is requested, and the counter is left unchanged.
     */
    fun getRegularVisitors(countDown: AtomicInteger) {
        viewState?.let {
            it.showProgress()
            dataSource.getRegularVisitors().enqueue(object :
                APICallBack<List<RegularVisitors.Visitor>>(viewState) {
                override fun onSuccess(call: Call<BaseResponse<List<RegularVisitors.Visitor>>>, response: Response<BaseResponse<List<RegularVisitors.Visitor>>>) {
                    it.hideProgress()
                    // The returned value is ignored because only the decrement matters. A null
                    // body reaches onGotVisitors as null.
                    countDown.andDecrement
                    it.onGotVisitors(response.body()?.data)
                }

                // With the view state, the callback's own onFailure(Throwable) hook is not called:
                // the super call hides the progress and shows the error.
                override fun onFailure(call: Call<BaseResponse<List<RegularVisitors.Visitor>>>, t: Throwable) {
                    super.onFailure(call, t)
                    countDown.andDecrement
                }
            })

        }

    }

    /**
     * Unlike getRegularVisitors, this shows no progress and always enqueues the request. The
     * counter is decremented in onSuccess and in the one-argument onFailure hook. The list is
     * delivered only if a view state exists at callback time.
     */
    fun getAdmins(countDown: AtomicInteger) {
        dataSource.getAdmins().enqueue(object : APICallBack<List<Admins.Administrator>>(viewState) {
            override fun onSuccess(
                call: Call<BaseResponse<List<Admins.Administrator>>>,
                response: Response<BaseResponse<List<Admins.Administrator>>>
            ) {
                countDown.andDecrement
                viewState?.let {
                    it.onGotAdmins(response.body()?.data)
                }

            }

            override fun onFailure(t: Throwable?) {
                super.onFailure(t)
                countDown.andDecrement
            }
        })
    }

    fun addVisitor(
        visitor: Visitors.Visitor?,
        visitorReg: RegularVisitors.Visitor?,
        basePath: String?,
        basePath2: String?,
        firstName: String,
        lastName: String,
        company: String,
        car: String,
        reason: String,
        who: String,
        date: String,
        timeArrived: String,
        timeDeparted: String?,
        checker: String,
        extraInfo: String
    ) {
        viewState?.let {
            it.showProgress()
            // The mode depends on the id, not just the visitor. For example, a visitor with id "7"
            // gives "edit_visitor" and id "7", while a null visitor or a null id gives "create"
            // and a null id.
            val task = if (visitor?.id != null) "edit_visitor" else "create"
            val id = visitor?.id
            // A regular visitor's photo path takes priority over the edited visitor's.
            val imagePath = visitorReg?.photo_path ?: visitor?.photo_path
            // Only success is overridden. Failures fall through to APICallBack's default handling
            // with the view state.
            val callback: APICallBack<Any> = object : APICallBack<Any>(viewState) {
                override fun onSuccess(
                    call: Call<BaseResponse<Any>>,
                    response: Response<BaseResponse<Any>>
                ) {
                    it.hideProgress()
                    it.onVisitorsAdded()
                }
            }
            // The arguments are positional and must follow VisitorsRemoteDataSource.addVisitor's
            // parameter order. Note that checker comes before date here.
            dataSource.addVisitor(
                task,
                id,
                firstName,
                lastName,
                company,
                car,
                reason,
                who,
                checker,
                date,
                timeArrived,
                timeDeparted,
                extraInfo,
                imagePath,
                basePath ?: "",
                if (basePath == null) "1" else null,
                basePath2 ?: "",
                if (basePath2 == null) "1" else null
            ).enqueue(callback)
        }
    }

    fun addVisitors(
        visitor: Visitors.Visitor?,
        visitorReg: RegularVisitors.Visitor?,
        basePath: String?,
        basePath2: String?,
        firstName: String,
        lastName: String,
        company: String,
        car: String,
        reason: String,
        who: String,
        date: String,
        timeArrived: String,
        timeDeparted: String?,
        checker: String,
        extraInfo: String
    ) {
        val params =
            RequestParams()

        // A non-null visitor means edit even when its id is null, unlike addVisitor, which checks
        // the id.
        if (visitor != null) {
            params.add("form[id]", visitor.id)
            params.add(
                "task",
                "edit_visitor"
            )
        } else {
            params.add("task", "create")
        }
        // Each signature canvas gets its own clear flag, sig_clear or sig_out_clear, when no data
        // is given.
        if (basePath != null) {
            params.add("ctlSignature_data_canvas", basePath)
        } else {
            params.add("ctlSignature_data_canvas", "")
            params.add("sig_clear", "1")
        }

        if (basePath2 != null) {
            params.add("ctlSignature_data2_canvas", basePath2)
        } else {
            params.add("ctlSignature_data2_canvas", "")
            params.add("sig_out_clear", "1")
        }

        params.add("form[first_name]", firstName)
        params.add("form[last_name]", lastName)
        params.add("form[company]", company)
        params.add("form[car_reg]", car)
        params.add("form[reason]", reason)
        params.add("form[visiting]", who)
        params.add("form[id_checked_by]", checker)
        params.add("form[date]", date)
        params.add("form[time_in]", timeArrived)

        // When timeDeparted is null the time_out field is omitted rather than sent empty.
        if (timeDeparted != null) {
            params.add("form[time_out]", timeDeparted)
        }
        params.add("form[additional_info]", extraInfo)
        // The regular visitor's photo path wins. If neither visitor is given, no photo_path field
        // is sent.
        if (visitorReg != null) {
            params.add("form[photo_path]", visitorReg.photo_path)
        } else if (visitor != null) {
            params.add("form[photo_path]", visitor.photo_path)
        }


        // The auth token string is concatenated directly after controller=visitors, with no
        // separator added here.
        val uri: String =
            TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=visitors" + TotalApp.getAuthToken()

        LogApp.debug("visitors", " uri ${TotalApp.getBaseUrl()}/index.php?option=com_sted_mobile&controller=visitors&$params")
        asyncHttpClient.post(uri, params, object : BaseResponseHandler<Boolean>() {
            override fun onStart() {
                super.onStart()
                viewState.showProgress()
            }

            // This turns the body into the Boolean passed to onSuccess or onFailure by reading the
            // nested result.complete flag. For example, {"result":{"complete":true}} yields true.
            // JSONObject throws JSONException when the body is not an object or lacks either key.
            override fun parseResponse(rawJsonData: String, isFailure: Boolean): Boolean {
                LogApp.debug("visitors", " rawJsonData $rawJsonData")
                val `object` = JSONObject(rawJsonData)
                val result = `object`.getJSONObject("result")
                return result.getBoolean("complete")
            }

            override fun onSuccess(
                statusCode: Int,
                headers: Array<Header>?,
                rawJsonResponse: String?,
                response: Boolean?
            ) {
                super.onSuccess(statusCode, headers, rawJsonResponse, response)
                // Only an explicit true counts as saved. A false or null result shows "ERROR", and
                // hideProgress is called only on the success branch.
                if (response == true) {
                    viewState.hideProgress()
                    viewState.onVisitorsAdded()
                } else {
                    viewState.showError("ERROR")
                }
            }

            override fun onFailure(
                statusCode: Int,
                headers: Array<Header>?,
                throwable: Throwable?,
                rawJsonData: String?,
                errorResponse: Boolean?
            ) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse)
                LogApp.debug("visitors", " error $rawJsonData")
                // The throwable's localized message is shown when available, otherwise "ERROR".
                viewState.showError(throwable?.localizedMessage ?: "ERROR")
            }
        })
    }


}
