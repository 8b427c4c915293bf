/*
 * Drives the next-step completion screen: it loads a child's progress data, loads one next step,
 * and sends completed steps back, reporting each step to the view state. The constructor builds a
 * Retrofit client for NextStepsRemoteDataSource once, while getChildProgressData builds another
 * client for ProgressRemoteDataSource on every call. Each request shows progress first, and its
 * success callback hides progress and then passes the response data, possibly null, to the view.
 * Callbacks extend APICallBack, which is given the view.
 */
package link.admin_side.progress.next_steps_new.view.complete

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.admin_side.progress.next_steps_new.NextStepsRemoteDataSource
import link.admin_side.progress.next_steps_new.data.NextStepsEditModel
import link.admin_side.progress.progress_new.ProgressRemoteDataSource
import link.admin_side.progress.progress_new.data.ProgressManageModel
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

/**
 * Lets Moxy attach the view state supplied by NextStepCompletePresenter$$ViewStateProvider.
 */
@InjectViewState
class NextStepCompletePresenter: MvpPresenter<NextStepCompleteContract>() {

    /**
     * Created once in init and shared by completeNextSteps and getNextStepData.
     */
    private val dataSource: NextStepsRemoteDataSource

    init {
        val retrofitService = RemoteServiceFactory
        val clientInterceptor = retrofitService.provideInterceptor()
        // When the shared factory has no domain, the problem is reported to Crashlytics and a
        // fallback domain is written into the factory itself, so clients built from it afterwards
        // also use that fallback.
        if (TextUtils.isEmpty(retrofitService.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException("Empty domain in " + retrofitService.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain())
            )
            retrofitService.domain = "childcare-portal.example"
        }
        // The base URL is the factory's protocol followed by its domain, and responses are parsed
        // with the factory's Gson setup.
        val retrofit = Retrofit.Builder()
            .baseUrl(retrofitService.protocol + retrofitService.domain)
            .client(retrofitService.makeOkHttpClient(clientInterceptor))
            .addConverterFactory(GsonConverterFactory.create(retrofitService.makeGson()))
            .build()
        dataSource = retrofit.create(NextStepsRemoteDataSource::class.java)
    }

    fun getChildProgressData(id: Long) {
        // The request runs only when viewState is non-null; otherwise nothing is sent and progress
        // is not shown.
        viewState?.let { view ->
            view.showProgress()
            // Builds a fresh client on each call, with the same domain fallback as init, to reach
            // ProgressRemoteDataSource.
            val retrofitService = RemoteServiceFactory
            val clientInterceptor = retrofitService.provideInterceptor()
            if (TextUtils.isEmpty(retrofitService.domain)) {
                FirebaseCrashlytics.getInstance().recordException(
                    MalformedURLException("Empty domain in " + retrofitService.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain())
                )
                retrofitService.domain = "childcare-portal.example"
            }
            val retrofit = Retrofit.Builder()
                .baseUrl(retrofitService.protocol + retrofitService.domain)
                .client(retrofitService.makeOkHttpClient(clientInterceptor))
                .addConverterFactory(GsonConverterFactory.create(retrofitService.makeGson()))
                .build()

            val progressDataSource = retrofit.create(ProgressRemoteDataSource::class.java)

            // Only the child id is supplied; the other two arguments are passed as null.
            progressDataSource.getChildProgress(id, null, null)
                .enqueue(object : APICallBack<ProgressManageModel>(view) {
                    public override fun onSuccess(
                        call: Call<BaseResponse<ProgressManageModel>>?,
                        response: Response<BaseResponse<ProgressManageModel>>?
                    ) {
                        // Progress is hidden before the data is handed over; result is null if the
                        // response, its body or its data is null.
                        view.hideProgress()
                        val result = response?.body()?.data
                        view.onGotChildProgressData(result)
                    }

                    override fun onError(
                        call: Call<BaseResponse<ProgressManageModel>>,
                        response: Response<BaseResponse<ProgressManageModel>>
                    ) {
                        // The view receives an empty message, and hideProgress is not called in
                        // this override.
                        view.showError("")
                    }
                })
        }
    }

    fun completeNextSteps(steps: List<EditableNextStepItem>) {
        viewState?.let { view ->
            view.showProgress()

            // Sends the whole list in one request; only success is overridden here, so other
            // outcomes are handled by APICallBack.
            dataSource.completeNextSteps(steps)
                .enqueue(object : APICallBack<Any>(view) {
                    public override fun onSuccess(
                        call: Call<BaseResponse<Any>>?,
                        response: Response<BaseResponse<Any>>?
                    ) {
                        view.hideProgress()
                        // The response body is not read; success alone triggers
                        // showCompleteResult.
                        view.showCompleteResult()
                    }
                })
        }
    }

    fun getNextStepData(id: Long) {
        viewState?.let { view ->
            view.showProgress()

            // Loads the single next step by id through the shared data source.
            dataSource.getNextStep(id)
                .enqueue(object : APICallBack<NextStepsEditModel>(view) {
                    public override fun onSuccess(
                        call: Call<BaseResponse<NextStepsEditModel>>?,
                        response: Response<BaseResponse<NextStepsEditModel>>?
                    ) {
                        view.hideProgress()
                        // May be null, and showNextStep accepts null.
                        val result = response?.body()?.data
                        view.showNextStep(result)
                    }
                })
        }
    }
}
