/*
 * Loads, removes and adds a child's pending next steps over HTTP and reports each outcome to the
 * view through Moxy's view state. The constructor builds one Retrofit data source from the shared
 * RemoteServiceFactory, and all three public methods reuse it. Each method shows progress,
 * enqueues a single call, and on success hides progress before sending the result callback.
 * Nothing is cached here, so after a remove or add the view must request the list again to see
 * current data.
 */
package link.admin_side.progress.next_steps_new.pending

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.admin_side.progress.next_steps_new.NextStepsRemoteDataSource
import link.admin_side.progress.next_steps_new.data.NextStepPendingModel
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
class NextStepParentPendingPresenter : MvpPresenter<NextStepParentPendingContract>() {
    /**
     * Set once in init, so the base URL is fixed when the presenter is built; a later change to
     * the factory's domain does not reach this presenter.
     */
    private val dataSource: NextStepsRemoteDataSource

    init {
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        // Report a missing domain and fall back to the default host
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException("Empty domain in ${factory.javaClass.simpleName}, TotalApp.getDomain(): ${TotalApp.getDomain()}")
            )
            // This assignment writes to the shared factory, so any code that reads its domain
            // afterwards gets this host as well.
            factory.domain = "childcare-portal.example"
        }
        dataSource = Retrofit.Builder().baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build()
            .create(NextStepsRemoteDataSource::class.java)
    }

    fun getPendingNextSteps(childId: Long?) {
        val viewState = viewState ?: return
        // A null child id returns before progress is shown, so the view gets no callback at all.
        if (childId == null) return
        viewState.showProgress()
        dataSource.getPendingNextSteps(childId).enqueue(object : APICallBack<NextStepPendingModel>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<NextStepPendingModel>>?, response: Response<BaseResponse<NextStepPendingModel>>?) {
                // Only the success path is overridden here; any other outcome is left to
                // APICallBack, which is given the view state.
                viewState.hideProgress()
                // A response with no body or no data field reaches the view as null rather than
                // being filtered out.
                viewState.onGotPendingNextSteps(response?.body()?.data)
            }
        })
    }

    fun removePending(ids: List<Long>) {
        val viewState = viewState ?: return
        viewState.showProgress()
        dataSource.deletePendingNextSteps(ids).enqueue(object : APICallBack<Any>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<Any>>?, response: Response<BaseResponse<Any>>?) {
                viewState.hideProgress()
                viewState.onPendingRemoved()
            }
        })
    }

    fun addPending(steps: List<NextStepPendingModel.NextStepsPending>) {
        val viewState = viewState ?: return
        viewState.showProgress()
        dataSource.addPendingNextSteps(steps).enqueue(object : APICallBack<Any>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<Any>>?, response: Response<BaseResponse<Any>>?) {
                viewState.hideProgress()
                viewState.onPendingAdded()
            }
        })
    }
}
