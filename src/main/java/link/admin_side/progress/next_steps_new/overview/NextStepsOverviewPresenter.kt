/*
 * Fetches the next-steps overview over the network and passes the result to the fragment through
 * the Moxy view state. The Retrofit service is built once, when the presenter is created, from
 * RemoteServiceFactory's protocol, domain, OkHttp client and Gson settings. getList shows progress
 * and starts the call. The callback hides progress and hands the response data, possibly null, to
 * showResult.
 */
package link.admin_side.progress.next_steps_new.overview

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.admin_side.progress.next_steps_new.NextStepsRemoteDataSource
import link.admin_side.progress.next_steps_new.data.NextStepsOverviewModel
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
class NextStepsOverviewPresenter : MvpPresenter<NextStepsOverviewContract>() {

    private val dataSource: NextStepsRemoteDataSource

    init {
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        // Fall back to a default domain so the base URL stays valid
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException("Empty domain in " + factory.javaClass.simpleName +
                        ", TotalApp.getDomain(): " + TotalApp.getDomain())
            )
            factory.domain = "nursery-app.example"
        }
        // This is built only once per presenter, so a domain change made afterwards does not
        // affect this data source.
        dataSource = Retrofit.Builder()
            .baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build()
            .create(NextStepsRemoteDataSource::class.java)
    }

    fun getList() {
        // If no view is attached, nothing happens: no progress is shown and no request is made.
        viewState?.let { view ->
            view.showProgress()

            dataSource.getOverviewList().enqueue(object : APICallBack<NextStepsOverviewModel>(view) {
                override fun onSuccess(call: Call<BaseResponse<NextStepsOverviewModel>>?,
                                       response: Response<BaseResponse<NextStepsOverviewModel>>?) {
                    view.hideProgress()
                    // A missing body or missing data gives null, which the fragment shows as an
                    // empty list.
                    val list = response?.body()?.data
                    view.showResult(list)
                }
            })
        }
    }
}
