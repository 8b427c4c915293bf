/*
 * Loads the contracts list for the overview screen. It shows progress, builds a Retrofit client
 * from RemoteServiceFactory's settings and enqueues getContracts. On success it hides progress and
 * passes the response data on. Every view call goes through viewState, so a view that is detached
 * gets these calls when it attaches.
 */
package link.parent_side.contracts.overview

import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import link.parent_side.contracts.ContractsRemoteDataSource
import link.parent_side.contracts.overview.data.ContractsResponse
import moxy.InjectViewState
import moxy.MvpPresenter
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.net.MalformedURLException

@InjectViewState
class ContractOverviewPresenter : MvpPresenter<ContractOverviewView>() {
    fun showContractsList() = with(viewState) {
        showProgress()
        RemoteServiceFactory.let {
            val interceptor = it.provideInterceptor()
            // Fall back to the default domain when none is configured
            if (TextUtils.isEmpty(it.domain)) {
                FirebaseCrashlytics.getInstance().recordException(
                    MalformedURLException("Empty domain in ${it.javaClass.simpleName}, TotalApp.getDomain(): ${TotalApp.getDomain()}")
                )
                it.domain = "childcare-portal.example"
            }
            Retrofit.Builder()
                .baseUrl(it.protocol + it.domain)
                .client(it.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(it.makeGson()))
                .build()
                .create(ContractsRemoteDataSource::class.java).getContracts().enqueue(object : APICallBack<ContractsResponse>(this) {
                    override fun onSuccess(call: Call<BaseResponse<ContractsResponse>>, response: Response<BaseResponse<ContractsResponse>>) {
                        hideProgress()
                        // A null body passes null on to showResult.
                        showResult(response.body()?.data)
                    }
                })
        }
    }
}
