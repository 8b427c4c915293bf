/*
 * Requests one month of short-term plans and hands them to the view as a list of per-room models.
 * getShortTermPlanning shows progress and builds a Retrofit client from RemoteServiceFactory's
 * protocol, domain, OkHttp client and Gson. It then enqueues the planning call. On success the
 * callback hides progress, runs the body's data through ShortTermMapper and passes the list to
 * showResult. Only onSuccess is overridden here, and APICallBack is constructed with the view
 * state.
 */
package link.parent_side.short_term.overview

import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import link.parent_side.short_term.ShortTermRemoteDataSource
import link.parent_side.short_term.overview.data.ShortTermData
import link.parent_side.short_term.overview.data.ShortTermMapper
import moxy.InjectViewState
import moxy.MvpPresenter
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import java.net.MalformedURLException

@InjectViewState
class ShortTermOverviewPresenter : MvpPresenter<ShortTermOverviewContract>() {

    /**
     * Loads the short term plans of the given month.
     */
    fun getShortTermPlanning(year: Int, month: Int) {
        viewState.showProgress()
        val remoteService : RemoteServiceFactory = RemoteServiceFactory
        val interceptor = remoteService.provideInterceptor()
        // Without a domain the base URL is invalid, so report it and fall back to the default one
        if (TextUtils.isEmpty(remoteService.domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in " + remoteService.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            // RemoteServiceFactory is a shared object, so this fallback domain stays in place for
            // every later request that reads it, not just this one.
            remoteService.domain = "nursery.example"
        }
        val retroUrl: Retrofit.Builder = Retrofit.Builder().baseUrl(remoteService.protocol + remoteService.domain).client(remoteService.makeOkHttpClient(interceptor)).addConverterFactory(GsonConverterFactory.create(remoteService.makeGson()))
        val retrofit: Retrofit = retroUrl.build()
        val service: ShortTermRemoteDataSource = retrofit.create(ShortTermRemoteDataSource::class.java)
        val call: Call<BaseResponse<ShortTermData>> = service.getPlanning(year, month)
        call.enqueue(object : APICallBack<ShortTermData>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<ShortTermData>>, response: Response<BaseResponse<ShortTermData>>) {
                viewState.hideProgress()
                // A missing body or data gives the mapper null, which yields an empty list, so the
                // view still gets showResult instead of a crash.
                val shortTermResponse = ShortTermMapper(response.body()?.data).transform()
                viewState.showResult(shortTermResponse)
            }
        })
    }

}
