/*
 * Loads the regular visitors and the administrators for the manage screen, and sends an add or an
 * edit of one regular visitor, reporting each result to a Moxy view state. The constructor builds
 * a Retrofit proxy for VisitorsRemoteDataSource once. Every method then enqueues an asynchronous
 * call whose APICallBack delivers the outcome to the view. The two loading methods take an
 * AtomicInteger from the caller and decrement it when their request succeeds or fails. The add
 * method only toggles progress and signals completion.
 */
package link.admin_side.setting.visitors.regular.manage

import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.loopj.android.http.AsyncHttpClient
import java.net.MalformedURLException
import java.util.concurrent.atomic.AtomicInteger
import link.admin_side.setting.visitors.VisitorsRemoteDataSource
import link.admin_side.setting.visitors.regular.data.RegularVisitors.Visitor
import link.admin_side.staff.administartors.Admins.Administrator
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
class RegularVisitorsManagePresenter(val gson: Gson, private val asyncHttpClient: AsyncHttpClient) : MvpPresenter<RegularVisitorsManageContract>() {

    /**
     * Retrofit proxy for the visitors API, created in init and used by every request method below.
     */
    private val dataSource: VisitorsRemoteDataSource

    init {
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        // An empty domain is logged to Crashlytics as a MalformedURLException and then replaced on
        // the shared factory. The base URL below is therefore never built from an empty host, and
        // later readers of factory.domain see the replacement.
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in " +
                    factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            // Fall back to the default host when no domain is configured
            factory.domain = "nursery-portal.example"
        }
        // The base URL is protocol and domain joined with nothing between them, so protocol has to
        // carry the scheme separator. The OkHttp client and the Gson used by the converter both
        // come from the factory.
        val retrofit = Retrofit.Builder()
                .baseUrl(factory.protocol + factory.domain)
                .client(factory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
                .build()
        dataSource = retrofit.create(VisitorsRemoteDataSource::class.java)
    }

    fun getRegularVisitors(countDown: AtomicInteger) {
        // With no view state, no request is made and countDown is left unchanged.
        viewState?.let {
            it.showProgress()
            // Created with the view state, so this callback itself reports errors to the view.
            dataSource.getRegularVisitors().enqueue(object : APICallBack<List<Visitor>>(viewState) {
                override fun onSuccess(call: Call<BaseResponse<List<Visitor>>>, response: Response<BaseResponse<List<Visitor>>>) {
                    it.hideProgress()
                    // The counter drops before onGotVisitors runs; a response with no body passes
                    // null to the view.
                    countDown.decrementAndGet()
                    it.onGotVisitors(response.body()?.data)
                }

                // With the view state, the callback's own onFailure(Throwable) hook is not called:
                // the super call hides the progress and shows the error.
                override fun onFailure(call: Call<BaseResponse<List<Visitor>>>, t: Throwable) {
                    super.onFailure(call, t)
                    countDown.decrementAndGet()
                }
            })
        }
    }

    fun getAdmins(countDown: AtomicInteger) {
        // Unlike the visitor load, this call shows no progress and is sent even without a view
        // state; viewState is read again when the response arrives.
        dataSource.getAdmins().enqueue(object : APICallBack<List<Administrator>>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<List<Administrator>>>, response: Response<BaseResponse<List<Administrator>>>) {
                countDown.decrementAndGet()
                viewState?.onGotAdmins(response.body()?.data)
            }

            override fun onFailure(t: Throwable) {
                super.onFailure(t)
                countDown.decrementAndGet()
            }
        })
    }

    fun addRegularVisitor(regVisitor: Visitor?, imageBase64: String?, firstName: String, lastName: String, company: String, car: String,
                          reason: String, who: String, checker: String, extraInfo: String?) {
        viewState?.let {
            it.showProgress()
            // An existing id selects an edit; otherwise a new visitor is added. A null regVisitor,
            // or one whose id is null, sends "add" with a null id.
            val action = if (regVisitor?.id != null) "edit_regular" else "add"
            dataSource.addRegularVisitor(action, regVisitor?.id, firstName, lastName, company, car, reason, who, checker, extraInfo, imageBase64).enqueue(
                    object : APICallBack<Any>(viewState) {
                        // The same onVisitorsAdded signal follows both an add and an edit; nothing
                        // else is overridden, so failures are left to APICallBack.
                        override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                            it.hideProgress()
                            it.onVisitorsAdded()
                        }
                    })
        }
    }
}
