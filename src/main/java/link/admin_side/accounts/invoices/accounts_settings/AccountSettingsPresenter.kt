/*
 * Loads and saves a child's account settings over HTTP for the settings screen, reporting to the
 * view only through the Moxy viewState. Both methods show progress, check that
 * RemoteServiceFactory has a domain, and build a fresh Retrofit client for
 * AccountsRemoteDataSource. They then enqueue the call, and on success hide progress and push the
 * outcome to the view.
 */
package link.admin_side.accounts.invoices.accounts_settings

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.admin_side.accounts.AccountsRemoteDataSource
import link.admin_side.accounts.invoices.accounts_settings.data.ChildSettingResponse
import link.admin_side.accounts.invoices.accounts_settings.data.ChildSetup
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
class AccountSettingsPresenter : MvpPresenter<AccountSettingsContract>() {
    fun getChildSettings(childId: Long) {
        viewState.showProgress()
        // The interceptor is created per call and passed into the new OkHttp client below.
        val interceptor = RemoteServiceFactory.provideInterceptor()
        // Report a missing domain and fall back to the default host
        if (TextUtils.isEmpty(RemoteServiceFactory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in "
                    + RemoteServiceFactory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            // This writes the shared RemoteServiceFactory.domain, so later requests reuse the
            // fallback and no longer trigger this report.
            RemoteServiceFactory.domain = "nursery-portal.example"
        }
        // The base URL is protocol plus domain joined with nothing between them, so the protocol
        // value has to carry the scheme separator itself.
        Retrofit.Builder()
                .baseUrl(RemoteServiceFactory.protocol + RemoteServiceFactory.domain)
                .client(RemoteServiceFactory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(RemoteServiceFactory.makeGson()))
                .build()
                .create(AccountsRemoteDataSource::class.java)
                .getChildSettings(childId)
                .enqueue(object : APICallBack<ChildSettingResponse>(viewState) {
                    // This override covers only success; any other handling lives in APICallBack,
                    // which is constructed with viewState.
                    override fun onSuccess(call: Call<BaseResponse<ChildSettingResponse>>?,
                                           response: Response<BaseResponse<ChildSettingResponse>>?) {
                        viewState.hideProgress()
                        // A missing body or missing data turns the whole safe-call chain into
                        // null, and showResult then receives null rather than an error.
                        viewState.showResult(response?.body()?.data?.map())
                    }
                })
    }

    /**
     * Mirrors getChildSettings, except that it sends childSetup and ignores the response body.
     */
    fun saveChildSettings(childSetup: ChildSetup) {
        viewState.showProgress()
        val interceptor = RemoteServiceFactory.provideInterceptor()
        // Report a missing domain and fall back to the default host
        if (TextUtils.isEmpty(RemoteServiceFactory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in "
                    + RemoteServiceFactory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            RemoteServiceFactory.domain = "nursery-portal.example"
        }
        Retrofit.Builder()
                .baseUrl(RemoteServiceFactory.protocol + RemoteServiceFactory.domain)
                .client(RemoteServiceFactory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(RemoteServiceFactory.makeGson()))
                .build()
                .create(AccountsRemoteDataSource::class.java)
                .saveChildSettings(childSetup)
                .enqueue(object : APICallBack<ChildSettingResponse>(viewState) {
                    override fun onSuccess(call: Call<BaseResponse<ChildSettingResponse>>?,
                                           response: Response<BaseResponse<ChildSettingResponse>>?) {
                        viewState.hideProgress()
                        // Nothing from the response reaches the view; showSaved is only a signal.
                        viewState.showSaved()
                    }
                })
    }
}
