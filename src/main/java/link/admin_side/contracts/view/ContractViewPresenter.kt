/*
 * Drives the contract view and signing screen. Each public method shows progress on the Moxy view
 * state, then builds a fresh Retrofit client from the shared RemoteServiceFactory settings. It
 * then enqueues one request and, on success, hides progress and passes the result to the matching
 * view method. The presenter keeps no fields of its own, but every method reads the factory's
 * domain and may overwrite it.
 */
package link.admin_side.contracts.view

import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import java.net.MalformedURLException
import link.admin_side.contracts.ContractsRemoteDataSource
import link.admin_side.contracts.view.data.ContractSignedModel
import link.admin_side.contracts.view.data.ContractViewModel
import link.admin_side.contracts.view.data.DeletedSignature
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

/**
 * Through Moxy's generated view state, every viewState call reaches the attached ContractView
 * without a direct reference to it.
 */
@InjectViewState
class ContractViewPresenter : MvpPresenter<ContractView>() {

    /**
     * Loads a contract for reading by id; the caller's gson decides how the response JSON is
     * parsed.
     */
    fun showContract(id: Long, gson: Gson) {
        // Progress goes up first; in this class only onSuccess takes it down again.
        viewState.showProgress()

        val requestInstance = RemoteServiceFactory
        val interceptor = requestInstance.provideInterceptor()
        // An empty or null domain is recorded to Crashlytics as a MalformedURLException without
        // throwing. A fixed domain is then written into the shared factory, so later calls
        // anywhere skip this branch.
        if (TextUtils.isEmpty(requestInstance.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + requestInstance.javaClass.simpleName +
                            ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            requestInstance.domain = "nurseryportal.example"
        }

        val retrofit = Retrofit.Builder()
            .baseUrl(requestInstance.protocol + requestInstance.domain)
            .client(requestInstance.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
        val request = retrofit.create(ContractsRemoteDataSource::class.java)

        // The call runs asynchronously, so the method returns before any result arrives.
        request.getContract(id)
            .enqueue(object : APICallBack<ContractViewModel>(viewState) {

                override fun onSuccess(call: Call<BaseResponse<ContractViewModel>>, response: Response<BaseResponse<ContractViewModel>>) {
                    viewState.hideProgress()
                    // A missing body makes this showResult(null), so the view must accept null.
                    viewState.showResult(response.body()?.data)
                }
            })

    }

    /**
     * Works like showContract but asks for the signable form of the contract; both report through
     * showResult.
     */
    fun showContractToSign(id: Long, gson: Gson) {
        viewState.showProgress()

        val requestInstance = RemoteServiceFactory
        val interceptor = requestInstance.provideInterceptor()
        // Same empty-domain fallback as in showContract, writing the same shared factory field.
        if (TextUtils.isEmpty(requestInstance.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + requestInstance.javaClass.simpleName +
                            ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            requestInstance.domain = "nurseryportal.example"
        }

        val retrofit = Retrofit.Builder()
            .baseUrl(requestInstance.protocol + requestInstance.domain)
            .client(requestInstance.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
        val request = retrofit.create(ContractsRemoteDataSource::class.java)

        request.getContractToSign(id)
            .enqueue(object : APICallBack<ContractViewModel>(viewState) {

                override fun onSuccess(call: Call<BaseResponse<ContractViewModel>>, response: Response<BaseResponse<ContractViewModel>>) {
                    viewState.hideProgress()
                    viewState.showResult(response.body()?.data)
                }
            })

    }

    /**
     * Sends the contract id, the signer's name, their user id and the signature image string in
     * one request.
     */
    fun signContract(id: Long, name: String, userId: Long, signatureImage: String, gson: Gson) {
        viewState.showProgress()

        val requestInstance = RemoteServiceFactory
        val interceptor = requestInstance.provideInterceptor()
        if (TextUtils.isEmpty(requestInstance.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + requestInstance.javaClass.simpleName +
                            ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            requestInstance.domain = "nurseryportal.example"
        }

        val retrofit = Retrofit.Builder()
            .baseUrl(requestInstance.protocol + requestInstance.domain)
            .client(requestInstance.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
        val request = retrofit.create(ContractsRemoteDataSource::class.java)

        request.signContract(id, name, userId, signatureImage)
            .enqueue(object : APICallBack<ContractSignedModel>(viewState) {

                override fun onSuccess(call: Call<BaseResponse<ContractSignedModel>>, response: Response<BaseResponse<ContractSignedModel>>) {
                    viewState.hideProgress()
                    // Both the data and its spoiler may be null by the time they reach
                    // showSignResult.
                    viewState.showSignResult(response.body()?.data)
                }
            })

    }

    /**
     * Takes no gson argument and instead uses the factory's own makeGson for parsing.
     */
    fun deleteSignature(contractId: Long, userId: Long) {
        viewState.showProgress()

        val requestInstance = RemoteServiceFactory
        val interceptor = requestInstance.provideInterceptor()
        if (TextUtils.isEmpty(requestInstance.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + requestInstance.javaClass.simpleName +
                            ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            requestInstance.domain = "nurseryportal.example"
        }

        val retrofit = Retrofit.Builder()
            .baseUrl(requestInstance.protocol + requestInstance.domain)
            .client(requestInstance.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(requestInstance.makeGson()))
            .build()
        val request = retrofit.create(ContractsRemoteDataSource::class.java)

        // Both ids go in a DeletedSignature body; the reply is typed Any and never read, so
        // success alone triggers showDeleteSignatureResult.
        request.deleteSignature(DeletedSignature(contractId, userId))
            .enqueue(object : APICallBack<Any>(viewState) {

                override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                    viewState.hideProgress()
                    viewState.showDeleteSignatureResult()
                }
            })

    }

}
