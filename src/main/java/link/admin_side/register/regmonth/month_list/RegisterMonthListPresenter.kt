/*
 * Loads a child's register for one year and deletes one month's register, reporting progress and
 * results to a Moxy view. Both methods follow the same order: show progress, make sure the shared
 * RemoteServiceFactory domain is not empty, build a Retrofit client for RegisterRemoteDataSource,
 * then enqueue the request asynchronously. Success is handled by anonymous APICallBack subclasses
 * that also receive viewState, and only onSuccess is overridden here. The domain fallback writes
 * to RemoteServiceFactory itself, so the default host stays in place for every later request in
 * the process.
 */
package link.admin_side.register.regmonth.month_list

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.admin_side.register.RegisterRemoteDataSource
import link.admin_side.register.regmonth.month_list.data.RegisterYearResponse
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
class RegisterMonthListPresenter : MvpPresenter<RegisterMonthContract>() {

    /**
     * Returns at once; the year's entries reach the view later, through the enqueued callback.
     */
    fun getYearRegister(childId: Long, year: Int) {
        viewState.showProgress()

        val interceptor: Interceptor = RemoteServiceFactory.provideInterceptor()
        // Fall back to the default host when no domain has been configured
        if (TextUtils.isEmpty(RemoteServiceFactory.domain)) {
            // Reports a non-fatal error before the domain is overwritten, so the empty value and
            // TotalApp's domain still show up in crash reporting.
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + RemoteServiceFactory.javaClass.simpleName +
                        ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            // This assignment changes shared state, not a local copy, so later calls skip this
            // branch.
            RemoteServiceFactory.domain = "app-host.example"
        }
        // A new Retrofit client is built on every call, and the base URL is the protocol and
        // domain joined with nothing between them.
        val build = Retrofit.Builder()
            .baseUrl(RemoteServiceFactory.protocol + RemoteServiceFactory.domain)
            .client(RemoteServiceFactory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(RemoteServiceFactory.makeGson()))
            .build()
            .create(RegisterRemoteDataSource::class.java)
            .getYear(childId, year)
        build.enqueue(object : APICallBack<RegisterYearResponse>(viewState) {
            override fun onSuccess(
                call: Call<BaseResponse<RegisterYearResponse>>,
                response: Response<BaseResponse<RegisterYearResponse>>
            ) {
                viewState.hideProgress()
                // Either argument is null when the body, its data or that field is missing, so
                // showYearResult has to accept nulls.
                viewState.showYearResult(
                    response.body()?.data?.register,
                    response.body()?.data?.child
                )
            }
        })
    }

    /**
     * The reply is typed as RegisterYearResponse, but only the result message is read from it.
     */
    fun deleteMonthRegister(childId: Long, month: Int, year: Int) {
        viewState.showProgress()

        val interceptor: Interceptor = RemoteServiceFactory.provideInterceptor()
        // Fall back to the default host when no domain has been configured
        if (TextUtils.isEmpty(RemoteServiceFactory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + RemoteServiceFactory.javaClass.simpleName +
                        ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            // This is the same shared overwrite as in getYearRegister, so both methods share one
            // host from here on.
            RemoteServiceFactory.domain = "app-host.example"
        }
        // The client is built the same way as for the year request; only the endpoint differs.
        val build = Retrofit.Builder()
            .baseUrl(RemoteServiceFactory.protocol + RemoteServiceFactory.domain)
            .client(RemoteServiceFactory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(RemoteServiceFactory.makeGson()))
            .build()
            .create(RegisterRemoteDataSource::class.java)
            .deleteMonthRegister(childId, month, year)
        build.enqueue(object : APICallBack<RegisterYearResponse>(viewState) {
            override fun onSuccess(
                call: Call<BaseResponse<RegisterYearResponse>>,
                response: Response<BaseResponse<RegisterYearResponse>>
            ) {
                viewState.hideProgress()
                // The message is null when the body or its result is missing.
                viewState.showDeleteSuccess(response.body()?.result?.message)
            }
        })
    }
}
