/*
 * Loads a month's visitors and deletes visitors through a Retrofit service built once, when the
 * presenter is created, and pushes results through the Moxy view state. Each request first shows
 * progress, then enqueues an APICallBack subclass. Only its onSuccess is overridden here, and that
 * is where progress is hidden and the result is sent. Requests start only while viewState is
 * non-null.
 */
package link.admin_side.setting.visitors.visitor.overview

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.admin_side.setting.visitors.VisitorsRemoteDataSource
import link.admin_side.setting.visitors.visitor.data.Visitors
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
class VisitorsOverviewPresenter : MvpPresenter<VisitorsOverviewContract>() {

    private val dataSource: VisitorsRemoteDataSource

    init {
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        // A blank domain is reported to Crashlytics together with TotalApp.getDomain(), then
        // replaced on the shared RemoteServiceFactory object, so later clients built from it use
        // the same fallback.
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + factory.javaClass.simpleName +
                            ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            // Fall back to the default host so the base URL stays valid
            factory.domain = "service.example"
        }

        dataSource = Retrofit.Builder().baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson())).build()
            .create(VisitorsRemoteDataSource::class.java)
    }


    fun getVisitors(month: Int, year: Int) {

        val viewState = viewState

        if (viewState != null) {
            viewState.showProgress()

            dataSource.getVisitors(month, year).enqueue(object : APICallBack<List<Visitors.Visitor>>(viewState) {
                override fun onSuccess(call: Call<BaseResponse<List<Visitors.Visitor>>>, response: Response<BaseResponse<List<Visitors.Visitor>>>) {
                    viewState.hideProgress()

                    val body = response.body()

                    // When the body is missing, body?.data is null and is passed on as null. The
                    // nullable cast only retypes data.
                    viewState.showVisitorsResult(body?.data as List<Visitors.Visitor>?)

                }
            })
        }
    }

    /**
     * Any reply that reaches onSuccess triggers showDeleteResult; the response body is never read.
     */
    fun deleteVisitor(id: String) {

        val viewState = viewState
        if (viewState != null) {
            viewState.showProgress()

            dataSource.deleteVisitor(id).enqueue(object : APICallBack<Any>(viewState) {
                override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                    viewState.hideProgress()

                    viewState.showDeleteResult()

                }
            })
        }
    }
}
