/*
 * Loads one compliment for a Moxy view and pushes progress, result or error to its viewState. The
 * first overload fetches it over Retrofit, building a new client from RemoteServiceFactory's
 * shared protocol and domain on each call. The second parses a JSON string that was already
 * received. Both pass ComplimentData through ComplimentMapper.transform() before calling
 * showResult.
 */
package link.parent_side.compliments_complaints.view

import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import java.net.MalformedURLException
import link.general.LogApp
import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import link.parent_side.compliments_complaints.ComplimentsRemoteDataSource
import link.parent_side.compliments_complaints.view.data.ComplimentData
import link.parent_side.compliments_complaints.view.data.ComplimentMapper
import link.parent_side.compliments_complaints.view.data.ComplimentResponse
import moxy.InjectViewState
import moxy.MvpPresenter
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
class ComplimentViewPresenter: MvpPresenter<ComplimentViewContract>() {

    /**
     * Progress is shown first and is hidden only inside onSuccess below; the Retrofit client is
     * rebuilt on every call rather than kept in a field.
     */
    fun getCompliment(id: Long) {
        viewState.showProgress()

        val interceptor = RemoteServiceFactory.provideInterceptor()

        // Report a missing domain and fall back to the default host
        if (TextUtils.isEmpty(RemoteServiceFactory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException("Empty domain in ${RemoteServiceFactory.javaClass.simpleName}, TotalApp.getDomain(): ${TotalApp.getDomain()}")
            )
            // Assigning the shared domain means later calls reuse this host, and it must happen
            // before the builder below reads it, since Retrofit's baseUrl rejects a URL with no
            // host.
            RemoteServiceFactory.domain = "default-host.example"
        }

        val retrofit = Retrofit.Builder()
            .baseUrl(RemoteServiceFactory.protocol + RemoteServiceFactory.domain)
            .client(RemoteServiceFactory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(RemoteServiceFactory.makeGson()))
            .build()

        val api = retrofit.create(ComplimentsRemoteDataSource::class.java)
        val ccCall = api.getCompliment(id)
        // Only onSuccess is overridden here, APICallBack is handed viewState, and the result
        // arrives asynchronously through this callback.
        ccCall.enqueue(object : APICallBack<ComplimentData>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<ComplimentData>>, response: Response<BaseResponse<ComplimentData>>) {
                viewState.hideProgress()
                LogApp.debug("ComplimentViewPresenter", "res: ${response.body()}");
                val data = response.body()
                // A null body or a body whose data is null shows "No data".
                data?.data?.let {
                    viewState.showResult(
                        ComplimentMapper(it)
                            .transform()
                    )
                } ?: run {
                    viewState.showError("No data")
                }
            }
        })
    }

    /**
     * Shows the result without a request or progress; a null string, or JSON whose data is null,
     * ends in showError("No data").
     */
    fun getCompliment(responseData: String?) {
        if (responseData != null) {
            // Uses a plain Gson, not RemoteServiceFactory.makeGson(); empty input yields null,
            // which the ?. chain handles, while malformed JSON throws and is not caught here.
            val data = Gson().fromJson(responseData, ComplimentResponse::class.java)
            data?.data?.let {
                viewState.showResult(
                    ComplimentMapper(it)
                        .transform()
                )
            } ?: run {
                viewState.showError("No data")
            }
        } else {
            viewState.showError("No data")
        }
    }
}
