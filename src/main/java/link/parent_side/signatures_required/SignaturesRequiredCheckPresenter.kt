/*
 * Asks the server whether signatures are required and reports the outcome to
 * SignaturesRequiredCheckContract through Moxy's viewState. areRequiredSignatures shows progress,
 * builds a Retrofit client from the shared RemoteServiceFactory, enqueues the request and hides
 * progress in each callback before any result or error is shown. Because viewState queues
 * commands, a result that arrives while no view is attached still reaches the next view that
 * attaches.
 */
package link.parent_side.signatures_required

import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.net.MalformedURLException
import link.admin_side.signatures_required.SignaturesRequiredRemoteDataSource
import link.admin_side.signatures_required.overview.data.SignaturesRequiredMeta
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
class SignaturesRequiredCheckPresenter : MvpPresenter<SignaturesRequiredCheckContract>() {
    fun areRequiredSignatures() {
        viewState.showProgress()
        val remoteServiceFactory: RemoteServiceFactory = RemoteServiceFactory
        val authInterceptor: Interceptor = remoteServiceFactory.provideInterceptor()
        // Report a missing domain and fall back to the default one
        if (TextUtils.isEmpty(remoteServiceFactory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in " + remoteServiceFactory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            // The write stays on the shared factory object, so later requests use this domain and
            // skip the report.
            remoteServiceFactory.domain = "childcare-portal.example"
        }
        // A Retrofit instance is built on every call, with the factory's protocol followed by its
        // domain as the base URL.
        val retrofit: Retrofit = Retrofit.Builder().baseUrl(remoteServiceFactory.protocol + remoteServiceFactory.domain)
                .client(remoteServiceFactory.makeOkHttpClient(authInterceptor))
                .addConverterFactory(GsonConverterFactory.create(remoteServiceFactory.makeGson()))
                .build()
        val service: SignaturesRequiredRemoteDataSource = retrofit.create(SignaturesRequiredRemoteDataSource::class.java)
        val call: Call<BaseResponse<SignaturesRequiredMeta>> = service.areRequiredSignatures()
        // enqueue returns at once and runs the request asynchronously; the callbacks below are how
        // the view learns the outcome.
        call.enqueue(object : APICallBack<SignaturesRequiredMeta>() {
            override fun onSuccess(response: Call<BaseResponse<SignaturesRequiredMeta>>, result: Response<BaseResponse<SignaturesRequiredMeta>>) {
                viewState.hideProgress()
                LogApp.debug("areRequiredSignatures", "res: " + result.body())
                // A missing body, data or requiredSignaturesMeta yields null, which is passed to
                // the view rather than treated as an error.
                viewState.showSignaturesResult(result.body()?.data?.requiredSignaturesMeta)
            }

            override fun onError(response: Call<BaseResponse<SignaturesRequiredMeta>>, result: Response<BaseResponse<SignaturesRequiredMeta>>) {
                viewState.hideProgress()
            }

            override fun onFailure(t: Throwable) {
                LogApp.debug("areRequiredSignatures", "t - " + t.message)
                viewState.hideProgress()
                // The view gets the fixed text ERROR, not the throwable's message, which only goes
                // to the debug log.
                viewState.showSignaturesError("ERROR")
            }
        })
    }
}
