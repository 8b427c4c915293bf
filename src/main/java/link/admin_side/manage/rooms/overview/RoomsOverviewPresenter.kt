/*
 * Sends room delete and room change requests for the rooms overview and reports the outcome
 * through the Moxy view state. The constructor builds a Retrofit RoomsRemoteDataSource once from
 * RemoteServiceFactory settings, and both requests reuse it. Each request shows progress and
 * enqueues an asynchronous call with the session token from TotalApp. On completion it hides
 * progress and sends a one-time result or error command to the view.
 */
package link.admin_side.manage.rooms.overview

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.admin_side.manage.rooms.RoomsRemoteDataSource
import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import link.general.remote.DroppedSessionItemBus
import link.general.remote.Server500ErrorBus
import link.general.ui.mvp.BasePresenter

import moxy.InjectViewState

import okhttp3.Interceptor

import org.greenrobot.eventbus.EventBus

import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
class RoomsOverviewPresenter : BasePresenter<RoomsOverviewContract>() {

    /**
     * Created in init and never reassigned; every request in this presenter goes through it.
     */
    val dataSource: RoomsRemoteDataSource

    init {
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        // Report a missing domain and fall back to a default one
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance()
                .recordException(MalformedURLException("Empty domain in "
                        + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            // Writes the fallback back into the shared factory, so later readers of factory.domain
            // also see it.
            factory.domain = "service.example"
        }
        dataSource = Retrofit.Builder().baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson())).build()
            .create(RoomsRemoteDataSource::class.java)
    }

    fun deleteRoom(roomId: Long) {
        viewState.showProgress()
        val call: Call<BaseResponse<Any>> = dataSource.deleteRoom(roomId, TotalApp.token)
        // onResponse is overridden below, so APICallBack's own response handling is not used for
        // this call; onSuccess is called from that override once the body reports success.
        call.enqueue(object : APICallBack<Any>(viewState) {
            override fun onResponse(call: Call<BaseResponse<Any>>,
                response: Response<BaseResponse<Any>>) {
                this@RoomsOverviewPresenter.viewState?.hideProgress()
                // Failure means a non-2xx status, an empty body, or a body whose result.success is
                // false; the !! is evaluated only after the null check has passed.
                if (!response.isSuccessful || response.body() == null || !response.body()!!.result.success) {
                    // The 500 and 401 checks are independent and post bus events in addition to
                    // the view feedback below.
                    if (response.code() == 500) {
                        EventBus.getDefault().post(Server500ErrorBus(response.message()))
                    }

                    if (response.code() == 401) {
                        EventBus.getDefault().post(DroppedSessionItemBus(response.message()))
                    }

                    if (this@RoomsOverviewPresenter.viewState != null) {
                        // With a view state present, a non-empty server message offers the
                        // reassign dialog. Otherwise the HTTP status message is shown as an error.
                        if (!TextUtils.isEmpty(response.body()?.result?.message)) {
                            this@RoomsOverviewPresenter.viewState.showRemoveRoomError(roomId,
                                response.body()?.result?.message ?: "Error")
                        } else {
                            this@RoomsOverviewPresenter.viewState.showError(response.message())
                        }
                    } else {
                        onError(call, response)
                    }
                    // Returning here keeps onSuccess from running for a failed response.
                    return
                }

                onSuccess(call, response)
            }

            override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                // Progress is hidden a second time; since hideProgress uses
                // AddToEndSingleStrategy, the repeat replaces the queued command instead of adding
                // another.
                this@RoomsOverviewPresenter.viewState.hideProgress()
                if (response.body()?.result?.success == true) {
                    this@RoomsOverviewPresenter.viewState.showRemoveRoomResult()
                } else {
                    this@RoomsOverviewPresenter.viewState.showRemoveRoomError(roomId,
                        response.body()?.result?.message ?: "Error")
                }
            }
        })
    }

    /**
     * Unlike deleteRoom, this call keeps APICallBack's onResponse, so that code decides when
     * onSuccess runs and which failures reach the view.
     */
    fun changeRoom(removeId: Long, changeId: Long) {
        viewState.showProgress()
        val call: Call<BaseResponse<Any>> = dataSource.changeRoom(removeId, changeId, TotalApp.token)
        call.enqueue(object : APICallBack<Any>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                this@RoomsOverviewPresenter.viewState.hideProgress()
                if (response.body()?.result?.success == true) {
                    this@RoomsOverviewPresenter.viewState.showRoomChangedResult()
                } else {
                    // A failed change shows the fixed text "Error" instead of the server's
                    // message.
                    this@RoomsOverviewPresenter.viewState.showError("Error")
                }
            }
        })
    }
}
