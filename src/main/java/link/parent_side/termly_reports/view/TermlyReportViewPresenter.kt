/*
 * Loads a termly report by id and posts a parent's feedback over Retrofit, reporting to the Moxy
 * viewState. Both calls follow the same path. Each shows progress and makes sure
 * RemoteServiceFactory.domain is set. It then builds a new Retrofit client from the factory's
 * protocol, domain, interceptor and Gson, and enqueues the request with an APICallBack that is
 * given viewState. On success each call hides progress and pushes its result. The domain fallback
 * writes to shared factory state, so it outlasts the call.
 */
package link.parent_side.termly_reports.view

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.general.LogApp
import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import link.parent_side.termly_reports.TermlyReportsRemoteDataSource
import link.parent_side.termly_reports.view.data.ParentFeedback
import link.parent_side.termly_reports.view.data.TermlyReportViewData
import link.parent_side.termly_reports.view.data.TermlyReportsViewMapper

import moxy.InjectViewState
import moxy.MvpPresenter

import okhttp3.Interceptor

import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
class TermlyReportViewPresenter : MvpPresenter<TermlyReportViewContract>() {

    fun getTermlyReportById(reportId: Long, isArchivedProgress: Boolean, stageKey: String?, typeKey: String?) {
        viewState.showProgress()
        val interceptor: Interceptor = RemoteServiceFactory.provideInterceptor()
        // Fall back to the default domain when none is configured
        if (TextUtils.isEmpty(RemoteServiceFactory.domain)) {
            // Records the problem to Crashlytics without throwing, then execution goes on to set
            // the fallback.
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException("Empty domain in ${RemoteServiceFactory.javaClass.simpleName}, TotalApp.getDomain(): ${TotalApp.getDomain()}")
            )
            // Writes to shared factory state, so later requests anywhere skip this branch.
            RemoteServiceFactory.domain = "app.example"
        }
        val remoteService: Retrofit = Retrofit.Builder()
            .baseUrl(RemoteServiceFactory.protocol + RemoteServiceFactory.domain)
            .client(RemoteServiceFactory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(RemoteServiceFactory.makeGson()))
            .build()

        val termlyReportsRemoteService: TermlyReportsRemoteDataSource = remoteService.create(TermlyReportsRemoteDataSource::class.java)

        // The fixed string "child,child.room,users" is sent with every report request. stageKey
        // and typeKey may be null and are passed as given.
        val managerCall: Call<BaseResponse<TermlyReportViewData>> = termlyReportsRemoteService.getTermlyReportById(reportId, isArchivedProgress, "child,child.room,users", stageKey, typeKey)

        managerCall.enqueue(object : APICallBack<TermlyReportViewData>(viewState) {
            // Only success is handled here. Other outcomes are left to APICallBack, which holds
            // viewState.
            override fun onSuccess(call: Call<BaseResponse<TermlyReportViewData>>, response: Response<BaseResponse<TermlyReportViewData>>) {
                viewState.hideProgress()
                LogApp.debug("TermlyReportViewPresenter", "res: ${response.body()}")
                //Мапим в модель то что будем рисовать
                val mapper = TermlyReportsViewMapper(response.body()?.data)
                val transformData = mapper.transform()

                viewState.showResult(transformData)
            }
        })
    }

    fun addFeedback(comment: ParentFeedback) {
        viewState.showProgress()
        val interceptor: Interceptor = RemoteServiceFactory.provideInterceptor()
        // Fall back to the default domain when none is configured
        if (TextUtils.isEmpty(RemoteServiceFactory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException("Empty domain in ${RemoteServiceFactory.javaClass.simpleName}, TotalApp.getDomain(): ${TotalApp.getDomain()}")
            )
            RemoteServiceFactory.domain = "app.example"
        }
        val remoteService: Retrofit = Retrofit.Builder()
            .baseUrl(RemoteServiceFactory.protocol + RemoteServiceFactory.domain)
            .client(RemoteServiceFactory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(RemoteServiceFactory.makeGson()))
            .build()

        val termlyReportsRemoteService: TermlyReportsRemoteDataSource = remoteService.create(TermlyReportsRemoteDataSource::class.java)

        // The response body is typed Any? and never read, so success alone triggers
        // showFeedbackResult.
        val managerCall: Call<BaseResponse<Any?>> = termlyReportsRemoteService.addFeedback(comment)

        managerCall.enqueue(object : APICallBack<Any?>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<Any?>>, response: Response<BaseResponse<Any?>>) {
                // Progress is hidden before the result is shown, so the view never shows both at
                // once.
                viewState.hideProgress()
                viewState.showFeedbackResult()
            }
        })
    }

}
