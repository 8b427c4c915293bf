/*
 * Drives the waiting-children overview: on creation it builds a Retrofit client for
 * WaitingChildrenRemoteDataSource from the shared RemoteServiceFactory settings, and each public
 * action shows progress on the view state and queues one request. The reply goes to a callback
 * class, which hides progress and reports the outcome back through the same view state. Requests
 * run asynchronously through enqueue, so several actions can be in flight at once.
 */
package link.admin_side.children.waiting.overview

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.admin_side.children.waiting.WaitingChildrenRemoteDataSource
import link.general.TotalApp
import link.general.network.RemoteServiceFactory

import moxy.InjectViewState
import moxy.MvpPresenter

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
class WaitingChildPresenter : MvpPresenter<WaitingChildContract>() {
    val dataSource: WaitingChildrenRemoteDataSource

    init {
        val factory = RemoteServiceFactory
        val interceptor = factory.provideInterceptor()
        // Report a missing domain and fall back to the default one
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance()
                .recordException(MalformedURLException("Empty domain in "
                        + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            // This writes to the shared factory object, so later users of RemoteServiceFactory
            // also see the fallback domain.
            factory.domain = "nursery-portal.example"
        }
        // The base URL is the protocol string followed directly by the domain, which by now is
        // never empty.
        dataSource = Retrofit.Builder().baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson())).build()
            .create(WaitingChildrenRemoteDataSource::class.java)
    }

    fun getWaitingOverview() {
        val view = viewState
        if (view != null) {
            view.showProgress()
            dataSource.getWaitingChildren()
                .enqueue(WaitingOverviewCallback(view))
        }
    }

    fun moveChild(id: String?) {
        val view = viewState
        if (view != null) {
            view.showProgress()
            // A null id sends no request, so no callback runs.
            id?.let {
                dataSource.moveToActive(id)
                    .enqueue(MoveChildCallback(view))
            }
        }
    }

    fun deleteItem(id: String?) {
        val view = viewState
        if (view != null) {
            view.showProgress()
            id?.let {
                dataSource.deleteItem(id)
                    .enqueue(DeleteItemCallback(view))
            }
        }
    }

}
