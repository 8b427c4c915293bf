/*
 * Loads the included-children list for the overview. showList shows progress and builds a Retrofit
 * client from the shared RemoteServiceFactory settings. It then enqueues an asynchronous request
 * whose success callback hides progress and hands the response data to the view state.
 */
package link.admin_side.children.included.overview

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.admin_side.children.ChildrenRemoteDataSource
import link.admin_side.children.included.models.IncludedObject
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
class IncludedOverviewPresenter : MvpPresenter<IncludedOverviewContract>() {

    public fun showList() {
        // This is the Moxy view-state proxy, so the calls below are queued even when no screen is
        // attached.
        val contract = getViewState()
        if (contract != null) {
            contract.showProgress()

            val remoteServiceFactory = RemoteServiceFactory
            val okHttpClient = remoteServiceFactory.provideInterceptor()

            //add retrofit
            if (TextUtils.isEmpty(remoteServiceFactory.domain)) {
                // An empty domain would leave Retrofit only the protocol as its base URL. So the
                // problem is logged to Crashlytics and a fallback is written onto the shared
                // factory, where later calls also pick it up.
                FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in " + remoteServiceFactory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
                remoteServiceFactory.domain = "childcare-portal.example"
            }

            // A new Retrofit instance and service are built on every showList call.
            val retrofit = Retrofit.Builder()
                .baseUrl(remoteServiceFactory.protocol + remoteServiceFactory.domain)
                .client(remoteServiceFactory.makeOkHttpClient(okHttpClient))
                .addConverterFactory(GsonConverterFactory.create(remoteServiceFactory.makeGson()))
                .build()

            val childrenRemoteDataSource = retrofit.create(ChildrenRemoteDataSource::class.java)

            // The callback gets the contract as well; only onSuccess is overridden here, and both
            // steps run after the response arrives.
            childrenRemoteDataSource.getIncludedChildren().enqueue(object : APICallBack<List<IncludedObject.IncludedItem>>(contract) {

                override fun onSuccess(call: Call<BaseResponse<List<IncludedObject.IncludedItem>>>, response: Response<BaseResponse<List<IncludedObject.IncludedItem>>>) {
                    contract.hideProgress()

					// A missing body yields null, which showResult accepts.
					contract.showResult(response.body()?.data)
                }

            })
        }
    }
}
