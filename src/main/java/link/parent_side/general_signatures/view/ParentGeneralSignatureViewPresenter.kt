/*
 * Loads one general signature form and submits a parent's signature, each time building its own
 * Retrofit client from RemoteServiceFactory's settings. Each request shows progress first and
 * hides it once a callback below handles the outcome. On success, the response data goes through
 * GeneralSignaturesViewMapper before being handed to the view state. Results go through viewState,
 * so a screen that is detached when the response lands still receives them on reattach.
 */
package link.parent_side.general_signatures.view

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.admin_side.general_signatures.GeneralSignatureRemoteDataSource
import link.admin_side.general_signatures.view.data.GeneralSignaturesViewMapper
import link.admin_side.general_signatures.view.data.GeneralSignaturesViewResponse
import link.admin_side.general_signatures.view.data.SignatureToSign
import link.general.LogApp
import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory

import moxy.InjectViewState
import moxy.MvpPresenter

import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
class ParentGeneralSignatureViewPresenter : MvpPresenter<ParentGeneralSignatureViewContract>() {

    /**
     * Fetches the form for id and type and reports it through showResult; only success is handled
     * here.
     */
    fun getSignatureById(id: Long, type: String) {
        viewState.showProgress()
        val provider = RemoteServiceFactory
        val interceptor = provider.provideInterceptor()
        // Fall back to the default domain when none is configured
        if (TextUtils.isEmpty(provider.domain)) {
            // The empty domain is reported before being replaced, so the crash log shows the value
            // TotalApp held at that moment.
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException("Empty domain in " + provider.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain())
            )
            // RemoteServiceFactory is referenced as a single shared instance, so this assignment
            // changes the domain for every later request, not just this one.
            provider.domain = "nursery-portal.example"
        }
        // The base URL is protocol followed by domain, with no separator added here.
        val remote: GeneralSignatureRemoteDataSource = Retrofit.Builder()
                .baseUrl(provider.protocol + provider.domain)
                .client(provider.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(provider.makeGson()))
                .build()
                .create(GeneralSignatureRemoteDataSource::class.java)
        remote.getGeneralSignatureFormById(id, type)
            .enqueue(object : APICallBack<GeneralSignaturesViewResponse>(viewState) {
                override fun onSuccess(
                    call: Call<BaseResponse<GeneralSignaturesViewResponse>>,
                    response: retrofit2.Response<BaseResponse<GeneralSignaturesViewResponse>>
                ) {
                    viewState.hideProgress()
                    // A missing body or data reaches the mapper as null.
                    viewState.showResult(GeneralSignaturesViewMapper(response.body()?.data).transform())
                }
            })
    }

    fun signForm(signature: SignatureToSign) {
        viewState.showProgress()
        val provider = RemoteServiceFactory
        val interceptor = provider.provideInterceptor()
        // Fall back to the default domain when none is configured
        if (TextUtils.isEmpty(provider.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException("Empty domain in " + provider.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain())
            )
            provider.domain = "nursery-portal.example"
        }
        val remote: GeneralSignatureRemoteDataSource = Retrofit.Builder()
                .baseUrl(provider.protocol + provider.domain)
                .client(provider.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(provider.makeGson()))
                .build()
                .create(GeneralSignatureRemoteDataSource::class.java)
        remote.signGeneralSignatureForm(signature)
            .enqueue(object : APICallBack<GeneralSignaturesViewResponse>() {
                override fun onSuccess(call: Call<BaseResponse<GeneralSignaturesViewResponse>>, response: retrofit2.Response<BaseResponse<GeneralSignaturesViewResponse>>) {
                    viewState.hideProgress()
                    viewState.showSignSuccess(GeneralSignaturesViewMapper(response.body()?.data).transform())
                }

                override fun onError(call: Call<BaseResponse<GeneralSignaturesViewResponse>>, response: retrofit2.Response<BaseResponse<GeneralSignaturesViewResponse>>) {
                    viewState.hideProgress()
                    // Falls back to "ERROR" when the body, its result or the message is null.
                    viewState.showSignError(response.body()?.result?.message ?: "ERROR")
                }

                // Transport failure, as opposed to a server error response: it is logged and
                // reported through the general showError, not showSignError.
                override fun onFailure(t: Throwable) {
                    LogApp.debug("GeneralSignatureManagePresenter", "t - ${t.message}")
                    viewState.hideProgress()
                    viewState.showError("ERROR")
                }
            })
    }
}
