/*
 * Drives the general notes screen. It builds a Retrofit client for the notes endpoints once at
 * construction. Each public method shows progress and sends one request; on success it hides
 * progress and reports to the view state. Only the fetch passes data back, while delete, add and
 * edit just signal that they finished. Failures are left to APICallBack, which receives the view
 * state.
 */
package link.admin_side.setting.generalnotes

import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.net.MalformedURLException
import link.admin_side.setting.generalnotes.data.GeneralNotesModel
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
class GeneralNotesPresenter : MvpPresenter<GeneralNotesContract>() {
    /**
     * Built once in init and shared by all four requests.
     */
    private val dataSource: GeneralNotesRemoteDataSource

    init {
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        // Fall back to a default host when no domain has been configured
        if (TextUtils.isEmpty(factory.domain)) {
            // Reported before the fallback is applied, so the logged message records the empty
            // state together with TotalApp.getDomain().
            FirebaseCrashlytics.getInstance()
                    .recordException(MalformedURLException("Empty domain in "
                            + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            // This writes to the shared factory object, so any client built from it afterwards
            // uses this domain too.
            factory.domain = "nursery-app.example"
        }
        // The base URL is the protocol followed by the domain; the interceptor goes into the
        // OkHttp client, and the Gson from makeGson decodes responses.
        dataSource = Retrofit.Builder().baseUrl(factory.protocol + factory.domain)
                .client(factory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(factory.makeGson())).build()
                .create(GeneralNotesRemoteDataSource::class.java)
    }

    fun getGeneralNotes() {
        // viewState is the GeneralNotesContract$$State proxy, so these calls are queued for replay
        // when no view is attached.
        val contract = viewState
        contract.showProgress()
        dataSource.getGeneralNotes().enqueue(object : APICallBack<List<GeneralNotesModel.GeneralNotesItem>>(contract) {
            override fun onSuccess(call: Call<BaseResponse<List<GeneralNotesModel.GeneralNotesItem>>>, response: Response<BaseResponse<List<GeneralNotesModel.GeneralNotesItem>>>) {
                // On a failure the callback, given the view state, hides the progress itself.
                contract.hideProgress()
                // When the response has no body, onComplete gets null rather than an empty list.
                val historyResult = response.body() as BaseResponse<List<GeneralNotesModel.GeneralNotesItem>>?
                contract.onComplete(historyResult?.data)
            }
        })
    }

    fun deleteGeneralNotes(id: String) {
        val contract = viewState
        contract.showProgress()
        dataSource.deleteGeneralNotes(id).enqueue(object : APICallBack<List<GeneralNotesModel.GeneralNotesItem>>(contract) {
            override fun onSuccess(call: Call<BaseResponse<List<GeneralNotesModel.GeneralNotesItem>>>, response: Response<BaseResponse<List<GeneralNotesModel.GeneralNotesItem>>>) {
                contract.hideProgress()

                // The response data is not read; the view is only told that removal finished.
                contract.onRemove()

            }
        })
    }

    fun addGeneralNotes(name: String, date: String?, note: String) {
        val contract = viewState
        contract.showProgress()
        dataSource.addGeneralNotes(name, date, note).enqueue(object : APICallBack<List<GeneralNotesModel.GeneralNotesItem>>(contract) {
            override fun onSuccess(call: Call<BaseResponse<List<GeneralNotesModel.GeneralNotesItem>>>, response: Response<BaseResponse<List<GeneralNotesModel.GeneralNotesItem>>>) {
                contract.hideProgress()
                contract.onSaved()
            }
        })
    }

    /**
     * Follows the same flow as addGeneralNotes but also sends the id of the note to change.
     */
    fun editGeneralNotes(id: String, name: String, date: String?, note: String) {
        val contract = viewState
        contract.showProgress()
        dataSource.editGeneralNotes(id, name, date, note).enqueue(object : APICallBack<List<GeneralNotesModel.GeneralNotesItem>>(contract) {
            override fun onSuccess(call: Call<BaseResponse<List<GeneralNotesModel.GeneralNotesItem>>>, response: Response<BaseResponse<List<GeneralNotesModel.GeneralNotesItem>>>) {
                contract.hideProgress()
                contract.onSaved()
            }
        })
    }
}
