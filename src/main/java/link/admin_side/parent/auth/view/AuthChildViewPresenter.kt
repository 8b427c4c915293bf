/*
 * Loads one authorized child's details for the view. Construction builds a Retrofit client from
 * the shared RemoteServiceFactory settings. viewAuthChild then sends the request, showing progress
 * first and, on success, hiding it and passing the response's data and child to the view state.
 */
package link.admin_side.parent.auth.view

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.admin_side.parent.ParentRemoteDataSource
import link.admin_side.parent.auth.data.AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner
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
class AuthChildViewPresenter : MvpPresenter<AuthChildViewContract>() {

    val dataSource: ParentRemoteDataSource

    init {
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        // Report a missing domain and fall back to the default host
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException("Empty domain in " + factory.javaClass.simpleName
                        + ", TotalApp.getDomain(): " + TotalApp.getDomain())
            )
            factory.domain = "childcare-app.example"
        }
        // The base URL joins protocol and domain after the fallback above, so an empty domain is
        // replaced before it is used.
        dataSource = Retrofit.Builder()
            .baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build()
            .create(ParentRemoteDataSource::class.java)
    }

    fun viewAuthChild(id: String?) {
        // viewState is the queueing view state, so the calls below are kept for replay even with
        // no view attached.
        val view = viewState
        // A null id or view returns before progress is shown, so nothing is requested.
        id ?: return
        view ?: return

        view.showProgress()
        dataSource.viewAuthChild(id)
            .enqueue(object : APICallBack<AuthChildInner>(viewState) {
                override fun onSuccess(call: Call<BaseResponse<AuthChildInner>>,
                                       response: Response<BaseResponse<AuthChildInner>>) {
                    // Progress is hidden before the result is delivered; with no response body,
                    // both arguments arrive as null.
                    view.hideProgress()
                    view.onViewAuthResult(response.body()?.data, response.body()?.child)
                }
            })
    }

}
