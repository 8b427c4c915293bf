/*
 * Loads the children's progress trackers over the network and hands the view two lists built from
 * one response. getProgressTrackers shows a progress indicator, makes sure the shared
 * RemoteServiceFactory domain is not empty, builds a Retrofit service and enqueues the request. On
 * success it hides the indicator and passes the same children to getCurrentTrackerChildren and
 * getHistoricalTrackerChildren. Both helpers return fresh lists and never null, so the view gets
 * empty lists when the body, data or children are missing.
 */
package link.parent_side.progress_trackers.overview

import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.net.MalformedURLException
import link.general.TotalApp
import link.general.models.BaseChild
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import link.parent_side.progress_trackers.ProgressTrackersRemoteDataSource
import link.parent_side.progress_trackers.overview.data.ProgressTrackersData
import link.parent_side.progress_trackers.overview.data.Relationships
import moxy.InjectViewState
import moxy.MvpPresenter
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
class ProgressTrackersOverviewPresenter : MvpPresenter<ProgressTrackersOverviewContract>() {

    fun getProgressTrackers() {
        viewState.showProgress()
        RemoteServiceFactory.provideInterceptor().let { interceptor ->
            if (TextUtils.isEmpty(RemoteServiceFactory.domain)) {
                // The missing domain is reported to Crashlytics and then overwritten on the shared
                // factory, so later requests through RemoteServiceFactory also use the fallback
                // host.
                FirebaseCrashlytics.getInstance().recordException(
                    MalformedURLException(
                        "Empty domain in " + RemoteServiceFactory.javaClass.simpleName +
                            ", TotalApp.getDomain(): " + TotalApp.getDomain()
                    )
                )
                // Fall back to the default host so the request can still be built
                RemoteServiceFactory.domain = "parent-portal.example"
            }
            // A new Retrofit instance is built on each call from the factory's protocol, domain,
            // OkHttp client and Gson; Retrofit rejects a base URL it cannot parse.
            Retrofit.Builder()
                .baseUrl(RemoteServiceFactory.protocol + RemoteServiceFactory.domain)
                .client(RemoteServiceFactory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(RemoteServiceFactory.makeGson()))
                .build()
                .create(ProgressTrackersRemoteDataSource::class.java)
                .getProgressTrackers().enqueue(object :
                APICallBack<ProgressTrackersData>(viewState) {
                override fun onSuccess(
                    call: Call<BaseResponse<ProgressTrackersData>>,
                    response: Response<BaseResponse<ProgressTrackersData>>
                ) {
                    viewState.hideProgress()
                    viewState.showResult(
                        getCurrentTrackerChildren(response.body()?.data?.children),
                        getHistoricalTrackerChildren(response.body()?.data?.children)
                    )
                }
            })
        }
    }

    /**
     * Returns a new list holding every child unchanged, or an empty list for null or empty input;
     * no filtering is applied.
     */
    fun getCurrentTrackerChildren(childrenList: ArrayList<BaseChild<Relationships>>?): ArrayList<BaseChild<Relationships>> {
        val currentTrackerChildren = arrayListOf<BaseChild<Relationships>>()
        if (childrenList.isNullOrEmpty()) {
            return currentTrackerChildren
        }

        currentTrackerChildren.addAll(childrenList)
        return currentTrackerChildren
    }

    /**
     * Collects children that have at least one snapshot of type "snapshot". A child is added once
     * for each matching snapshot, so a child with two such snapshots appears twice, and children
     * with null or empty snapshot lists are skipped.
     */
    fun getHistoricalTrackerChildren(childrenList: ArrayList<BaseChild<Relationships>>?): ArrayList<BaseChild<Relationships>> {
        val trackerChildren = arrayListOf<BaseChild<Relationships>>()
        if (childrenList.isNullOrEmpty()) {
            return trackerChildren
        }

        for (child: BaseChild<Relationships> in childrenList) {
            val children = arrayListOf<BaseChild<Relationships>>()
            if (!child.relationships?.progressTrackerSnapshots.isNullOrEmpty()) {
                child.relationships?.progressTrackerSnapshots?.forEach {
                    if (it.type == "snapshot") {
                        children.add(child)
                    }
                }
                trackerChildren.addAll(children)
            }
        }

        return trackerChildren
    }
}
