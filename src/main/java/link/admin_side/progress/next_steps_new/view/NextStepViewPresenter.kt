/*
 * Fetches a child's next steps and deletes next steps by id over HTTP, reporting to
 * NextStepViewContract views through the view state. Construction builds a Retrofit data source
 * from the shared RemoteServiceFactory. If the factory's domain is empty, it first reports that to
 * Crashlytics and falls back to a fixed host. Each call shows progress and enqueues the request;
 * on success it hides progress before the result callback, so the view sees the hide before the
 * data.
 */
package link.admin_side.progress.next_steps_new.view

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.admin_side.progress.next_steps_new.NextStepsRemoteDataSource
import link.admin_side.progress.next_steps_new.data.NextStepsViewModel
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
class NextStepViewPresenter : MvpPresenter<NextStepViewContract>() {
    private val dataSource: NextStepsRemoteDataSource

    init {
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        // Report a missing domain and fall back to the default host
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException("Empty domain in ${factory.javaClass.simpleName}, TotalApp.getDomain(): ${TotalApp.getDomain()}")
            )
            // Writes the fallback into the shared factory, so any code that reads its domain
            // afterwards gets this host too.
            factory.domain = "childcare-portal.example"
        }
        dataSource = Retrofit.Builder().baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build()
            .create(NextStepsRemoteDataSource::class.java)
    }

    fun getDataByChildId(childId: String?) {
        val viewState = viewState ?: return
        // Unlike deleteStep, a null child id returns before progress is shown, and no callback
        // reaches the view.
        if (childId == null) return
        viewState.showProgress()
        dataSource.getNextStepsByChildId(childId).enqueue(object : APICallBack<NextStepsViewModel>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<NextStepsViewModel>>?, response: Response<BaseResponse<NextStepsViewModel>>?) {
                viewState.hideProgress()
                // A response with no body or no data field is sent to the view as null.
                viewState.showDataResult(response?.body()?.data)
            }
        })
    }

    fun deleteStep(ids: List<Long>) {
        val viewState = viewState ?: return
        viewState.showProgress()
        // The ids list is sent as given, and an empty list is not checked here.
        dataSource.deleteNextSteps(ids).enqueue(object : APICallBack<Any>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<Any>>?, response: Response<BaseResponse<Any>>?) {
                viewState.hideProgress()
                viewState.showDeleteResult()
            }
        })
    }
}
