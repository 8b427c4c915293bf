/*
 * Loads the progress overview from the server and drives the view state. It builds a Retrofit data
 * source once in init, shows a progress indicator, requests the list, and on success hides the
 * indicator and passes the data to showResult.
 */
package link.admin_side.progress.progress_new.overview

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.admin_side.progress.progress_new.ProgressRemoteDataSource
import link.admin_side.progress.progress_new.data.ProgressOverviewModel
import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory

import moxy.InjectViewState
import moxy.MvpPresenter

import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
class ProgressOverviewPresenter : MvpPresenter<ProgressOverviewContract>() {

    private val dataSource: ProgressRemoteDataSource

    init {
        val serviceFactory = RemoteServiceFactory
        val interceptor = serviceFactory.provideInterceptor()
        // An empty domain is reported to Crashlytics and replaced by a fixed default, so baseUrl
        // gets a protocol followed by a host. The assignment writes to the shared
        // RemoteServiceFactory object, so later readers of its domain also see the default.
        if (TextUtils.isEmpty(serviceFactory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in " + serviceFactory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            serviceFactory.domain = "nursery-portal.example"
        }
        val retrofit = Retrofit.Builder()
                .baseUrl(serviceFactory.protocol + serviceFactory.domain)
                .client(serviceFactory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(serviceFactory.makeGson()))
                .build()

        dataSource = retrofit.create(ProgressRemoteDataSource::class.java)
    }

    fun getList() {
        // Nothing happens when viewState is null. The captured viewState is the one the callback
        // uses later.
        viewState?.let { viewState ->
            viewState.showProgress()
            dataSource.getOverviewList().enqueue(object : APICallBack<ProgressOverviewModel>(viewState) {
                override fun onSuccess(call: Call<BaseResponse<ProgressOverviewModel>>?, response: Response<BaseResponse<ProgressOverviewModel>>?) {
                    // Only the success path shown here hides the indicator. Any other outcome is
                    // left to APICallBack, which is given the view state.
                    viewState.hideProgress()
                    // A missing body or missing data passes null to showResult.
                    viewState.showResult(response?.body()?.data)
                }
            })
        }
    }
}
