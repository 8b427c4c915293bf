/*
 * Saves the edits to a daily note. On each call it builds a fresh Retrofit client from the shared
 * RemoteServiceFactory settings, calls the editNote endpoint asynchronously and reports progress
 * and success through the Moxy view state.
 */
package link.admin_side.daily.daily_notes.add

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.admin_side.daily.daily_notes.DailyNotesRemoteDataSource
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
class DailyNotesAddPresenter : MvpPresenter<DailyNotesAddContract>() {

    fun editNote(note: String, title: String, id: String) {
        // Captures viewState once, so the callback below reports to this same state object.
        val viewState = viewState

        val remoteServiceFactory = RemoteServiceFactory
        val interceptor = remoteServiceFactory.provideInterceptor()
        // An empty domain would leave no usable base URL. The case is recorded to Crashlytics, and
        // then the factory's domain is replaced.
        if (TextUtils.isEmpty(remoteServiceFactory.domain)) {
            val e = MalformedURLException("Empty domain in " +
                    remoteServiceFactory.javaClass.simpleName +
                    ", TotalApp.getDomain(): ${TotalApp.getDomain()}")
            FirebaseCrashlytics.getInstance().recordException(e)
            // This writes to the shared RemoteServiceFactory, so later requests anywhere also use
            // this domain.
            remoteServiceFactory.domain = "default-domain.example"
        }

        val retrofit = Retrofit.Builder()
                .baseUrl(remoteServiceFactory.protocol + remoteServiceFactory.domain)
                .client(remoteServiceFactory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(remoteServiceFactory.makeGson()))
                .build()
        val remoteDataSource = retrofit.create(DailyNotesRemoteDataSource::class.java)

        // Progress is shown before enqueue. It is hidden in onSuccess.
        viewState.showProgress()
        // The fields are reordered to id, title, note to match the endpoint's parameters. The view
        // state is passed to APICallBack.
        remoteDataSource.editNote(id, title, note).enqueue(object : APICallBack<Any>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                viewState.hideProgress()
                // Tells the view the edit succeeded, which starts the broadcast and navigation in
                // DailyNotesAddActivity.
                viewState.onNoteAdded()

            }
        })
    }
}
