/*
 * Loads the daily notes overview and deletes notes through a Retrofit service built once when the
 * presenter is created. Results go back to the fragment through Moxy's viewState. Each request
 * shows progress first; on success it hides progress and passes on either the response data or a
 * deletion signal. Failure handling belongs to APICallBack, which receives the same viewState.
 */
package link.admin_side.daily.daily_notes.overview

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.admin_side.daily.daily_notes.DailyNotesRemoteDataSource
import link.admin_side.daily.daily_notes.data.DailyNotesItemsModel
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
class DailyNotesOverviewPresenter : MvpPresenter<DailyNotesOverviewContract>() {

    /**
     * Created in init and fixed for the presenter's lifetime, so a later change to the factory's
     * domain does not affect it.
     */
    val dataSource: DailyNotesRemoteDataSource

    init {
        val factory = RemoteServiceFactory
        val interceptor = factory.provideInterceptor()
        // Fall back to a default domain when none is configured
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                    MalformedURLException("Empty domain in " + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain())
            )
            factory.domain = "nursery-portal.example"
        }
        dataSource = Retrofit.Builder()
                .baseUrl(factory.protocol + factory.domain)
                .client(factory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
                .build()
                .create(DailyNotesRemoteDataSource::class.java)
    }

    fun showList() {
        viewState.showProgress()
        dataSource.getOverviewData().enqueue(object : APICallBack<DailyNotesItemsModel>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<DailyNotesItemsModel>>, response: Response<BaseResponse<DailyNotesItemsModel>>) {
                viewState.hideProgress()
                // A missing body passes null, and showResult then leaves the current list
                // unchanged.
                viewState.showResult(response.body()?.data)
            }
        })
    }

    fun deleteItem(idNote: String) {
        viewState.showProgress()
        dataSource.deleteNote(idNote).enqueue(object : APICallBack<Any>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                viewState.hideProgress()
                // The delete response content is ignored. The fragment reacts by reloading the
                // whole overview.
                viewState.onItemDeleted()
            }
        })
    }

}
