/*
 * Sends note creation and note edits to the server and reports each step to the view. The
 * constructor builds a Retrofit client for DailyChecklistRemoteDataSource from the shared
 * RemoteServiceFactory settings, so every request goes to that factory's protocol plus domain.
 * Each public method shows progress and enqueues its call asynchronously. On success it hides
 * progress and signals the matching success callback; any other outcome is left to APICallBack,
 * which receives the view state.
 */
package link.admin_side.daily.dailychecklist.daily.note.edit

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.admin_side.daily.dailychecklist.DailyChecklistRemoteDataSource
import link.admin_side.daily.dailychecklist.daily.data.DailyDataCheckList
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
class AddEditNotePresenter : MvpPresenter<AddEditNoteContract>() {

    /**
     * Built once per presenter in init and shared by both note methods.
     */
    val dataSource: DailyChecklistRemoteDataSource

    init {
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        // Report a missing domain and fall back to the default one
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance()
                    .recordException(MalformedURLException("Empty domain in "
                            + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            // This writes to the shared factory, so later readers of factory.domain also see the
            // fallback.
            factory.domain = "childcare-portal.example"
        }
        // Protocol and domain are joined as plain strings, with no separator added between them.
        dataSource = Retrofit.Builder().baseUrl(factory.protocol + factory.domain)
                .client(factory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(factory.makeGson())).build()
                .create(DailyChecklistRemoteDataSource::class.java)
    }

    fun editNote(noteId: String?, noteText: String) {
        viewState.showProgress()

        dataSource.editNote(noteId, noteText).enqueue(object : APICallBack<Any>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                viewState.hideProgress()
                viewState.onEditNoteSuccess()
            }
        })
    }

    fun addNewNote(
            week: String?,
            year: String?,
            assessmentObject: DailyDataCheckList.AssesmentObject?,
            day: Int,
            description: String) {
        viewState.showProgress()

        // A null assessmentObject sends null for both area_id and action_id.
        dataSource.createNote(week, year, assessmentObject?.area_id, day, description, assessmentObject?.action_id).enqueue(object : APICallBack<Any>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                viewState.hideProgress()
                viewState.onAddNoteSuccess()
            }
        })
    }
}
