/*
 * Loads the signatures required for one child and sends them to the view.
 * getSignaturesListByChildId shows progress, builds a Retrofit client from RemoteServiceFactory
 * settings, and enqueues the request. The APICallBack success path hides progress and passes the
 * response data to showResult.
 */
package link.admin_side.signatures_required.view

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.admin_side.signatures_required.SignaturesRequiredRemoteDataSource
import link.admin_side.signatures_required.view.data.SignaturesRequiredViewData
import link.general.LogApp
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
class SignatureRequiredViewPresenter : MvpPresenter<SignatureRequiredViewContract>() {

    /**
     * Returns immediately; the result arrives later through the enqueued callback on the view
     * state, which queues it if no view is attached.
     */
    fun getSignaturesListByChildId(childId: Long) {
        viewState.showProgress()

        RemoteServiceFactory.apply {
            val interceptor: Interceptor = this.provideInterceptor()
            // Report a missing domain and fall back to the default host
            if (TextUtils.isEmpty(this.domain)) {
                FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in " + this.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
                // The assignment changes the factory's own domain, so later requests through
                // RemoteServiceFactory also use this host.
                this.domain = "service-host.example"
            }
            // The base URL is the plain concatenation of protocol and domain.
            Retrofit.Builder()
                .baseUrl(this.protocol + this.domain)
                .client(this.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(this.makeGson()))
                .build()
                .create(SignaturesRequiredRemoteDataSource::class.java).getSignaturesByChildId(childId).enqueue(object : APICallBack<SignaturesRequiredViewData?>(viewState) {
                override fun onSuccess(call: Call<BaseResponse<SignaturesRequiredViewData?>>,
                                       response: Response<BaseResponse<SignaturesRequiredViewData?>>) {
                    viewState.hideProgress()
                    LogApp.debug("SignatureRequiredViewPresenter", "res: ${response.body()}")
                    // A null body or null data reaches showResult as null, which the contract
                    // accepts.
                    viewState.showResult(response.body()?.data)
                }
            })
        }
    }
}
