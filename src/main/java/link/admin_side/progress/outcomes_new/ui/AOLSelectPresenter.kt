/*
 * Loads one child's progress data and reports it through the view state. Each call builds a new
 * Retrofit service from RemoteServiceFactory's protocol, domain, HTTP client and Gson settings. It
 * then issues the request asynchronously. The view gets showProgress first, then either
 * hideProgress followed by the data, or showError.
 */
package link.admin_side.progress.outcomes_new.ui

import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.net.MalformedURLException
import link.admin_side.progress.progress_new.ProgressRemoteDataSource
import link.admin_side.progress.progress_new.data.ProgressManageModel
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
open class AOLSelectPresenter : MvpPresenter<AOLSelectContract>() {

  fun getChildProgressData(childId: Long) {
    // Nothing happens when viewState is null, including no request.
    viewState?.let { viewState ->
      viewState.showProgress()

      val factory = RemoteServiceFactory
      val interceptor = factory.provideInterceptor()
      // Fall back to the default domain when none is configured
      if (TextUtils.isEmpty(factory.domain)) {
        // The report records the empty domain along with TotalApp's domain before the value is
        // overwritten.
        FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in "
            + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
        // This writes to the shared factory, so later callers also see the fallback domain.
        factory.domain = "app-server.example"
      }
      // The base URL is the protocol string followed directly by the domain.
      val remoteDataSource = Retrofit.Builder().baseUrl(factory.protocol + factory.domain)
          .client(factory.makeOkHttpClient(interceptor))
          .addConverterFactory(GsonConverterFactory.create(factory.makeGson())).build()
          .create(ProgressRemoteDataSource::class.java)

      // Only the child id is sent; the other two arguments are passed as null.
      remoteDataSource.getChildProgress(childId, null, null).enqueue(
          object: APICallBack<ProgressManageModel>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<ProgressManageModel>>?,
                response: Response<BaseResponse<ProgressManageModel>>?) {
              viewState.hideProgress()
              // Null is delivered when the response or its body is missing.
              viewState.onGotChildProgressData(response?.body()?.data)
            }

            override fun onError(call: Call<BaseResponse<ProgressManageModel>>?,
                response: Response<BaseResponse<ProgressManageModel>>?) {
              // The error message passed to the view is an empty string.
              viewState.showError("")
            }
          })
    }
  }
}
