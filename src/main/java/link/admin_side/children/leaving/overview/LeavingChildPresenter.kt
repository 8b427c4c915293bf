/*
 * Drives the departed-children screens: each public method shows progress on the attached view,
 * sends one request through a Retrofit service built in the constructor, then hides progress and
 * reports back. The constructor must build that service before any call, and it reads and may
 * change the domain held by the shared RemoteServiceFactory. The methods cover listing, viewing,
 * adding, editing and deleting departure records, and saving one of three signatures. Requests run
 * asynchronously, so results reach the view later through its onComplete, onSigned or showError
 * callbacks.
 */
package link.admin_side.children.leaving.overview

import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.net.MalformedURLException
import link.admin_side.children.leaving.LeavingChildrenRemoteDataSource
import link.admin_side.children.leaving.manage.DepartedChildSignEntity
import link.admin_side.children.leaving.overview.models.LeavingChildrenItems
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
class LeavingChildPresenter : BasePresenter<LeavingChildContract>() {
    /**
     * Built once per presenter in init, so every request method below shares this service and its
     * HTTP client.
     */
    val dataSource: LeavingChildrenRemoteDataSource

    init {
        val factory = RemoteServiceFactory
        val interceptor = factory.provideInterceptor()
        // Fall back to a default host when no domain has been configured
        if (TextUtils.isEmpty(factory.domain)) {
            // The empty domain is recorded as a non-fatal exception, together with the app-level
            // domain, so the missing configuration shows up in crash reports while the screen
            // keeps working.
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + factory.javaClass.simpleName +
                        ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            // This write goes to the shared factory, so any later code that reads factory.domain
            // also sees the fallback host.
            factory.domain = "service.example"
        }
        dataSource = Retrofit.Builder().baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson())).build()
            .create(LeavingChildrenRemoteDataSource::class.java)
    }

    fun getDepartedOverview() {
        // With no view attached, nothing happens and no request is sent.
        viewState?.let { viewState ->
            viewState.showProgress()
            // Only onSuccess is overridden in this and the other callbacks. Any other outcome is
            // left to APICallBack, which is given the view state.
            dataSource.getLeavingChildren().enqueue(object : APICallBack<List<LeavingChildrenItems.DepartedChildItem>>(viewState) {
                override fun onSuccess(call: Call<BaseResponse<List<LeavingChildrenItems.DepartedChildItem>>>, response: Response<BaseResponse<List<LeavingChildrenItems.DepartedChildItem>>>) {
                    viewState.hideProgress()
                    val bodyResponse = response.body()
                    // A missing body is not treated as an error: the view receives null instead of
                    // a list, unlike getDepartedView, which shows an error.
                    viewState.onComplete(bodyResponse?.data)
                }
            })
        }
    }

    fun getDepartedView(id: Long) {
        viewState?.let { viewState ->
            viewState.showProgress()
            dataSource.getDepartedView(id)
                .enqueue(object :
                    APICallBack<LeavingChildrenItems.DepartedChildItem.DepartedChild>(viewState) {
                    override fun onSuccess(
                        call: Call<BaseResponse<LeavingChildrenItems.DepartedChildItem.DepartedChild>>,
                        response: Response<BaseResponse<LeavingChildrenItems.DepartedChildItem.DepartedChild>>
                    ) {
                        viewState.hideProgress()
                        val bodyResponse = response.body()
                        // The data, child, parents and excludedIds values all come from one
                        // response envelope, so a single request fills the whole detail view.
                        if (bodyResponse != null) {
                            viewState.onComplete(
                                bodyResponse.data,
                                bodyResponse.child,
                                bodyResponse.parents,
                                bodyResponse.excludedIds
                            )
                        } else {
                            viewState.showError("Error")
                        }
                    }
                })
        }
    }

    fun deleteItem(id: Long) {
        viewState?.let { viewState ->
            viewState.showProgress()
            // The response content is ignored, and any success callback is reported to the view as
            // completion.
            dataSource.deleteDepartedChild(id).enqueue(object : APICallBack<Any>(viewState) {
                override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                    viewState.hideProgress()
                    viewState.onComplete()
                }
            })
        }
    }

    fun addDepartedChild(childId: String, date: String) {
        viewState?.let { viewState ->
            viewState.showProgress()
            // childId and date are sent exactly as given, with no format checks here.
            dataSource.addDepartedChild(childId, date).enqueue(object : APICallBack<Any>(viewState) {
                override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                    viewState.hideProgress()
                    viewState.onComplete()
                }
            })
        }
    }

    fun editDepartedChild(childId: String, date: String, id: String) {
        viewState?.let { viewState ->
            viewState.showProgress()
            // id selects the existing record, while childId and date carry its new values.
            dataSource.editDepartedChild(childId, date, id).enqueue(object : APICallBack<Any>(viewState) {
                override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                    viewState.hideProgress()
                    viewState.onComplete()
                }
            })
        }
    }

    /**
     * type picks the signature slot: 0 is the first parent, 1 the second parent and 2 the
     * administrator. remove reaches only the parent clear flags, so it has no effect when type is
     * 2.
     */
    fun signChild(type: Int, base64: String?, id: String, name: String?, remove: Boolean) {
        viewState?.let { viewState ->
            viewState.showProgress()
            val signEntity = DepartedChildSignEntity()
            // A type outside 0 to 2 leaves every signature field unset, so only the id is sent.
            when (type) {
                0 -> {
                    signEntity.ctlSignature_data_canvas = base64
                    signEntity.parent_1_name = name
                    signEntity.parent_1_sig_clear = remove
                }
                1 -> {
                    signEntity.ctlSignature_data2_canvas = base64
                    signEntity.parent_2_name = name
                    signEntity.parent_2_sig_clear = remove
                }
                2 -> {
                    signEntity.ctlSignature_data3_canvas = base64
                    signEntity.admin_name = name
                }
            }
            // id is set after the branch so that every type sends it.
            signEntity.id = id
            dataSource.saveSignature(signEntity).enqueue(object : APICallBack<Any>(viewState) {
                override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                    viewState.hideProgress()
                    val bodyResponse = response.body()
                    // Success needs result.success to be true. A null body or a null result counts
                    // as failure, e.g. a body without result shows "Error".
                    val success = bodyResponse?.result?.success ?: false
                    if (success) {
                        // The type is handed back so the view knows which of the three signatures
                        // was saved.
                        viewState.onSigned(type)
                    } else {
                        viewState.showError("Error")
                    }
                }
            })
        }
    }
}
