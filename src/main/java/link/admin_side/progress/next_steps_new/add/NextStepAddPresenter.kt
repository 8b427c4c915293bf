/*
 * Sends new next steps to the server and reports the outcome to NextStepAddContract. The
 * constructor builds its own Retrofit client from RemoteServiceFactory's protocol, domain,
 * interceptor, OkHttp client and Gson, so the factory's settings must be ready before the
 * presenter is created. addNextStep shows progress, enqueues the request, and on success hides
 * progress and calls addNSResult.
 */
package link.admin_side.progress.next_steps_new.add

import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.net.MalformedURLException
import link.admin_side.progress.next_steps_new.NextStepsRemoteDataSource
import link.admin_side.progress.next_steps_new.data.NextStepToSave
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
class NextStepAddPresenter : MvpPresenter<NextStepAddContract>() {

    private val dataSource: NextStepsRemoteDataSource

    init {
        val factory = RemoteServiceFactory
        val interceptor = factory.provideInterceptor()
        // Fall back to a default host when no domain is configured
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + factory.javaClass.simpleName +
                        ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            // This assigns the factory's shared domain, so later users of RemoteServiceFactory see
            // the fallback too; without a host, baseUrl below would reject protocol + domain.
            factory.domain = "default-host.example"
        }
        dataSource = Retrofit.Builder()
            .baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build()
            .create(NextStepsRemoteDataSource::class.java)
    }

    fun addNextStep(stepsToSave: List<NextStepToSave>) {
        viewState?.let { vs ->
            vs.showProgress()
            // The request runs asynchronously via enqueue; APICallBack is given the view state,
            // and only the success path is overridden here.
            dataSource.addNextStep(stepsToSave)
                .enqueue(object : APICallBack<Any>(vs) {
                    override fun onSuccess(
                        call: Call<BaseResponse<Any>>,
                        response: Response<BaseResponse<Any>>
                    ) {
                        vs.hideProgress()
                        vs.addNSResult()
                    }
                })
        }
    }
}
