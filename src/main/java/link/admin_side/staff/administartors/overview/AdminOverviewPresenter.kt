/*
 * Deletes an administrator through a Retrofit service built for each call, reporting progress and
 * the result to the view. The presenter shows progress, makes sure the shared factory has a
 * domain, builds a client from the factory's protocol, domain, OkHttp client and Gson, then
 * enqueues the delete call. On success the callback hides progress and passes the same id to
 * deleteAdmin.
 */
package link.admin_side.staff.administartors.overview

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.loopj.android.http.AsyncHttpClient

import java.net.MalformedURLException

import link.admin_side.staff.AdministratorsRemoteDataSource
import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import link.general.ui.mvp.BasePresenter

import moxy.InjectViewState

import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
class AdminOverviewPresenter(private val asyncHttpClient: AsyncHttpClient): BasePresenter<AdminOverviewContract>() {

    fun deleteAdministrator(id: String?) {
        val view = viewState
        // With no view or a null id nothing happens, not even the progress indicator.
        if(view != null && id != null) {
            view.showProgress()
            val factory = RemoteServiceFactory
            val interceptor = factory.provideInterceptor()
            // Fall back to the default domain when none is configured
            if (TextUtils.isEmpty(factory.domain)) {
                FirebaseCrashlytics.getInstance()
                    .recordException(
                        MalformedURLException(
                            "Empty domain in " + factory.javaClass.getSimpleName()
                                    + ", TotalApp.getDomain(): " + TotalApp.domain
                        )
                    )
                // The fallback is written into the shared factory, so later calls reuse it and
                // skip the Crashlytics report.
                factory.domain = "nursery-portal.example"
            }
            // The base URL is protocol and domain concatenated with nothing between them.
            val client =
                Retrofit.Builder().baseUrl(factory.protocol + factory.domain)
                    .client(factory.makeOkHttpClient(interceptor))
                    .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
                    .build()
            val service = client.create(AdministratorsRemoteDataSource::class.java)
            service.deleteAdministrator(id).enqueue(object: APICallBack<Any>(view) {
                override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                    view.hideProgress()
                    // deleteAdmin runs once and is not replayed when a view reattaches.
                    view.deleteAdmin(id)
                }
            })
        }
    }
}
