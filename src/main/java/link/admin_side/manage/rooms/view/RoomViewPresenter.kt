/*
 * Loads one room's details from the server and passes them to the room view. getRoomInfo shows
 * progress and makes sure the shared RemoteServiceFactory has a domain. It then builds a Retrofit
 * client from that factory's protocol, domain, interceptor and Gson, and enqueues the room
 * request. On success it hides progress and hands the room, or null, to showResult through the
 * queued viewState.
 */
package link.admin_side.manage.rooms.view

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.admin_side.manage.rooms.RoomsRemoteDataSource
import link.admin_side.manage.rooms.data.RoomInfo
import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.models.BaseRoomResponse
import link.general.models.RoomChildrenInfo
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory

import moxy.InjectViewState
import moxy.MvpPresenter

import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@Suppress("unused")
@InjectViewState
class RoomViewPresenter : MvpPresenter<RoomViewContract>() {

    fun getRoomInfo(roomId: Long) {

        viewState.showProgress()
        val factory = RemoteServiceFactory
        val interceptor = factory.provideInterceptor()
        // Fall back to a default host when no domain has been configured
        if (TextUtils.isEmpty(factory.domain)) {
            // The empty domain is reported as a non-fatal exception before the fallback, so the
            // log records the factory's name and what TotalApp.getDomain() returned.
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException("Empty domain in " + factory.javaClass.simpleName
                        + ", TotalApp.getDomain(): " + TotalApp.getDomain())
            )
            // The factory is shared, so this assignment persists and later calls skip this branch.
            factory.domain = "childcare.example"
        }
        val call = Retrofit.Builder()
            .baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build()
            .create(RoomsRemoteDataSource::class.java)
            .getRoomInfo(roomId)

        call.enqueue(object : APICallBack<BaseRoomResponse<RoomInfo<RoomChildrenInfo>>>(viewState) {
            override fun onSuccess(
                call: Call<BaseResponse<BaseRoomResponse<RoomInfo<RoomChildrenInfo>>>>,
                response: Response<BaseResponse<BaseRoomResponse<RoomInfo<RoomChildrenInfo>>>>
            ) {
                viewState.hideProgress()
                // This is null when the body, its data or its room is missing, and showResult
                // accepts null.
                viewState.showResult(response.body()?.data?.room)
            }
        })
    }
}
