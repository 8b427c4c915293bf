/*
 * Builds a Retrofit client for the parent remote API once, when the presenter is created, and uses
 * it to load the authorized list and to delete an authorized person. Both requests follow the same
 * path. They show progress on the Moxy view-state proxy, enqueue the call, and on success hide
 * progress and push the result. Because the calls go through the proxy, a view that attaches later
 * still receives them.
 */
package link.admin_side.parent.auth.overview

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.admin_side.parent.ParentRemoteDataSource
import link.admin_side.parent.auth.data.AuthChildrenItems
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

/**
 * @suppress
 */
@InjectViewState
class AuthChildrenOverviewPresenter : MvpPresenter<AuthChildrenOverviewView>() {

    val dataSource: ParentRemoteDataSource

    /**
     * The factory is a shared object. When its domain is empty, a non-fatal MalformedURLException
     * is recorded to Crashlytics, and a fallback domain is written back onto the factory itself.
     * Every later user of the factory then sees that fallback domain too.
     */
    init {
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in "
                    + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            // Fall back to the default host when no domain is configured
            factory.domain = "nursery-portal.example"
        }
        // The base URL is a plain concatenation of protocol and domain, so any separator between
        // them must already be part of the protocol value.
        dataSource = Retrofit.Builder().baseUrl(factory.protocol + factory.domain)
                .client(factory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(factory.makeGson())).build()
                .create(ParentRemoteDataSource::class.java)
    }

    /**
     * Only onSuccess is overridden here. Any other outcome is left to APICallBack, which receives
     * the same view state.
     */
    fun getAuthOverview() {
        if (viewState == null) return
        val view = viewState

        view.showProgress()
        dataSource.getAuthorizedList().enqueue(
                object : APICallBack<List<AuthChildrenItems.AuthChildrenItem>>(viewState) {
                    override fun onSuccess(call: Call<BaseResponse<List<AuthChildrenItems.AuthChildrenItem>>>, response: Response<BaseResponse<List<AuthChildrenItems.AuthChildrenItem>>>) {
                        view.hideProgress()
                        // A null list reaches the view when the body or its data is absent; the
                        // view method accepts a nullable list.
                        view.showAuthListResult(response.body()?.data)
                    }
                }
        )
    }

    /**
     * A null id returns before progress is shown, so no request is made and the view gets no
     * callback.
     */
    fun deleteAuthItem(id: String?) {
        if (viewState == null || id == null) return
        val view = viewState

        view.showProgress()
        dataSource.deleteAuthorizedPerson(id).enqueue(
                object : APICallBack<Any>(viewState) {
                    override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                        view.hideProgress()
                        view.showRemoveAuthResult()
                    }
                }
        )
    }

}
