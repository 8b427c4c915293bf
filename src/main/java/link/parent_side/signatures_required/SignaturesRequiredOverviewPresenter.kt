/*
 * Loads the signatures a parent must give from the remote service and pushes the results to a Moxy
 * view state. Both methods show progress, build a new Retrofit service from the shared
 * RemoteServiceFactory settings and enqueue the same signatures request for the user id. On
 * success they hide progress and pass the body's data through SignaturesRequiredOverviewMapper.
 * One method renders the signature items; the other renders the children who have at least one
 * signature. Non-success paths are left to APICallBack, which receives the view state.
 */
package link.parent_side.signatures_required

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.admin_side.signatures_required.SignaturesRequiredRemoteDataSource
import link.general.LogApp
import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import link.parent_side.signatures_required.data.SignaturesRequiredOverviewData
import link.parent_side.signatures_required.data.SignaturesRequiredOverviewMapper

import moxy.InjectViewState
import moxy.MvpPresenter

import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
class SignaturesRequiredOverviewPresenter : MvpPresenter<SignaturesRequiredOverviewContract>() {

    fun getRequiredSignaturesByParentId(userId: Long) {
        viewState.showProgress()

        // The interceptor goes into makeOkHttpClient below, so every request on this service
        // passes through it.
        val interceptor = RemoteServiceFactory.provideInterceptor()
        // Report a missing domain and fall back to the default host
        if (TextUtils.isEmpty(RemoteServiceFactory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in ${RemoteServiceFactory.javaClass.simpleName}, TotalApp.getDomain(): ${TotalApp.getDomain()}"))
            // This writes to the shared factory, so later calls in either method find a domain and
            // skip this branch.
            RemoteServiceFactory.domain = "app-host.example"
        }
        // The base URL is protocol plus domain, so it must be built after the fallback above. The
        // service is rebuilt on every call and nothing is cached between requests.
        val retrofit = Retrofit.Builder()
            .baseUrl(RemoteServiceFactory.protocol + RemoteServiceFactory.domain)
            .client(RemoteServiceFactory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(RemoteServiceFactory.makeGson()))
            .build().create(SignaturesRequiredRemoteDataSource::class.java)

        val response = retrofit.getSignaturesByParentId(userId)
        // enqueue runs the request off the caller's thread and delivers the result to the
        // callback. Only onSuccess is overridden here.
        response.enqueue(object : APICallBack<SignaturesRequiredOverviewData>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<SignaturesRequiredOverviewData>>, response: Response<BaseResponse<SignaturesRequiredOverviewData>>) {
                viewState.hideProgress()
                LogApp.debug("getRequiredSignaturesByParentId", "res: ${response.body()}")
                // A missing body or null data reaches the mapper as null, and transform then
                // returns an empty list.
                val data = SignaturesRequiredOverviewMapper(response.body()?.data).transform()
                viewState.showResult(data)
            }
        })
    }

    fun getChildrenWithSignaturesByParentId(userId: Long) {
        viewState.showProgress()

        val interceptor = RemoteServiceFactory.provideInterceptor()
        // Report a missing domain and fall back to the default host
        if (TextUtils.isEmpty(RemoteServiceFactory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in ${RemoteServiceFactory.javaClass.simpleName}, TotalApp.getDomain(): ${TotalApp.getDomain()}"))
            RemoteServiceFactory.domain = "app-host.example"
        }
        val retrofit = Retrofit.Builder()
            .baseUrl(RemoteServiceFactory.protocol + RemoteServiceFactory.domain)
            .client(RemoteServiceFactory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(RemoteServiceFactory.makeGson()))
            .build().create(SignaturesRequiredRemoteDataSource::class.java)

        val response = retrofit.getSignaturesByParentId(userId)
        response.enqueue(object : APICallBack<SignaturesRequiredOverviewData>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<SignaturesRequiredOverviewData>>, response: Response<BaseResponse<SignaturesRequiredOverviewData>>) {
                viewState.hideProgress()
                LogApp.debug("getRequiredSignaturesByParentId", "res: ${response.body()}")
                // getChildrenList sets total on each returned child to that child's signature
                // count before the list reaches the view.
                val data = SignaturesRequiredOverviewMapper(response.body()?.data).getChildrenList()
                viewState.showChildrenListResult(data)
            }
        })
    }

}
