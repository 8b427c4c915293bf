/*
 * Presenter for a child-progress screen: it builds a Retrofit service once and sends each screen
 * action to one remote call on that service. Each method uses the same steps. It shows progress on
 * the Moxy view, enqueues the call with an APICallBack built from that view, and on success hides
 * progress and hands the result to the view. The service is created in init, so it is ready before
 * any method can run.
 */
package link.admin_side.progress.progress_new.manage

import android.content.Context
import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.loopj.android.http.AsyncHttpClient

import java.net.MalformedURLException

import link.admin_side.progress.progress_new.ProgressRemoteDataSource
import link.admin_side.progress.progress_new.data.AchievedProgressModel
import link.admin_side.progress.progress_new.data.UpdatedProgressNote
import link.admin_side.galleries.imagegallery.overview.model.ImageSteps
import link.admin_side.galleries.videogallery.overview.data.GetVideoGalleryResponseData
import link.admin_side.progress.progress_new.data.ProgressManageModel
import link.admin_side.progress.progress_new.data.ProgressOverviewModel
import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import link.general.progress_aol.models.AOLObject
import link.general.utils.NetworkUtils

import moxy.InjectViewState
import moxy.MvpPresenter

import okhttp3.Interceptor

import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
open class ProgressManagePresenter() : MvpPresenter<ProgressManageContract>() {

    /**
     * Assigned once in init; every request method in this class goes through it.
     */
    private val dataSource: ProgressRemoteDataSource
    var asyncHttpClient: AsyncHttpClient? = null

