/*
 * Loads, creates and updates contracts and fetches admin and dataset lists over Retrofit, then
 * pushes the results to a Moxy view. Every public method follows the same path: show progress,
 * build a fresh service with createService, enqueue the call, and in onSuccess hide progress and
 * forward the response. The only shared state is the domain held by RemoteServiceFactory, which
 * createService may overwrite. Error handling is left to APICallBack, which receives the
 * viewState.
 */
package link.admin_side.contracts.manage

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.admin_side.contracts.ContractsRemoteDataSource
import link.admin_side.contracts.manage.data.ContractManageResponse
import link.admin_side.contracts.manage.data.ContractToSave
import link.admin_side.contracts.manage.data.DatasetsResponse
import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory

import eu.davidea.flexibleadapter.utils.Log

import moxy.InjectViewState
import moxy.MvpPresenter

import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
class ContractManagePresenter : MvpPresenter<ContractManageView>() {

    // Builds the Retrofit service, falling back to the default domain when none is set
    private inline fun <reified T> createService(): T {
        // The factory is a shared object, so assigning its domain below changes the host for every
        // later caller, not only for this request.
        val factory = RemoteServiceFactory
        val interceptor = factory.provideInterceptor()
        if (TextUtils.isEmpty(factory.domain)) {
            // A missing domain is reported to Crashlytics as a non-fatal MalformedURLException
            // before the fallback, so the request still goes ahead.
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException("Empty domain in " + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain())
            )
            factory.domain = "nursery-portal.example"
        }
        // A new Retrofit instance and OkHttp client are built on every call, and the base URL is
        // the protocol followed by the domain.
        return Retrofit.Builder()
            .baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build()
            .create(T::class.java)
    }

    fun getEditableContract(id: Long) {
        viewState.showProgress()
        // The request runs asynchronously, and the progress shown above stays up until onSuccess
        // hides it.
        createService<ContractsRemoteDataSource>().getEditableContract(id).enqueue(object : APICallBack<ContractManageResponse>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<ContractManageResponse>>, response: Response<BaseResponse<ContractManageResponse>>) {
                viewState.hideProgress()
                Log.d("response: " + response.raw())
                // body() or its data may be null, and the view's showResult accepts a nullable
                // value.
                viewState.showResult(response.body()?.data)
            }
        })
    }

    fun createContract(contract: ContractToSave) {
        viewState.showProgress()
        createService<ContractsRemoteDataSource>().createContract(contract).enqueue(object : APICallBack<ContractManageResponse>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<ContractManageResponse>>, response: Response<BaseResponse<ContractManageResponse>>) {
                viewState.hideProgress()
                // Create and update only signal completion, and the returned
                // ContractManageResponse is not passed on.
                viewState.showSaveResult()
            }
        })
    }

    fun updateContract(contract: ContractToSave) {
        viewState.showProgress()
        createService<ContractsRemoteDataSource>().updateContract(contract).enqueue(object : APICallBack<ContractManageResponse>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<ContractManageResponse>>, response: Response<BaseResponse<ContractManageResponse>>) {
                viewState.hideProgress()
                viewState.showSaveResult()
            }
        })
    }

    fun getAdminsList() {
        viewState.showProgress()
        createService<ContractsRemoteDataSource>().getAdmins().enqueue(object : APICallBack<DatasetsResponse>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<DatasetsResponse>>, response: Response<BaseResponse<DatasetsResponse>>) {
                viewState.hideProgress()
                viewState.showAdminsResult(response.body()?.data)
            }
        })
    }

    fun getDataSets(childId: Long) {
        viewState.showProgress()
        createService<ContractsRemoteDataSource>().getDataSets(childId).enqueue(object : APICallBack<DatasetsResponse>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<DatasetsResponse>>, response: Response<BaseResponse<DatasetsResponse>>) {
                viewState.hideProgress()
                // Dataset results go through showAdminsResult, the same view method as the admins
                // list, since both calls return DatasetsResponse.
                viewState.showAdminsResult(response.body()?.data)
            }
        })
    }
}
