/*
 * Drives the note-comments screen. It builds its own Retrofit client for
 * DailyNotesRemoteDataSource once, at construction. Each action then shows progress on viewState
 * and enqueues a request whose callback hides progress and reports the result. Loading comments
 * goes through getNoteById, while adding and deleting use their own endpoints. Callbacks get
 * viewState rather than a screen, so results still land while no screen is attached.
 */
package link.admin_side.daily.daily_notes.comment

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.admin_side.daily.daily_notes.DailyNotesRemoteDataSource
import link.general.TotalApp
import link.general.network.RemoteServiceFactory

import moxy.InjectViewState
import moxy.MvpPresenter

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
class DailyNotesViewCommentPresenter : MvpPresenter<DailyNotesViewComment>() {
    val dataSource: DailyNotesRemoteDataSource

    init {
        val remoteServiceFactory = RemoteServiceFactory
        val interceptor = remoteServiceFactory.provideInterceptor()
        // Report a missing domain and fall back to the default one
        if (TextUtils.isEmpty(remoteServiceFactory.getDomain())) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in "
                            + remoteServiceFactory.javaClass.simpleName
                            + ", TotalApp.getDomain(): "
                            + TotalApp.getDomain()
                )
            )
            remoteServiceFactory.setDomain("childcare-hub.example")
        }
        dataSource = Retrofit.Builder()
            .baseUrl(
                remoteServiceFactory.getProtocol()
                        + remoteServiceFactory.getDomain()
            )
            .client(remoteServiceFactory.makeOkHttpClient(interceptor))
            .addConverterFactory(
                GsonConverterFactory.create(
                    remoteServiceFactory.makeGson()
                )
            )
            .build()
            .create(DailyNotesRemoteDataSource::class.java)
    }

    fun getComments(id: String) {
        val view = viewState
        view.showProgress()
        dataSource.getNoteById(id).enqueue(GetCommentsCallback(view))
    }

    fun addComment(
        note: String,
        childId: String,
        id: String
    ) {
        val view = viewState
        view.showProgress()

        // The arguments are passed in a different order than received: id first, then note and
        // childId.
        dataSource.addComment(id, note, childId).enqueue(AddCommentCallback(view))
    }

    fun deleteComment(id: String) {
        val view = viewState
        view.showProgress()
        // The id also goes to the callback, so the view learns which comment to remove.
        dataSource.deleteComment(id).enqueue(DeleteCommentCallback(view, id))
    }
}
