/*
 * Loads one child with room data for the daily calendar and pushes progress and the result to the
 * view state. getChild shows progress, makes sure the shared RemoteServiceFactory has a domain,
 * builds a Retrofit client from the factory's protocol, domain, OkHttp client and Gson, then
 * enqueues the request asynchronously; the success callback hides progress and delivers the child.
 */
package link.admin_side.daily

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.general.TotalApp
import link.general.models.BaseChild
import link.general.models.BaseChildResponse
import link.general.models.BaseResponse
import link.general.models.BaseRoom
import link.general.models.BaseRoomResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory

import moxy.InjectViewState
import moxy.MvpPresenter

import okhttp3.Interceptor

import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
class BaseDailyCalendarPresenter : MvpPresenter<BaseDailyCalendarContract>() {

    fun getChild(childId: Long) {
        viewState.showProgress()
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        // report a missing domain and fall back to the default host
        if (TextUtils.isEmpty(factory.domain)) {
            // Logged as a non-fatal MalformedURLException that includes TotalApp.getDomain(), so
            // the empty value can be traced.
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            // Assigning to the shared factory object makes the fallback stick for later requests
            // in the process, not just this one.
            factory.domain = "nursery-portal.example"
        }
        // A new Retrofit instance is built on each call; the base URL is the plain concatenation
        // of protocol and domain, so the protocol must carry its own separator.
        Retrofit.Builder()
            .baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build()
            .create(BaseDailyRemoteDataSource::class.java)
            .getChild(childId)
            .enqueue(object: APICallBack<BaseChildResponse<BaseChild<BaseRoomResponse<BaseRoom>>>>(viewState) {
                override fun onSuccess(
                    call: Call<BaseResponse<BaseChildResponse<BaseChild<BaseRoomResponse<BaseRoom>>>>>,
                    response: Response<BaseResponse<BaseChildResponse<BaseChild<BaseRoomResponse<BaseRoom>>>>>
                ) {
                    viewState.hideProgress()
                    // The safe-call chain turns a missing body, data or child into null for
                    // onGotChild instead of throwing.
                    viewState.onGotChild(response.body()?.data?.child)
                }
            })
    }


}
