/*
 * Fetches the checkpoints overview for the parent screen with a Retrofit service built fresh on
 * each call from RemoteServiceFactory settings. A progress indicator is shown before the request
 * and hidden when it succeeds. The response body's data, which may be null, is then passed to the
 * view.
 */
package link.parent_side.checkpoints.overview

import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.net.MalformedURLException
import link.admin_side.progress.checkpoints.CheckpointsRemoteDataSource
import link.admin_side.progress.checkpoints.overview.data.CheckpointsOverviewData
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
class CheckpointsParentsOverviewPresenter : MvpPresenter<CheckpointsParentsOverviewContract>() {

    fun getOverviewData() {
        // Progress is shown before the request is built, so the view is busy while the client is
        // being set up too.
        viewState.showProgress()
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        // Report a missing domain and fall back to the default one
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + factory.javaClass.simpleName +
                            ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            // The fallback is stored on the shared factory, so later calls find a domain and skip
            // the report.
            factory.domain = "daycare-portal.example"
        }
        // The base URL is protocol and domain joined as plain strings, so protocol must carry its
        // own separator.
        val observable = Retrofit.Builder()
            .baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build()
            .create(CheckpointsRemoteDataSource::class.java)
            .getOverviewData()
        // enqueue runs asynchronously; APICallBack receives the view state, so handling of
        // failures belongs to that class.
        observable.enqueue(object : APICallBack<CheckpointsOverviewData>(viewState) {
            override fun onSuccess(
                call: Call<BaseResponse<CheckpointsOverviewData>>,
                response: Response<BaseResponse<CheckpointsOverviewData>>
            ) {
                viewState.hideProgress()
                // A missing body or missing data reaches the view as null, which leads the
                // fragment to show an empty list.
                viewState.onGotData(response.body()?.data)
            }
        })
    }
}
