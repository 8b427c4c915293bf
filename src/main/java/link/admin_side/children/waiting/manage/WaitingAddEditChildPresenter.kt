/*
 * Drives the add and edit screen for a waiting child. It builds its own Retrofit client for
 * WaitingChildrenRemoteDataSource at construction. Each public method then shows progress and
 * enqueues one request; on success it hides progress and passes the parsed body to one view
 * method. Calls go through viewState, so results are recorded even if no screen is attached. Only
 * the success paths are written here; failures are left to APICallBack, which is given the view
 * state.
 */
package link.admin_side.children.waiting.manage

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.admin_side.children.overview.data.ChildrenOverviewResponse
import link.admin_side.children.waiting.WaitingChildrenRemoteDataSource
import link.admin_side.manage.profilesection.data.Profile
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
class WaitingAddEditChildPresenter : BasePresenter<WaitingAddEditChildContract>() {
    val dataSource: WaitingChildrenRemoteDataSource

    init {
        // RemoteServiceFactory is used as an object, so writing its domain below changes it for
        // every later user of the factory, not just this presenter.
        val factory = RemoteServiceFactory
        val interceptor = factory.provideInterceptor()
        // Report a missing domain and fall back to the default host
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance()
                    .recordException(MalformedURLException("Empty domain in "
                            + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            factory.domain = "childcare-portal.example"
        }
        // The base URL is protocol concatenated with domain, and each endpoint's query-string path
        // is resolved against it; the client and Gson come from the same factory.
        dataSource = Retrofit.Builder().baseUrl(factory.protocol + factory.domain)
                .client(factory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(factory.makeGson())).build()
                .create(WaitingChildrenRemoteDataSource::class.java)
    }

    /**
     * A null id sends no request, so no progress is shown for it.
     */
    fun getWaitingChild(id: Long?) {
        val contract = viewState ?: return
        id?.let {
            contract.showProgress()
            // The callback captures contract, so the result goes to the view state even if the
            // screen detached while the request ran.
            dataSource.getWaitingChild(id).enqueue(object : APICallBack<List<Profile>>(contract) {
                override fun onSuccess(call: Call<BaseResponse<List<Profile>>>,
                                       response: Response<BaseResponse<List<Profile>>>) {
                    // Progress is hidden before the body is checked, so it is dropped on both
                    // branches.
                    contract.hideProgress()
                    response.body()?.let {
                        // Child and parents come from the BaseResponse wrapper itself, while the
                        // profile list is its data.
                        contract.showWaitingChildResult(it.child, it.parents, it.data)
                    } ?: run {
                        // A successful call with no parsed body shows the fixed text Error.
                        contract.showError("Error")
                    }
                }
            })
        }

    }

    fun getProfileList() {
        val contract = viewState ?: return

        contract.showProgress()
        // Always asks for limitstart 0 and requests no later pages.
        dataSource.getProfiles(0).enqueue(object : APICallBack<List<Profile>>(contract) {
            override fun onSuccess(call: Call<BaseResponse<List<Profile>>>, response: Response<BaseResponse<List<Profile>>>) {
                contract.hideProgress()
                val result = response.body()
                // A missing body passes null to the view instead of an error.
                contract.showProfileSuccess(result?.data)
            }
        })

    }

    fun checkAccessChild() {
        val contract = viewState ?: return
        contract.showProgress()
        dataSource.getChildStatistics().enqueue(object : APICallBack<ChildrenOverviewResponse>(contract) {
            override fun onSuccess(call: Call<BaseResponse<ChildrenOverviewResponse>>,
                                   response: Response<BaseResponse<ChildrenOverviewResponse>>) {
                contract.hideProgress()
                val result = response.body()
                // The statistics data goes straight to the view; a missing body gives null.
                contract.showAccessChildSuccess(result?.data)
            }
        })

    }

    fun addWaitingChild(values: HashMap<String, String>) {
        val contract = viewState ?: return
        contract.showProgress()
        // The map is sent as form fields; the response body is ignored and any success counts as
        // saved.
        dataSource.addWaitingChild(values).enqueue(object : APICallBack<Any?>(contract) {
            override fun onSuccess(call: Call<BaseResponse<Any?>>,
                                   response: Response<BaseResponse<Any?>>) {
                contract.hideProgress()
                contract.showSaveChildSuccess()
            }
        })

    }

    fun editWaitingChild(values: HashMap<String, String>) {
        val contract = viewState ?: return
        contract.showProgress()
        // Same flow as addWaitingChild against the edit task, ending in the same
        // showSaveChildSuccess call.
        dataSource.editWaitingChild(values).enqueue(object : APICallBack<Any?>(contract) {
            override fun onSuccess(call: Call<BaseResponse<Any?>>,
                                   response: Response<BaseResponse<Any?>>) {
                contract.hideProgress()
                contract.showSaveChildSuccess()
            }
        })

    }


}
