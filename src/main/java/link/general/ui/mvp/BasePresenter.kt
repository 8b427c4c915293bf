/*
 * Builds one Retrofit data source per presenter from the shared RemoteServiceFactory settings,
 * then uses it to load children, admins, administrators and rooms for the attached view.
 * Construction must find the factory's protocol and domain set; an empty domain is reported to
 * Crashlytics and replaced before the base URL is built. Each fetch method works only when a view
 * state exists, optionally shows progress, enqueues an asynchronous call, and on success hides
 * progress and hands the parsed body to a view callback.
 */
package link.general.ui.mvp

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.admin_side.children.data.Children
import link.general.TotalApp
import link.general.models.Admin
import link.general.models.BaseResponse
import link.general.models.BaseRoom
import link.general.network.APICallBack
import link.general.network.BaseRemoteDataSource
import link.general.network.RemoteServiceFactory
import link.general.ui.interfaces.BaseContract

import moxy.InjectViewState
import moxy.MvpPresenter

import okhttp3.Interceptor

import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
open class BasePresenter<T : BaseContract> : MvpPresenter<T>() {

    /**
     * Assigned once in init; the cast fixes the generic argument to Any, and is unchecked because
     * generic types are erased at runtime.
     */
    val baseDataSource: BaseRemoteDataSource<Any>

    init {
        // Referenced without a constructor call, so it is a single shared object, and any change
        // to its fields is seen by every later presenter.
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        // Fall back to the default domain when none is configured
        if (TextUtils.isEmpty(factory.domain)) {
            // Recorded as a non-fatal exception rather than thrown, so the presenter is still
            // constructed.
            FirebaseCrashlytics.getInstance().recordException(
                    MalformedURLException("Empty domain in " + factory.javaClass.simpleName
                            + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            // The write stays on the shared factory, so later presenters find a non-empty domain
            // and skip this branch.
            factory.domain = "default-domain.example"
        }
        @Suppress("UNCHECKED_CAST")
        baseDataSource = Retrofit.Builder().baseUrl(factory.protocol + factory.domain)
                .client(factory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(factory.makeGson())).build()
                .create(BaseRemoteDataSource::class.java) as BaseRemoteDataSource<Any>
    }

    fun getChildrenList() {
        // With no view state, no request is sent and no progress is shown.
        getViewState()?.let { viewState ->
            viewState.showProgress()
            baseDataSource.getChildren().enqueue(object : APICallBack<Any>(viewState) {
                override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                    viewState.hideProgress()
                    // Each list is null when the body or its group is missing, and the three
                    // arrive in the order active, archived, deleted.
                    viewState.onGotChildren(
                            response.body()?.activeChildren?.childList,
                            response.body()?.archiveChildren?.childList,
                            response.body()?.deletedChildren?.childList)
                }
            })
        }
    }

    /**
     * Loads admins without a progress indicator.
     */
    fun getAdmins() {
        getAdmins(false)
    }

    /**
     * Both null and false mean no progress; only true both shows and later hides the indicator.
     */
    fun getAdmins(needShowProgress: Boolean?) {
        getViewState()?.let { viewState ->
            if (needShowProgress == true) {
                viewState.showProgress()
            }
            baseDataSource.getAdmins().enqueue(object : APICallBack<List<Admin>>(viewState) {
                override fun onSuccess(call: Call<BaseResponse<List<Admin>>>, response: Response<BaseResponse<List<Admin>>>) {
                    if (needShowProgress == true) {
                        viewState.hideProgress()
                    }

                    // sortedBy places null names, or null items, before any names; for example
                    // null, "Anna", "Ben".
                    viewState.showAdminsResult(
                            response.body()?.data?.sortedBy { it?.firstName })
                }
            })
        }
    }

    /**
     * Unlike getAdmins, this overload shows progress by default.
     */
    fun getAdministrators() {
        getAdministrators(true)
    }

    fun getAdministrators(needShowProgress: Boolean?) {
        getViewState()?.let { viewState ->
            if (needShowProgress == true) {
                viewState.showProgress()
            }
            // A different endpoint, but the result reaches the view through the same
            // showAdminsResult callback.
            baseDataSource.getAdministratorsList().enqueue(object : APICallBack<List<Admin>>(viewState) {
                override fun onSuccess(call: Call<BaseResponse<List<Admin>>>, response: Response<BaseResponse<List<Admin>>>) {
                    if (needShowProgress == true) {
                        viewState.hideProgress()
                    }

                    viewState.showAdminsResult(
                            response.body()?.data?.sortedBy { it?.firstName })
                }
            })
        }
    }

    fun getRooms() {
        getViewState()?.let { viewState ->
            viewState.showProgress()
            baseDataSource.getRooms().enqueue(object : APICallBack<List<BaseRoom>>(getViewState()) {
                override fun onSuccess(call: Call<BaseResponse<List<BaseRoom>>>, response: Response<BaseResponse<List<BaseRoom>>>) {
                    viewState.hideProgress()
                    // The room list is passed unsorted and is null when the body is missing.
                    viewState.showRoomsResult(response.body()?.data)
                }
            })
        }
    }
}
