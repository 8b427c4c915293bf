/*
 * Loads, reorders and deletes diary helpers through a Retrofit service and reports each step to
 * the Moxy view state. The constructor builds that service once from RemoteServiceFactory
 * settings, so every request method relies on init having run. Each request shows progress first,
 * then hides it and pushes a result command from the success callback. The shared TotalApp.token
 * is read when each call is made, not kept by the presenter.
 */
package link.admin_side.manage.diaryhelpers.overview

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.admin_side.manage.diaryhelpers.DiaryHelpersRemoteDataSource
import link.admin_side.manage.diaryhelpers.data.DiaryHelpers
import link.admin_side.manage.diaryhelpers.data.HelperData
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
class HelpersOverviewPresenter : MvpPresenter<HelpersOverviewView>() {
    /**
     * Retrofit proxy created in init; it is declared without an initializer, so init is the only
     * place it is set.
     */
    val dataSource: DiaryHelpersRemoteDataSource

    fun getHelpers() {
        // When viewState is null, nothing is shown and no request is sent.
        viewState?.let { viewStateAlias ->
            viewStateAlias.showProgress()
            dataSource.getHelpers(TotalApp.token).enqueue(object :
                    APICallBack<List<DiaryHelpers.DiaryHelp>>(viewStateAlias) {
                override fun onSuccess(call: Call<BaseResponse<List<DiaryHelpers.DiaryHelp>>>, response: Response<BaseResponse<List<DiaryHelpers.DiaryHelp>>>) {
                    viewStateAlias.hideProgress()
                    val body = response.body()
                    // A missing body yields a null list, which the view interface accepts.
                    viewStateAlias.showHelperListResult(body?.data as List<DiaryHelpers.DiaryHelp>?)
                }
            })
        }
    }

    fun changeOrder(helperData: HelperData) {
        viewState?.let { viewStateAlias ->
            viewStateAlias.showProgress()
            // The server payload is ignored; success alone triggers the changed-result command.
            dataSource.changeOrder(helperData, TotalApp.token).enqueue(object : APICallBack<Any>(viewStateAlias) {
                override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                    viewStateAlias.hideProgress()
                    viewStateAlias.showHelperChangedResult()
                }
            })
        }
    }

    fun deleteHelper(id: String) {
        viewState?.let { viewStateAlias ->
            viewStateAlias.showProgress()
            // Same pattern as changeOrder: progress is shown before the request and hidden in
            // onSuccess.
            dataSource.deleteHelper(id, TotalApp.token).enqueue(object : APICallBack<Any>(viewStateAlias) {
                override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                    viewStateAlias.hideProgress()
                    viewStateAlias.showRemoveHelperResult()
                }
            })
        }
    }

    init {
        val interceptor: Interceptor = RemoteServiceFactory.provideInterceptor()
        // Retrofit rejects a base URL built from the protocol alone, so an empty domain is logged
        // to Crashlytics and replaced before the builder runs. The replacement is written into
        // RemoteServiceFactory and so affects every later user of it.
        if (TextUtils.isEmpty(RemoteServiceFactory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                    MalformedURLException(
                            "Empty domain in " +
                                    RemoteServiceFactory::class.java.simpleName +
                                    ", TotalApp.getDomain(): " +
                                    TotalApp.domain))
            // fall back to a default host so the client can still be built
            RemoteServiceFactory.domain = "nursery-portal.example"
        }
        val retrofit = Retrofit.Builder()
                .baseUrl(RemoteServiceFactory.protocol + RemoteServiceFactory.domain)
                .client(RemoteServiceFactory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(RemoteServiceFactory.makeGson()))
                .build()
        dataSource = retrofit.create(DiaryHelpersRemoteDataSource::class.java)
    }
}
