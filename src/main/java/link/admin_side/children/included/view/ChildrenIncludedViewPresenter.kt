/*
 * Sends one child's update to the server and reports progress and success through the view state.
 * changeIncluded shows progress, wraps the update in a map keyed by the child id, builds a
 * Retrofit client for ChildrenRemoteDataSource from RemoteServiceFactory settings and enqueues
 * updateChildren. The APICallBack success handler then hides progress and signals
 * showResultChanged.
 */
package link.admin_side.children.included.view

import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.net.MalformedURLException
import link.admin_side.children.ChildrenRemoteDataSource
import link.admin_side.children.included.models.ChildToUpdate
import link.admin_side.children.included.models.IncludedChildUpdate
import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import moxy.MvpPresenter
import okhttp3.Interceptor
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class ChildrenIncludedViewPresenter : MvpPresenter<ChildrenIncludedViewContract>() {


    fun changeIncluded(childUpdate: ChildToUpdate, childId: String) {
        viewState?.also {
            it.showProgress()
            val requestMap = HashMap<String, ChildToUpdate>()
            // Because the map is keyed by childId, the request body carries exactly one entry, for
            // example childId mapped to childUpdate.
            requestMap[childId] = childUpdate


            val interceptor: Interceptor = RemoteServiceFactory.provideInterceptor()
            // An empty domain would leave only the protocol as the base URL, which Retrofit
            // rejects. The problem is logged to Crashlytics together with TotalApp's domain before
            // the fallback is applied.
            if (TextUtils.isEmpty(RemoteServiceFactory.domain)) {
                FirebaseCrashlytics.getInstance().recordException(
                    MalformedURLException(
                        "Empty domain in " + RemoteServiceFactory.javaClass.simpleName +
                                ", TotalApp.getDomain(): " + TotalApp.getDomain()
                    )
                )
                // Fall back to the default domain so the base URL stays valid
                RemoteServiceFactory.domain = "nurseryhub.example"
            }
            // A new Retrofit instance and OkHttp client are built on every call. This comes after
            // the domain check so the base URL uses the corrected domain.
            val childrenRemoteDataSource = Retrofit.Builder()
                .baseUrl(RemoteServiceFactory.protocol + RemoteServiceFactory.domain)
                .client(RemoteServiceFactory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(RemoteServiceFactory.makeGson()))
                .build()
                .create(ChildrenRemoteDataSource::class.java)

            childrenRemoteDataSource.updateChildren(
                IncludedChildUpdate(
                    requestMap
                )
            ).enqueue(object :
                APICallBack<Any>(it) {
                // Runs only on success. It hides progress and then signals the change, both
                // through the view state, so a detached view still receives them when it
                // reattaches.
                override fun onSuccess(
                    call: Call<BaseResponse<Any>>,
                    response: Response<BaseResponse<Any>>
                ) {
                    it.hideProgress()
                    it.showResultChanged()
                }
            })
        }
    }
}
