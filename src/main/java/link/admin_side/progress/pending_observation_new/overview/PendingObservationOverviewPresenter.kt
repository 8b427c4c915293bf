/*
 * Loads the pending observations overview from the server and hands it to the fragment through the
 * Moxy view state. Each getList call builds a fresh OkHttp client and Retrofit instance from the
 * shared settings in RemoteServiceFactory, then enqueues the request. Progress is shown before the
 * call and hidden on success.
 */
package link.admin_side.progress.pending_observation_new.overview

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.admin_side.progress.pending_observation_new.PendingObservationsRemoteDataSource
import link.admin_side.progress.pending_observation_new.data.PendingOverviewResponse
import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory

import moxy.InjectViewState
import moxy.MvpPresenter

import okhttp3.Interceptor
import okhttp3.OkHttpClient

import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
class PendingObservationOverviewPresenter : MvpPresenter<PendingObservationOverviewContract>() {

    fun getList() {
        // Without an attached view state nothing is fetched and no progress is shown.
        val view = viewState ?: return
        view.showProgress()
        val api: PendingObservationsRemoteDataSource
        val interceptor: Interceptor = RemoteServiceFactory.provideInterceptor()
        // Fall back to the default domain when none is configured
        if (TextUtils.isEmpty(RemoteServiceFactory.domain)) {
            // The empty domain is reported to Crashlytics before the fallback is written into the
            // shared RemoteServiceFactory.domain, which later calls then use.
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in ${RemoteServiceFactory.javaClass.simpleName}, TotalApp.getDomain(): ${TotalApp.getDomain()}"
                )
            )
            RemoteServiceFactory.domain = "service-host.example"
        }
        val client: OkHttpClient = RemoteServiceFactory.makeOkHttpClient(interceptor)
        // The base URL is protocol and domain joined as they are, with no separator added between
        // them.
        val retrofit: Retrofit = Retrofit.Builder()
            .baseUrl(RemoteServiceFactory.protocol + RemoteServiceFactory.domain)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(RemoteServiceFactory.makeGson()))
            .build()
        api = retrofit.create(PendingObservationsRemoteDataSource::class.java)

        api.getObservationsOverview().enqueue(object : APICallBack<PendingOverviewResponse>(view) {
            override fun onSuccess(call: Call<BaseResponse<PendingOverviewResponse>>?, response: Response<BaseResponse<PendingOverviewResponse>>?) {
                view.hideProgress()
                // A missing body or data passes null on, which the fragment shows as an empty
                // list.
                val result = response?.body()?.data
                view.onGotData(result)
            }
        })
    }

}
