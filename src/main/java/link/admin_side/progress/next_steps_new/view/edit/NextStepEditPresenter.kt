/*
 * Loads and saves next-step data over HTTP with Retrofit and reports progress, results and errors
 * to the view through viewState. Each public method shows progress and enqueues one request; on
 * success it hides progress and passes the data field of the BaseResponse to the view. Next-step
 * requests reuse one NextStepsRemoteDataSource built at construction, while the child-progress
 * request builds its own ProgressRemoteDataSource per call. Both builders read, and may overwrite,
 * the shared RemoteServiceFactory.domain before forming the base URL.
 */
package link.admin_side.progress.next_steps_new.view.edit

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.admin_side.progress.next_steps_new.NextStepsRemoteDataSource
import link.admin_side.progress.next_steps_new.data.NextStepToSave
import link.admin_side.progress.next_steps_new.data.NextStepsEditModel
import link.admin_side.progress.progress_new.ProgressRemoteDataSource
import link.admin_side.progress.progress_new.data.ProgressManageModel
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
class NextStepEditPresenter : MvpPresenter<NextStepEditContract>() {

    /**
     * Built once in init and shared by updateNextStep and getNextStepData.
     */
    private val dataSource: NextStepsRemoteDataSource


    init {
        val interceptor: Interceptor = RemoteServiceFactory.provideInterceptor()
        // Report a missing domain and fall back to the default host
        if (TextUtils.isEmpty(RemoteServiceFactory.domain)) {
            // The exception is only recorded, not thrown, so construction goes on with the
            // fallback host.
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in "
                    + RemoteServiceFactory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            // This assignment changes the shared factory field, so later builders, including the
            // one in getChildProgressData, see a non-empty domain and skip the report.
            RemoteServiceFactory.domain = "service-host.example"
        }
        val nextStepsRemoteService: NextStepsRemoteDataSource = Retrofit.Builder()
                .baseUrl(RemoteServiceFactory.protocol + RemoteServiceFactory.domain)
                .client(RemoteServiceFactory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(RemoteServiceFactory.makeGson())).build()
                .create(NextStepsRemoteDataSource::class.java)
        dataSource = nextStepsRemoteService
    }

    fun getChildProgressData(id: Long) {
        viewState?.let {
            it.showProgress()
            val interceptor: Interceptor = RemoteServiceFactory.provideInterceptor()
            // Report a missing domain and fall back to the default host
            if (TextUtils.isEmpty(RemoteServiceFactory.domain)) {
                FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in "
                        + RemoteServiceFactory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
                RemoteServiceFactory.domain = "service-host.example"
            }
            // This local dataSource shadows the field, so the request below goes to
            // ProgressRemoteDataSource, not NextStepsRemoteDataSource.
            val dataSource: ProgressRemoteDataSource = Retrofit.Builder()
                    .baseUrl(RemoteServiceFactory.protocol + RemoteServiceFactory.domain)
                    .client(RemoteServiceFactory.makeOkHttpClient(interceptor))
                    .addConverterFactory(GsonConverterFactory.create(RemoteServiceFactory.makeGson())).build()
                    .create(ProgressRemoteDataSource::class.java)

            // The two null arguments go to getChildProgress as passed; the callback captures it,
            // the view state, so results are queued even if the view has detached.
            dataSource.getChildProgress(id, null, null).enqueue(object : APICallBack<ProgressManageModel>(it) {
                override fun onSuccess(call: Call<BaseResponse<ProgressManageModel>>?, response: Response<BaseResponse<ProgressManageModel>>?) {
                    it.hideProgress()
                    // model is null when the response, its body or its data is null, and the view
                    // receives that null.
                    val model = response?.body()?.data
                    it.onGotChildProgressData(model)
                }

                override fun onError(call: Call<BaseResponse<ProgressManageModel>>?, response: Response<BaseResponse<ProgressManageModel>>?) {
                    it.showError("")
                }
            })
        }
    }

    fun updateNextStep(stepsToSave: MutableList<NextStepToSave>) {
        viewState?.let {
            it.showProgress()
            // Only onSuccess is overridden here; any other outcome is left to APICallBack.
            dataSource.updateNextStep(stepsToSave).enqueue(object : APICallBack<Any>(it) {
                override fun onSuccess(call: Call<BaseResponse<Any>>?, response: Response<BaseResponse<Any>>?) {
                    it.hideProgress()
                    it.showUpdateResult()
                }
            })
        }
    }

    fun getNextStepData(stepId: Long?) {
        viewState?.let {
            // A null stepId does nothing: no progress is shown and no request is sent.
            if (stepId != null) {
                it.showProgress()
                dataSource.getNextStep(stepId).enqueue(object : APICallBack<NextStepsEditModel>(it) {
                    override fun onSuccess(call: Call<BaseResponse<NextStepsEditModel>>?, response: Response<BaseResponse<NextStepsEditModel>>?) {
                        it.hideProgress()
                        val model = response?.body()?.data
                        it.showNextStep(model)
                    }
                })
            }
        }
    }

}
