/*
 * Builds a Retrofit client for the notes API when created, then loads a month of notes or deletes
 * one, reporting through the view state. Each request shows progress first. The success handler
 * hides progress and sends the result, while other outcomes are left to APICallBack, which
 * receives the view state.
 */
package link.admin_side.daily.daily_notes.view

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.admin_side.daily.daily_notes.DailyNotesRemoteDataSource
import link.admin_side.daily.daily_notes.data.DailyNotesViewItemsModel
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
class DailyNotesViewPresenter : MvpPresenter<DailyNotesViewContract>() {
    val dataSource: DailyNotesRemoteDataSource

    init {
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        // Fall back to a default domain when none is configured
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance()
                    .recordException(MalformedURLException("Empty domain in "
                    + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            // This writes to the shared factory object, so later users of RemoteServiceFactory see
            // the fallback domain too.
            factory.domain = "nursery.example"
        }
        // The base URL is the protocol and domain joined directly, with no separator added here.
        dataSource = Retrofit.Builder().baseUrl(factory.protocol + factory.domain)
                .client(factory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(factory.makeGson())).build()
                .create(DailyNotesRemoteDataSource::class.java)
    }

    fun showList(year: Int, month: Int, id: String) {
        viewState.showProgress()
        // Arguments go in the order id, year, month, unlike this method's own year, month, id.
        dataSource.getNotesByDate(id, year, month)
                .enqueue(object : APICallBack<List<DailyNotesViewItemsModel.DailyNotesModel>>(viewState) {
                    override fun onSuccess(call: Call<BaseResponse<List<DailyNotesViewItemsModel.DailyNotesModel>>>, response: Response<BaseResponse<List<DailyNotesViewItemsModel.DailyNotesModel>>>) {
                        viewState.hideProgress()
                        // The body or its data may be null, and a null reaches the view as-is.
                        viewState.showResult(response.body()?.data)
                    }
                })
    }

    fun deleteNote(idNote: String) {
        viewState.showProgress()
        dataSource.deleteDailyNote(idNote)
                .enqueue(object : APICallBack<Any>(viewState) {
                    override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                        viewState.hideProgress()
                        // Reports the id passed in, not anything read from the response body.
                        viewState.onNoteDeleted(idNote)
                    }
                })
    }
}
