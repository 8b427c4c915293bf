/*
 * Loads the starting-points list for the view. It shows progress, makes sure RemoteServiceFactory
 * has a domain, and builds a Retrofit client from that factory's protocol, domain, OkHttp client
 * and Gson. It then enqueues the request. On success it hides progress and hands the view each
 * child mapped to a UI model.
 */
package link.parent_side.starting_points.overview

import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import link.general.ui.interfaces.BaseContract
import link.parent_side.starting_points.StartingPointsRemoteDataSource
import link.parent_side.starting_points.mapToUIModel
import link.parent_side.starting_points.overview.data.StartingPointsResponse
import moxy.InjectViewState
import moxy.MvpPresenter
import okhttp3.Interceptor
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.net.MalformedURLException

@InjectViewState
class StartingPointsOverviewPresenter : MvpPresenter<StartingPointsOverviewContract>() {
    fun showStartingPointsList() {
        viewState.showProgress()
        val interceptor: Interceptor = RemoteServiceFactory.provideInterceptor()
        // Report a missing domain and fall back to the default one
        if (TextUtils.isEmpty(RemoteServiceFactory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + RemoteServiceFactory.javaClass.simpleName +
                            ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            // The domain lives on the shared RemoteServiceFactory, so this fallback also applies
            // to every later request built from it.
            RemoteServiceFactory.domain = "nurseryportal.example"
        }
        // A fresh Retrofit instance is built on every call. Retrofit's baseUrl rejects a string
        // that is not a valid http or https URL by throwing.
        val call: Call<BaseResponse<StartingPointsResponse>> = Retrofit.Builder()
            .baseUrl(RemoteServiceFactory.protocol + RemoteServiceFactory.domain)
            .client(RemoteServiceFactory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(RemoteServiceFactory.makeGson()))
            .build()
            .create(StartingPointsRemoteDataSource::class.java)
            .startingPoints
        // Only the success path is overridden here, so this presenter hides progress only there.
        call.enqueue(object : APICallBack<StartingPointsResponse>(viewState as BaseContract) {
            override fun onSuccess(call: Call<BaseResponse<StartingPointsResponse>>,
                                   response: Response<BaseResponse<StartingPointsResponse>>) {
                viewState.hideProgress()

                // Any null link in body, data or children makes the view receive null rather than
                // an empty list.
                viewState.showResult(
                    response.body()?.data?.children?.map { it.mapToUIModel() }
                )
            }
        })
    }
}
