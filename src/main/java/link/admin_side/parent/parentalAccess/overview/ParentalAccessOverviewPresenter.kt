/*
 * Loads the parents list for the parental access overview through a Retrofit client that the
 * presenter builds for itself when it is constructed. Construction reads the protocol, domain,
 * interceptor and Gson settings from RemoteServiceFactory. getParentsList then shows progress and
 * enqueues the request. On success it hides progress and passes the list to the view state.
 */
package link.admin_side.parent.parentalAccess.overview

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.admin_side.parent.ParentRemoteDataSource
import link.admin_side.parent.parentalAccess.data.Parents
import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import link.general.ui.mvp.BasePresenter

import moxy.InjectViewState

import okhttp3.Interceptor

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
class ParentalAccessOverviewPresenter : BasePresenter<ParentalAccessOverviewContract>() {

    /**
     * Built once in init and reused by every getParentsList call.
     */
    val dataSource: ParentRemoteDataSource

    init {
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        // Report a missing domain and fall back to the default host
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance()
                    .recordException(MalformedURLException("Empty domain in "
                            + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            // Writes to the shared factory, so later readers of factory.domain also get this host;
            // Retrofit's baseUrl rejects a URL that has no host, as the protocol alone would be.
            factory.domain = "app-host.example"
        }
        dataSource = Retrofit.Builder().baseUrl(factory.protocol + factory.domain)
                .client(factory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(factory.makeGson())).build()
                .create(ParentRemoteDataSource::class.java)
    }

    fun getParentsList() {
        viewState?.showProgress()

        // The request runs asynchronously; only onSuccess is overridden here, so other outcomes
        // are left to APICallBack, which receives the view state.
        dataSource.getParentsList().enqueue(object : APICallBack<List<Parents.Parent>>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<List<Parents.Parent>>>, response: Response<BaseResponse<List<Parents.Parent>>>) {
                viewState.hideProgress()
                // A missing body gives null, which the view receives as a null list rather than an
                // empty one.
                viewState.showParentalResult(
                        (response.body() as BaseResponse<List<Parents.Parent>>?)?.data
                )
            }
        } as Callback<BaseResponse<List<Parents.Parent>>>)
    }
}
