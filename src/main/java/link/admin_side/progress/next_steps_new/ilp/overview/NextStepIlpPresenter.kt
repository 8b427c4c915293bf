/*
 * Loads and deletes ILP month and year data for one child and reports each result to the Moxy view
 * state. The Retrofit service is built once, in the init block, from RemoteServiceFactory's
 * protocol, domain, interceptor, OkHttp client and Gson. A blank domain is recorded to Crashlytics
 * and replaced before the base URL is built. Each public method shows progress and enqueues one
 * asynchronous call. On success it hides progress and passes the response data to the matching
 * view method.
 */
package link.admin_side.progress.next_steps_new.ilp.overview

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.admin_side.progress.next_steps_new.NextStepsRemoteDataSource
import link.admin_side.progress.next_steps_new.data.ILPMonthModel
import link.admin_side.progress.next_steps_new.data.ILPYearModel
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
class NextStepIlpPresenter : MvpPresenter<NextStepIlpContract>() {

    /**
     * Created in init and shared by every request method. It is never rebuilt, so later changes to
     * the factory's domain do not reach it.
     */
    private val dataSource: NextStepsRemoteDataSource

    init {
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        // Report a missing domain and fall back to the default one
        if (TextUtils.isEmpty(factory.domain)) {
            // The exception is only recorded, not thrown, so construction continues with the
            // replacement domain.
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in "
                    + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            factory.domain = "service.example"
        }
        // Retrofit rejects a base URL string that does not parse, so protocol plus domain must
        // together form a full URL.
        dataSource = Retrofit.Builder().baseUrl(factory.protocol + factory.domain)
                .client(factory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(factory.makeGson())).build()
                .create(NextStepsRemoteDataSource::class.java)
    }

    fun getIlpMonthInfo(childId: Long, year: Int, month: Int) {
            // When viewState is null, no progress is shown and no request is sent. Only onSuccess
            // is overridden here, so any other outcome is left to APICallBack.
            viewState?.let { view ->
                view.showProgress()
                dataSource.getIlpMonth(childId, year, month).enqueue(object : APICallBack<ILPMonthModel>(view) {
                    override fun onSuccess(call: Call<BaseResponse<ILPMonthModel>>,
                                           response: Response<BaseResponse<ILPMonthModel>>?) {
                        view.hideProgress()
                        // A missing response or body reaches the view as null rather than skipping
                        // the call.
                        view.showIlpMonthResult(response?.body()?.data)
                    }
                })
            }
    }

    fun getIlpYearInfo(childId: Long, year: Int) {
            viewState?.let { view ->
                view.showProgress()
                dataSource.getIlpYear(childId, year).enqueue(object : APICallBack<ILPYearModel>(view) {
                    override fun onSuccess(call: Call<BaseResponse<ILPYearModel>>,
                                           response: Response<BaseResponse<ILPYearModel>>?) {
                        view.hideProgress()
                        // Same as the month case: a null body passes null to showIlpYearResult.
                        view.showIlpYearResult(response?.body()?.data)
                    }
                })
            }
    }

    fun deleteIlp(childId: Long, date: String) {
            viewState?.let { view ->
                view.showProgress()
                dataSource.deleteIlp(childId, date).enqueue(object : APICallBack<Any>(view) {
                    override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>?) {
                        view.hideProgress()
                        // The response body is ignored; success alone triggers the view's delete
                        // result.
                        view.showDeleteIlpResult()
                    }
                })
            }
    }
}
