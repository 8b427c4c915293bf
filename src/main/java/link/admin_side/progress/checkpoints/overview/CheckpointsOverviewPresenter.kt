/*
 * Loads the checkpoint overview and deletes snapshots for the fragment through Moxy's viewState.
 * Each call builds its own Retrofit service from the RemoteServiceFactory settings. Both methods
 * follow the same path: show progress, check the domain, enqueue the request, then on success hide
 * progress and hand the result to the view. Handling of other outcomes is left to APICallBack,
 * which receives viewState.
 */
package link.admin_side.progress.checkpoints.overview

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.admin_side.progress.checkpoints.CheckpointsRemoteDataSource
import link.admin_side.progress.checkpoints.overview.data.CheckpointsOverviewData
import link.general.LogApp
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
class CheckpointsOverviewPresenter
    : MvpPresenter<CheckpointsOverviewContract>() {

    // Progress is shown before the request starts. A response without a body reaches the view as
    // null, which the fragment renders as an empty list.
    fun getOverviewData() {
        viewState.showProgress()
        val factory = RemoteServiceFactory
        val interceptor = factory.provideInterceptor()
        // Report a missing domain and fall back to the default host
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException(
                    "Empty domain in " + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            // Assigning to the shared factory changes the domain for every later request, not only
            // this one.
            factory.domain = "service-host.example"
        }
        // The base URL is the factory's protocol and domain joined directly. The client and Gson
        // instance also come from the factory.
        Retrofit.Builder()
                .baseUrl(factory.protocol + factory.domain)
                .client(factory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
                .build()
                .create(CheckpointsRemoteDataSource::class.java)
                .getOverviewData()
                .enqueue(object : APICallBack<CheckpointsOverviewData>(viewState) {
                    override fun onSuccess(call: Call<BaseResponse<CheckpointsOverviewData>>,
                                           response: Response<BaseResponse<CheckpointsOverviewData>>) {
                        viewState.hideProgress()
                        // Passes only the data field of the response wrapper to the view.
                        viewState.onGotData(response.body()?.data)
                    }
                })
    }

    // Uses the same request setup as getOverviewData, with the delete endpoint in its place.
    fun deleteSnapshot(snapshotId: Long) {
        viewState.showProgress()
        val factory = RemoteServiceFactory
        val interceptor = factory.provideInterceptor()
        // Report a missing domain and fall back to the default host
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException(
                    "Empty domain in " + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            // This fallback assignment also persists on the shared factory for every later
            // request.
            factory.domain = "service-host.example"
        }
        Retrofit.Builder()
                .baseUrl(factory.protocol + factory.domain)
                .client(factory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
                .build()
                .create(CheckpointsRemoteDataSource::class.java)
                .deleteSnapshot(snapshotId)
                .enqueue(object : APICallBack<Any>(viewState) {
                    // The response body is only logged. The view is notified with the id it
                    // originally requested, which in the fragment triggers a full reload.
                    override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                        viewState.hideProgress()
                        LogApp.debug(this.javaClass.simpleName, "res: ${response.body()}")
                        viewState.onRecordDeleted(snapshotId)
                    }
                })
    }
}