    init {
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        // An empty domain is reported to Crashlytics along with the class name and the app domain.
        // The fallback is then written into the shared factory object, so later users of the
        // factory see it too.
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + factory.javaClass.simpleName +
                        ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            // Fall back to the default domain when none is configured
            factory.domain = "childcare-portal.example"
        }
        // The base URL is the protocol and the domain joined as they are. Retrofit's baseUrl
        // throws IllegalArgumentException when the result is not a valid HTTP URL.
        dataSource = Retrofit.Builder().baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build()
            .create(ProgressRemoteDataSource::class.java)
    }

    /**
     * Delegates to the primary constructor first, so the service is built before the async client
     * is set.
     */
    constructor(context: Context?) : this() {
        asyncHttpClient = NetworkUtils.getAsyncHttp(context)
    }

    fun getDataByChildId(
        id: Long,
        stage: String?,
        type: String?,
        tab: String?,
        group: String?
    ) {
        // When no view is attached, viewState is null and no request is sent. Inside apply, this
        // is the view, which is handed to the callback.
        viewState?.apply {
            showProgress()
            dataSource.getChildProgress(id, stage, type)
                .enqueue(object : APICallBack<ProgressManageModel>(this) {
                    override fun onSuccess(
                        call: Call<BaseResponse<ProgressManageModel>>?,
                        response: Response<BaseResponse<ProgressManageModel>>?
                    ) {
                        hideProgress()
                        // The view gets null when the body or its data is missing.
                        showChildProgressResult(response?.body()?.data)
                    }
                })
        }
    }

    /**
     * Loads the progress overview (children and rooms) for a screen opened from a push or the
     * feed, where only the child id is known; the view picks the child out by childId.
     */
    open fun getPushChildData(childId: Long) {
        // Only the overview list is requested. The childId is not sent to the server; it is just
        // passed back with the result.
        viewState?.apply {
            showProgress()
            dataSource.getOverviewList()
                .enqueue(object : APICallBack<ProgressOverviewModel>(this) {
                    override fun onSuccess(
                        call: Call<BaseResponse<ProgressOverviewModel>>?,
                        response: Response<BaseResponse<ProgressOverviewModel>>?
                    ) {
                        hideProgress()
                        onGotPushChildData(response?.body()?.data, childId)
                    }
                })
        }
    }

    fun removeNote(flexibleItemId: String, noteId: String, coetlId: String?) {
        viewState?.apply {
            showProgress()
            // The id is parsed with toLong, so "42" is sent as [42]. A non-numeric id throws
            // NumberFormatException after showProgress has already been called.
            dataSource.deleteNote(listOf(noteId.toLong()))
                .enqueue(object : APICallBack<Any>(this) {
                    override fun onSuccess(
                        call: Call<BaseResponse<Any?>?>?,
                        response: Response<BaseResponse<Any?>?>
                    ) {
                        hideProgress()
                        // Echoes the ids the caller passed in, so the view can find the affected
                        // item. coetlId may be null here.
                        showNoteRemovedResult(flexibleItemId, noteId, coetlId)
                    }
                })
        }
    }

    fun updateNote(note: UpdatedProgressNote) {
        viewState?.apply {
            showProgress()
            dataSource.editNote(listOf(note))
                .enqueue(object : APICallBack<Any>(this) {
                    override fun onSuccess(
                        call: Call<BaseResponse<Any?>?>?,
                        response: Response<BaseResponse<Any?>?>?
                    ) {
                        hideProgress()
                        onNoteUpdated()
                    }
                })
        }
    }

    fun removeCoel(flexibleItemId: String, noteId: String, coetlId: String) {
        viewState?.apply {
            showProgress()
            // The note id is parsed the same way as in removeNote. Only this one coetl is removed
            // from the note, and success reports through the same view callback as note removal.
            dataSource.deleteCoetl(noteId.toLong(), listOf(coetlId))
                .enqueue(object : APICallBack<Any>(this) {
                    override fun onSuccess(
                        call: Call<BaseResponse<Any?>?>?,
                        response: Response<BaseResponse<Any?>?>
                    ) {
                        hideProgress()
                        showNoteRemovedResult(flexibleItemId, noteId, coetlId)
                    }
                })
        }
    }

    fun setDateAchieve(model: AchievedProgressModel, flexibleItemId: String, date: String) {
        viewState?.apply {
            showProgress()
            // The single model is wrapped in a list for the request. The date is not sent; it only
            // goes back to the view on success.
            dataSource.markAchieved(listOf(model))
                .enqueue(object : APICallBack<Any>(this) {
                    override fun onSuccess(
                        call: Call<BaseResponse<Any?>?>?,
                        response: Response<BaseResponse<Any?>?>
                    ) {
                        hideProgress()
                        showAchievedResult(flexibleItemId, date)
                    }
                })
        }
    }

    fun getImages(childId: Long, aolObject: AOLObject) {
        viewState?.apply {
            showProgress()
            // with lets the AOLObject keys be read directly. Because this now means the AOLObject,
            // the callback needs this@apply to get the view.
            with(aolObject) {
                dataSource.getImages(childId, stageKey, typeKey, tabKey, groupKey, itemKey)
                    .enqueue(object : APICallBack<ImageSteps>(this@apply) {
                        override fun onSuccess(
                            call: Call<BaseResponse<ImageSteps>>?,
                            response: Response<BaseResponse<ImageSteps>>?
                        ) {
                            hideProgress()
                            // typeKey is passed along so the view can tell which type the images
                            // belong to.
                            onGotProgressImagesSuccess(response?.body()?.data, aolObject.typeKey)
                        }
                    })
            }
        }
    }

    fun getVideos(childId: Long, aolObject: AOLObject) {
        viewState?.apply {
            showProgress()
            with(aolObject) {
                dataSource.getVideos(childId, stageKey, typeKey, tabKey, groupKey, itemKey)
                    .enqueue(object : APICallBack<GetVideoGalleryResponseData>(this@apply) {
                        override fun onSuccess(
                            call: Call<BaseResponse<GetVideoGalleryResponseData>>?,
                            response: Response<BaseResponse<GetVideoGalleryResponseData>>?
                        ) {
                            hideProgress()
                            // Videos are sorted by the dateuploaded string in descending
                            // lexicographic order, and a null date counts as "". For example,
                            // "20", null and "19" come out as "20", "19", null.
                            response?.body()?.data?.videos?.let {
                                onGotProgressVideosSuccess(it.sortedByDescending { item -> item.dateuploaded ?: "" }, aolObject.typeKey)
                            } ?: run {
                                // When the body, data or video list is null, the view gets an
                                // empty list instead, so it always receives a list.
                                onGotProgressVideosSuccess(listOf(), aolObject.typeKey)
                            }
                        }
                    })
            }
        }
    }
}
