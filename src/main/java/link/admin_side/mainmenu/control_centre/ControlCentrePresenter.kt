/*
 * Fetches and saves control-centre data for ControlCentreContract views through the endpoints in
 * CCRemoteDataSource. Both public methods follow the same path: show progress, build a Retrofit
 * service from RemoteServiceFactory's protocol, domain, OkHttp client and Gson, and enqueue the
 * call. Either callback then hides progress and passes the response data or an error message to
 * viewState. Because results go through viewState, views that attach after a request finishes
 * still receive them.
 */
package link.admin_side.mainmenu.control_centre

import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.net.MalformedURLException
import link.admin_side.mainmenu.data.ControlCentreResponse
import link.admin_side.mainmenu.data.QuickAccessData
import link.general.LogApp
import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.RemoteServiceFactory
import moxy.InjectViewState
import moxy.MvpPresenter
import okhttp3.Interceptor
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
class ControlCentrePresenter: MvpPresenter<ControlCentreContract>() {

    /**
     * Builds a new Retrofit instance and service on every call; nothing from one request is reused
     * by the next.
     */
    fun getControlCentreData() {
        viewState.showProgress()
        RemoteServiceFactory.run {
            val interceptor: Interceptor = this.provideInterceptor()
            // Report a missing domain and fall back to the default host
            if (TextUtils.isEmpty(this.domain)) {
                FirebaseCrashlytics.getInstance().recordException(MalformedURLException(
                    "Empty domain in " + this.javaClass.simpleName
                            + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
                // This assigns RemoteServiceFactory's shared domain, so later requests through
                // that factory also use the fallback host, and the empty-domain report is recorded
                // only until domain is set.
                this.domain = "default-host.example"
            }
            val rService = Retrofit.Builder().baseUrl(this.protocol + this.domain)
                .client(this.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(this.makeGson())).build()
                .create(CCRemoteDataSource::class.java)
            rService.getControlCentreData().enqueue(object : Callback<BaseResponse<ControlCentreResponse>>{
                override fun onResponse(call: Call<BaseResponse<ControlCentreResponse>>,
                                        response: Response<BaseResponse<ControlCentreResponse>>) {
                    LogApp.debug("ControlCentrePresenter", "response: $response")
                    viewState.hideProgress()
                    // body() is null for non-2xx responses, so an HTTP error reaches the view as
                    // null data rather than through onFailure; a 2xx body whose data is null looks
                    // the same to the view.
                    viewState.onGotControlCentreData(response.body()?.data)
                }

                override fun onFailure(call: Call<BaseResponse<ControlCentreResponse>>,
                                       t: Throwable) {
                    LogApp.debug("ControlCentrePresenter", "onFailure: ${t.message}")
                    viewState.hideProgress()
                    // onFailure covers network and conversion failures; a Throwable with no
                    // message is shown as the text Error.
                    viewState.showError(t.message ?: "Error")
                }
            })
        }
    }

    /**
     * Posts the quick-access settings with return_data set to true, so the response can carry
     * updated control-centre data for onQuickAccessSaved.
     */
    fun saveControlCentreData(data: QuickAccessData) {
        viewState.showProgress()
        // This setup repeats getControlCentreData line for line; any change to domain handling or
        // client building must be made in both methods.
        RemoteServiceFactory.run {
            val interceptor: Interceptor = this.provideInterceptor()
            // Report a missing domain and fall back to the default host
            if (TextUtils.isEmpty(this.domain)) {
                FirebaseCrashlytics.getInstance().recordException(MalformedURLException(
                    "Empty domain in " + this.javaClass.simpleName
                            + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
                this.domain = "default-host.example"
            }
            val rService = Retrofit.Builder().baseUrl(this.protocol + this.domain)
                .client(this.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(this.makeGson())).build()
                .create(CCRemoteDataSource::class.java)
            rService.saveQuickAccessData(data, true).enqueue(object : Callback<BaseResponse<ControlCentreResponse>>{
                override fun onResponse(call: Call<BaseResponse<ControlCentreResponse>>,
                                        response: Response<BaseResponse<ControlCentreResponse>>) {
                    LogApp.debug("ControlCentrePresenter", "response: $response")
                    viewState.hideProgress()
                    // Same null rule as the fetch: the view gets null when the status is not 2xx
                    // or the body carries no data.
                    viewState.onQuickAccessSaved(response.body()?.data)
                }

                override fun onFailure(call: Call<BaseResponse<ControlCentreResponse>>,
                                       t: Throwable) {
                    LogApp.debug("ControlCentrePresenter", "onFailure: ${t.message}")
                    viewState.hideProgress()
                    viewState.showError(t.message ?: "Error")
                }
            })
        }
    }

}
