/*
 * Loads a child's current progress tracker, or a saved snapshot, over the network, and can also
 * parse one from a JSON string. All three paths push the result to the Moxy view state. Both
 * request methods show progress and build a Retrofit client from the shared RemoteServiceFactory
 * settings. On success they hide progress and pass the response data to showResult, which may be
 * null. Failure handling is left to APICallBack, which is given the view state.
 */
package link.parent_side.progress_trackers.view

import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import java.net.MalformedURLException
import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import link.parent_side.progress_trackers.ProgressTrackersRemoteDataSource
import link.parent_side.progress_trackers.view.data.CurrentAndSnapshotData
import link.parent_side.progress_trackers.view.data.CurrentAndSnapshotResponse
import moxy.InjectViewState
import moxy.MvpPresenter
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Lets Moxy create the viewState proxy through which every command below reaches the view.
 */
@InjectViewState
class ProgressTrackersViewPresenter : MvpPresenter<ProgressTrackersViewContract>() {

    fun makeCurrentRequest(childId: Long) {
        viewState.showProgress()

        val interceptor = RemoteServiceFactory.provideInterceptor()
        // Report a missing domain and fall back to the default one
        if (TextUtils.isEmpty(RemoteServiceFactory.domain)) {
            // The report includes both the empty factory domain and what TotalApp.getDomain()
            // returns, and the request still goes ahead.
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException("Empty domain in ${RemoteServiceFactory.javaClass.simpleName}, TotalApp.getDomain(): ${TotalApp.getDomain()}")
            )
            // Writes the fallback into the shared factory, so later requests from any caller find
            // a non-empty domain and skip the report.
            RemoteServiceFactory.domain = "service.example"
        }
        // Each request builds a new Retrofit instance and OkHttp client, and the base URL is
        // protocol and domain joined with nothing between them.
        Retrofit.Builder()
            .baseUrl(RemoteServiceFactory.protocol + RemoteServiceFactory.domain)
            .client(RemoteServiceFactory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(RemoteServiceFactory.makeGson()))
            .build()
            .create(ProgressTrackersRemoteDataSource::class.java)
            .getProgressTrackersCurrent(childId)
            .enqueue(object : APICallBack<CurrentAndSnapshotData>(viewState) {
                override fun onSuccess(call: Call<BaseResponse<CurrentAndSnapshotData>>, response: Response<BaseResponse<CurrentAndSnapshotData>>) {
                    viewState.hideProgress()
                    // Both body() and its data are read with null-tolerant access, so showResult
                    // can receive null here and the view has to handle that case.
                    viewState.showResult(response.body()?.data)
                }
            })
    }

    /**
     * Same flow as makeCurrentRequest, but it fetches a stored snapshot by its id.
     */
    fun makeSnapshotRequest(snapshotId: Long) {
        viewState.showProgress()

        val interceptor = RemoteServiceFactory.provideInterceptor()
        // Report a missing domain and fall back to the default one
        if (TextUtils.isEmpty(RemoteServiceFactory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException("Empty domain in ${RemoteServiceFactory.javaClass.simpleName}, TotalApp.getDomain(): ${TotalApp.getDomain()}")
            )
            RemoteServiceFactory.domain = "service.example"
        }
        Retrofit.Builder()
            .baseUrl(RemoteServiceFactory.protocol + RemoteServiceFactory.domain)
            .client(RemoteServiceFactory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(RemoteServiceFactory.makeGson()))
            .build()
            .create(ProgressTrackersRemoteDataSource::class.java)
            .getProgressTrackersSnapshot(snapshotId)
            .enqueue(object : APICallBack<CurrentAndSnapshotData>(viewState) {
                override fun onSuccess(call: Call<BaseResponse<CurrentAndSnapshotData>>, response: Response<BaseResponse<CurrentAndSnapshotData>>) {
                    viewState.hideProgress()
                    viewState.showResult(response.body()?.data)
                }
            })
    }

    /**
     * Shows tracker data given as a JSON string in the CurrentAndSnapshotResponse shape, without a
     * network call or a progress indicator.
     */
    fun showProgressTrackersFromJson(responseData: String?) {
        if (responseData == null) {
            viewState.showError("No data")
            return
        }
        // Gson throws on malformed JSON, and a blank string gives null, which the next check
        // handles.
        val response = Gson().fromJson(
            responseData,
            CurrentAndSnapshotResponse::class.java
        )
        // Gson fills fields by reflection, so data can be null despite its non-null Kotlin type.
        // This check covers both a null response and a missing data key.
        if (response?.data == null) {
            viewState.showError("No data")
            return
        }
        viewState.showResult(response.data)
    }
}
