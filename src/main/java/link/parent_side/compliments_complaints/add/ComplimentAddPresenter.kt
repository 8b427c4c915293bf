/*
 * Sends a new compliment and loads the admin list through Retrofit, and reports progress and
 * results to the view state. Both methods build a fresh Retrofit service from the shared
 * RemoteServiceFactory. Before that, if the factory's domain is empty, they record a Crashlytics
 * exception and write a fallback host into the factory. Each request runs asynchronously and is
 * given the view state through APICallBack. On success, progress is hidden before the result
 * callback.
 */
package link.parent_side.compliments_complaints.add

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import link.parent_side.compliments_complaints.ComplimentsRemoteDataSource
import link.parent_side.compliments_complaints.add.data.AdminsResponseData
import link.parent_side.compliments_complaints.add.model.Compliment

import moxy.InjectViewState
import moxy.MvpPresenter

import okhttp3.Interceptor

import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
class ComplimentAddPresenter: MvpPresenter<ComplimentAddContract>() {
    fun saveMessage(message: Compliment) {
        viewState.showProgress()
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        // Fall back to the default domain when none is configured
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException("Empty domain in " + factory.javaClass.simpleName +
                        ", TotalApp.getDomain(): " + TotalApp.getDomain())
            )
            // This writes into the shared factory object, so the host stays set for any later read
            // of factory.domain. The base URL is the protocol followed by this domain.
            factory.domain = "backend.example"
        }
        val call = Retrofit.Builder()
            .baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build()
            .create(ComplimentsRemoteDataSource::class.java)
            .saveCompliment(message)

        // enqueue sends the request off the calling thread. Only onSuccess is overridden here, so
        // every other outcome is left to APICallBack.
        call.enqueue(object : APICallBack<Any>(viewState) {
            override fun onSuccess(
                call: Call<BaseResponse<Any>?>,
                response: Response<BaseResponse<Any>?>
            ) {
                viewState.hideProgress()
                // Progress is hidden first, so the view leaves its loading state before the result
                // is shown.
                viewState.showResult()
            }
        })
    }

    /**
     * This follows saveMessage's setup step for step but calls getAdmins on the same data source.
     */
    fun getAdmins() {
        viewState.showProgress()
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        // Fall back to the default domain when none is configured
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException("Empty domain in " + factory.javaClass.simpleName +
                        ", TotalApp.getDomain(): " + TotalApp.getDomain())
            )
            factory.domain = "backend.example"
        }
        val admins = Retrofit.Builder()
            .baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build()
            .create(ComplimentsRemoteDataSource::class.java)
            .getAdmins()

        admins.enqueue(object : APICallBack<AdminsResponseData>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<AdminsResponseData>?>,
                                   response: Response<BaseResponse<AdminsResponseData>?>
            ) {
                viewState.hideProgress()
                // The view gets null when the body, its data or its result is missing, which the
                // contract's nullable parameter allows.
                viewState.onGotAdmins(response.body()?.data?.result)
            }
        })
    }
}
