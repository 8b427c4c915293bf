/*
 * Sends the request that creates a checkpoint snapshot for a child. Each call builds a new
 * Retrofit service from RemoteServiceFactory's protocol, domain, OkHttp client and Gson. It then
 * enqueues createSnapshot and reports success back to the view.
 */
package link.admin_side.progress.checkpoints.view

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.admin_side.progress.checkpoints.CheckpointsRemoteDataSource
import link.admin_side.progress.progress_new.manage.ProgressManagePresenter
import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory

import moxy.InjectViewState

import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
class CheckpointsViewPresenter : ProgressManagePresenter() {

  fun createSnapShot(childId: Long, title: String?, note: String?){
    // Nothing is sent while viewState is null.
    viewState?.let {
      // Progress is hidden here only on success; other outcomes are left to APICallBack.
      it.showProgress()
      val factory = RemoteServiceFactory
      val interceptor = factory.provideInterceptor()
      // Report a missing domain and fall back to the default one
      if (TextUtils.isEmpty(factory.domain)) {
        FirebaseCrashlytics.getInstance().recordException(
          MalformedURLException(
            "Empty domain in " + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()
          )
        )
        // This writes to the factory's shared domain, so later callers that read it also get this
        // value.
        factory.domain = "childcare-portal.example"
      }
      // The base URL is the protocol string joined directly to the domain.
      Retrofit.Builder()
        .baseUrl(factory.protocol + factory.domain)
        .client(factory.makeOkHttpClient(interceptor))
        .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
        .build()
        .create(CheckpointsRemoteDataSource::class.java)
        .createSnapshot(childId, title, note)
        .enqueue(object : APICallBack<Any>(
          it
        ) {
          // onSnapshotCreated in the activity broadcasts the change and finishes the screen.
          override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
            it.hideProgress()
            it.onSnapshotCreated()
          }
        })
    }
  }
}
