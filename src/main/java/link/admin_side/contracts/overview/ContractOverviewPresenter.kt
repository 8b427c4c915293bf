/*
 * Presenter for the contract overview screen: each public method runs one contracts API call and
 * reports it to the view. Every method shows progress first, builds a fresh Retrofit service from
 * the shared RemoteServiceFactory, and enqueues the call with an APICallBack tied to viewState. On
 * success it hides progress and then pushes the result through viewState, so Moxy can replay it to
 * views that attach later. The factory's domain is shared state: the first call that finds it
 * empty logs the problem and writes a fallback domain, which every later call then uses.
 */
package link.admin_side.contracts.overview

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.admin_side.contracts.ContractsRemoteDataSource
import link.admin_side.contracts.manage.data.ContractToDelete
import link.admin_side.contracts.overview.data.ContractsResponse
import link.admin_side.contracts.overview.data.ContractsResponse.DefaultContractsResponse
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
class ContractOverviewPresenter() : MvpPresenter<ContractOverviewContract>() {

    /**
     * Loads the full contract list and delivers it through showResult.
     */
    fun getContractsList() {
        viewState.showProgress()
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        // Guards against an empty domain, which would leave only the protocol as the base URL.
        if (TextUtils.isEmpty(factory.domain)) {
            // Records a non-fatal report that includes the domain the app itself reports, so the
            // mismatch can be traced.
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            // Writes the fallback into the shared factory, so this and all later calls build their
            // base URL from it.
            factory.domain = "portal.example"
        }
        // Builds a new Retrofit instance and OkHttp client on every call; nothing is cached
        // between requests.
        val service: ContractsRemoteDataSource = Retrofit.Builder()
            .baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build()
            .create(ContractsRemoteDataSource::class.java)
        val call: Call<BaseResponse<ContractsResponse>> = service.getContracts()
        with(call) {
            // Only the success path is overridden here; other outcomes go to APICallBack, which is
            // given viewState.
            enqueue(object : APICallBack<ContractsResponse>(viewState) {
                override fun onSuccess(
                    call: Call<BaseResponse<ContractsResponse>>,
                    response: Response<BaseResponse<ContractsResponse>>
                ) {
                    viewState.hideProgress()
                    // Passes the unwrapped data, which is null when the body or its data field is
                    // missing.
                    viewState.showResult(response.body()?.data)
                }
            })
        }
    }

    /**
     * Loads the default contracts and delivers only their list through showDefaultsResult.
     */
    fun getDefaultContractsList(){
        viewState.showProgress()
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            factory.domain = "portal.example"
        }
        val service: ContractsRemoteDataSource = Retrofit.Builder()
            .baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build()
            .create(ContractsRemoteDataSource::class.java)
        // Uses a different response type from the other calls: DefaultContractsResponse, a nested
        // type of ContractsResponse.
        val call: Call<BaseResponse<DefaultContractsResponse>> = service.getDefaultContracts()
        with(call) {
            enqueue(object : APICallBack<DefaultContractsResponse>(viewState) {
                override fun onSuccess(
                    call: Call<BaseResponse<DefaultContractsResponse>>,
                    response: Response<BaseResponse<DefaultContractsResponse>>
                ) {
                    viewState.hideProgress()
                    // Unwraps the result in two steps, so a missing body, data or contracts field
                    // all arrive as null.
                    viewState.showDefaultsResult(response.body()?.data?.contracts)
                }
            })
        }
    }

    /**
     * Sends the given contract to the delete endpoint and reports only success to the view.
     */
    fun deleteContract(contract: ContractToDelete){
        viewState.showProgress()
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            factory.domain = "portal.example"
        }
        val service: ContractsRemoteDataSource = Retrofit.Builder()
            .baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build()
            .create(ContractsRemoteDataSource::class.java)
        val call: Call<BaseResponse<ContractsResponse>> = service.deleteContract(contract)
        with(call) {
            enqueue(object : APICallBack<ContractsResponse>(viewState) {
                override fun onSuccess(
                    call: Call<BaseResponse<ContractsResponse>>,
                    response: Response<BaseResponse<ContractsResponse>>
                ) {
                    viewState.hideProgress()
                    // The response body is ignored; the view just gets the success signal and must
                    // reload the list itself to see the change.
                    viewState.showDeleteSuccess()
                }
            })
        }
    }

    /**
     * Loads the contracts for one child by id and delivers them through the same showResult path
     * as the full list.
     */
    fun getContractsForChild(id: Long){
        viewState.showProgress()
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            factory.domain = "portal.example"
        }
        val service: ContractsRemoteDataSource = Retrofit.Builder()
            .baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build()
            .create(ContractsRemoteDataSource::class.java)
        val call: Call<BaseResponse<ContractsResponse>> = service.getContractsByChildId(id)
        with(call) {
            enqueue(object : APICallBack<ContractsResponse>(viewState) {
                override fun onSuccess(
                    call: Call<BaseResponse<ContractsResponse>>,
                    response: Response<BaseResponse<ContractsResponse>>
                ) {
                    viewState.hideProgress()
                    // Because this reuses showResult, the queued result replaces any full list
                    // loaded earlier, and the view cannot tell the two sources apart.
                    viewState.showResult(response.body()?.data)
                }
            })
        }
    }
}
