/*
 * Loads a waiting child's details and a profile list, and reports them through the Moxy view
 * state. The init block builds a Retrofit client from RemoteServiceFactory and creates dataSource
 * before any request can run. Each request shows progress and enqueues an asynchronous call. On
 * success it hides progress and passes the body's fields on.
 */
package link.admin_side.children.waiting.view

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.admin_side.children.waiting.WaitingChildrenRemoteDataSource
import link.admin_side.manage.profilesection.data.Profile
import link.general.TotalApp
import link.general.models.BaseChild
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import link.parent_side.children.ChildViewItems

import moxy.InjectViewState
import moxy.MvpPresenter

import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
class WaitingViewChildPresenter : MvpPresenter<WaitingViewChildContract?>() {
    /**
     * Assigned once in init and used by both request methods.
     */
    val dataSource: WaitingChildrenRemoteDataSource

    fun viewWaitingChild(id: Long?) {
        val viewState = viewState ?: return
        viewState.showProgress()

        if(id!= null) {
            // The callback is given the view state, so any handling outside onSuccess is left to
            // APICallBack.
            dataSource.viewWaitingChild(id).enqueue(object : APICallBack<List<ChildViewItems.ProfileItem>>(viewState) {
                override fun onSuccess(call: Call<BaseResponse<List<ChildViewItems.ProfileItem>>>, response: Response<BaseResponse<List<ChildViewItems.ProfileItem>>>) {
                    viewState.hideProgress()
                    val baseResponse = response.body()

                    // The child, parents and profile list all come from one response body, and a
                    // null body shows the generic "Error" message instead.
                    if(baseResponse != null) {
                        viewState.showWaitingChildResult(baseResponse.child, baseResponse.parents, baseResponse.data)

                    }else {
                        viewState.showError("Error")
                    }
                }
            })

        }
    }

    fun getProfileList(){
        val viewState = viewState ?: return
        viewState.showProgress()

            // Unlike viewWaitingChild, this method has no null-body branch, so a null body passes
            // null to showProfileSuccess.
            dataSource.getProfiles(0).enqueue(object : APICallBack<List<Profile>>(viewState) {
                override fun onSuccess(call: Call<BaseResponse<List<Profile>>>, response: Response<BaseResponse<List<Profile>>>) {
                    viewState.hideProgress()
                    viewState.showProfileSuccess(response.body()?.data)
                }
            })

    }

    init {
        val serviceFactory: RemoteServiceFactory = RemoteServiceFactory
        val interceptor = serviceFactory.provideInterceptor()
        // An empty domain is reported to Crashlytics along with TotalApp.getDomain(). It is then
        // replaced with a fixed host so the base URL can still be built.
        if (TextUtils.isEmpty(serviceFactory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + serviceFactory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            serviceFactory.domain = "nursery-portal.example"
        }
        // The base URL joins the factory's protocol and domain, and the HTTP client and Gson
        // instance also come from the factory.
        val retrofit = Retrofit.Builder()
            .baseUrl(serviceFactory.protocol + serviceFactory.domain)
            .client(serviceFactory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(serviceFactory.makeGson()))
            .build()

        dataSource = retrofit.create(WaitingChildrenRemoteDataSource::class.java)
    }
}
