/*
 * Saves a room through a Retrofit data source and reports progress and success to the view state.
 * The init block builds that data source once per presenter from the shared RemoteServiceFactory
 * settings. If the domain is empty, it logs this to Crashlytics and substitutes a fixed host
 * before joining protocol and domain into the base URL. saveRoom shows progress and enqueues the
 * request; on success it hides progress and signals onRecordAdded. All other outcomes go to
 * APICallBack, which is given the view.
 */
package link.admin_side.manage.rooms.manage

import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.loopj.android.http.AsyncHttpClient
import java.net.MalformedURLException
import link.admin_side.manage.rooms.RoomsRemoteDataSource
import link.general.TotalApp
import link.general.models.BaseResponse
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
class RoomsAddEditPresenter(private val asyncHttpClient: AsyncHttpClient) : MvpPresenter<RoomsAddEditContract>() {
    val dataSource: RoomsRemoteDataSource

    fun saveRoom(action: String, imageBase64: String?, id: String?, title: String, capacity: String, from: String, to: String, ratio: String) {
        // If there is no view state, nothing is shown and no request is sent.
        viewState?.let {
            it.showProgress()
            dataSource.saveRoom(action, imageBase64, id, title, capacity, from, to, ratio)
                    .enqueue(object : APICallBack<Any>(it) {
                        override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                            // Progress is hidden before onRecordAdded so the view is no longer
                            // busy when it reacts to the saved record.
                            it.hideProgress()
                            it.onRecordAdded()
                        }
                    })
        }
    }

    init {
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        // Report a missing domain and fall back to a default one
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in "
                    + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            // The factory is a shared object, so this fallback host stays in place for every later
            // user of RemoteServiceFactory, not only for this presenter.
            factory.domain = "defaulthost.example"
        }
        // The data source exists only after this block runs, so saveRoom relies on construction
        // having completed.
        dataSource = Retrofit.Builder()
                .baseUrl(factory.protocol + factory.domain)
                .client(factory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
                .build().create(RoomsRemoteDataSource::class.java)
    }
}
