/*
 * Loads and saves the general setup through AccountsRemoteDataSource and reports the outcome
 * through the Moxy view state. Each call shows progress, builds a fresh Retrofit client from the
 * shared RemoteServiceFactory settings, and enqueues the request asynchronously. On success the
 * callback hides progress and then shows either the mapped data or a saved confirmation. Any other
 * outcome is left to APICallBack, which receives the same viewState.
 */
package link.admin_side.accounts.generalsetup

import android.text.TextUtils
import android.util.Log

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.admin_side.accounts.AccountsRemoteDataSource
import link.admin_side.accounts.generalsetup.data.GeneralSetupData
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
class GeneralSetupPresenter : MvpPresenter<GeneralSetupContract>() {

    /**
     * Progress is shown before the request is sent. Only the onSuccess path here hides it again.
     */
    fun getGeneralSetup() {
        viewState.showProgress()
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        // Fall back to the default host when no domain is configured
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in " + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            // This writes to the shared factory, so later requests from anywhere also use this
            // host and skip the report.
            factory.domain = "app-backend.example"
        }
        // The base URL is protocol plus domain joined as text, so protocol must carry its own
        // separator. The Gson instance also comes from the factory, so serialisation matches other
        // callers.
        val remoteDataSource = Retrofit.Builder()
            .baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build()
            .create(AccountsRemoteDataSource::class.java)
        remoteDataSource.getGeneralSetup().enqueue(object : APICallBack<GeneralSetupData>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<GeneralSetupData>>, response: Response<BaseResponse<GeneralSetupData>>?) {
                viewState.hideProgress()
                // A null response, body or data gives null at the end of the safe-call chain, and
                // the view receives null instead of an exception.
                viewState.showGeneralSetupResult(response?.body()?.data?.map())
            }
        })
    }

    fun saveGeneralSetup(data: GeneralSetupData) {
        // Writes the whole payload to logcat, in the form produced by its toString.
        Log.d("saveGeneralSetup", data.toString())
        viewState.showProgress()
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        // Fall back to the default host when no domain is configured
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in " + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            factory.domain = "app-backend.example"
        }
        val remoteDataSource = Retrofit.Builder()
            .baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build()
            .create(AccountsRemoteDataSource::class.java)
        // The response type is GeneralSetupData, but success is reported without reading the body.
        remoteDataSource.saveGeneralSetup(data).enqueue(object : APICallBack<GeneralSetupData>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<GeneralSetupData>>, response: Response<BaseResponse<GeneralSetupData>>?) {
                viewState.hideProgress()
                // The screen gets only a confirmation and no refreshed data. Calling
                // getGeneralSetup again would reload the stored values.
                viewState.showSaved()
            }
        })
    }

}
