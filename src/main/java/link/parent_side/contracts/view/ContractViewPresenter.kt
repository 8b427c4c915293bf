/*
 * Loads and signs contracts for the attached view, building a new Retrofit service on each call.
 * Both methods follow the same path: show progress, make sure the shared RemoteServiceFactory has
 * a domain, build a client from its protocol, domain and interceptor, enqueue the request, then
 * hide progress and pass the response data on. The domain fallback writes into
 * RemoteServiceFactory itself, so later requests keep using it.
 */
package link.parent_side.contracts.view

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson

import java.net.MalformedURLException

import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import link.parent_side.contracts.ContractsRemoteDataSource
import link.parent_side.contracts.view.data.ContractSignedModel
import link.parent_side.contracts.view.data.ContractViewModel

import moxy.InjectViewState
import moxy.MvpPresenter

import okhttp3.Interceptor

import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
class ContractViewPresenter : MvpPresenter<ContractView>() {

	// region api
	fun showContract(id: Long, gson: Gson) {
		viewState.showProgress()
		val remoteServiceFactory = RemoteServiceFactory
		val requestInterceptor: Interceptor = remoteServiceFactory.provideInterceptor()

		// Fall back to the default host when no domain is configured
		if (TextUtils.isEmpty(remoteServiceFactory.domain)) {
			// Reports the empty domain as a non-fatal exception, along with what
			// TotalApp.getDomain() returns, before it is overwritten below.
			FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in " + remoteServiceFactory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
			// Set on the shared factory, so later calls find a domain and skip this branch.
			remoteServiceFactory.domain = "nursery-portal.example"
		}

		// The base URL is protocol and domain joined as they are, and the builder throws if the
		// result does not parse as a URL.
		val service = Retrofit.Builder()
			.baseUrl(remoteServiceFactory.protocol + remoteServiceFactory.domain)
			.client(remoteServiceFactory.makeOkHttpClient(requestInterceptor))
			.addConverterFactory(GsonConverterFactory.create(gson))
			.build().create(ContractsRemoteDataSource::class.java)
		val call: Call<BaseResponse<ContractViewModel?>> = service.getContract(id)
		// The view state is handed to APICallBack, and only the success path is overridden here.
		call.enqueue(object : APICallBack<ContractViewModel?>(viewState) {
			override fun onSuccess(call: Call<BaseResponse<ContractViewModel?>>,
			                       response: Response<BaseResponse<ContractViewModel?>>) {
				viewState.hideProgress()
				// If the body or its data is missing, showResult receives null.
				viewState.showResult(response.body()?.data)
			}
		})
	}

	/**
	 * Uses the same setup as showContract, then sends name, userId and signatureImage with the
	 * contract id.
	 */
	fun signContract(id: Long, name: String, userId: Long, signatureImage : String, gson: Gson) {
		viewState.showProgress()
		val remoteServiceFactory = RemoteServiceFactory
		val requestInterceptor: Interceptor = remoteServiceFactory.provideInterceptor()

		// Fall back to the default host when no domain is configured
		if (TextUtils.isEmpty(remoteServiceFactory.domain)) {
			FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in " + remoteServiceFactory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
			remoteServiceFactory.domain = "nursery-portal.example"
		}

		val service = Retrofit.Builder()
			.baseUrl(remoteServiceFactory.protocol + remoteServiceFactory.domain)
			.client(remoteServiceFactory.makeOkHttpClient(requestInterceptor))
			.addConverterFactory(GsonConverterFactory.create(gson))
			.build().create(ContractsRemoteDataSource::class.java)
		val call: Call<BaseResponse<ContractSignedModel?>> = service.signContract(id, name, userId, signatureImage)
		call.enqueue(object : APICallBack<ContractSignedModel?>(viewState) {
			override fun onSuccess(call: Call<BaseResponse<ContractSignedModel?>>,
			                       response: Response<BaseResponse<ContractSignedModel?>>) {
				viewState.hideProgress()
				// As with showResult, this gets null when the body or its data is absent.
				viewState.showSignResult(response.body()?.data)
			}
		})
	}
}
