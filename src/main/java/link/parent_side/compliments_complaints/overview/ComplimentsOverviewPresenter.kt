/*
 * Builds a Retrofit client when it is created and runs two remote calls: loading the compliments
 * and deleting one. Each call shows progress before it starts and hides it in onSuccess; the view
 * state is also handed to APICallBack. A load is mapped into an approved map and a folder list for
 * showResult. A delete only triggers onItemDeleted, and the fragment then reloads.
 */
package link.parent_side.compliments_complaints.overview

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.general.LogApp
import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import link.parent_side.compliments_complaints.ComplimentsRemoteDataSource
import link.parent_side.compliments_complaints.overview.data.ComplimentsData
import link.parent_side.compliments_complaints.overview.data.ComplimentsMapper

import moxy.InjectViewState
import moxy.MvpPresenter

import okhttp3.Interceptor

import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
class ComplimentsOverviewPresenter : MvpPresenter<ComplimentsOverviewContract>() {
    private val dataSource: ComplimentsRemoteDataSource

    init {
        // RemoteServiceFactory is used without construction, so a domain assigned below is also
        // seen by every later user of the factory.
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        // Fall back to a default domain when none is configured
        if (TextUtils.isEmpty(factory.domain)) {
            // The empty domain is recorded together with the app-level domain and does not stop
            // construction.
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + factory.javaClass.simpleName +
                        ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            factory.domain = "childcare-portal.example"
        }
        // The base URL is the factory's protocol and domain joined directly, with nothing between
        // them.
        dataSource = Retrofit.Builder()
            .baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build()
            .create(ComplimentsRemoteDataSource::class.java)
    }

    fun getComplimentsList() {
        viewState.showProgress()
        dataSource.getCompliments().enqueue(object : APICallBack<ComplimentsData>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<ComplimentsData>>,
                                   response: Response<BaseResponse<ComplimentsData>>) {
                viewState.hideProgress()
                val logTag = "ComplimentsOverviewPresenter"
                LogApp.debug(logTag, "res: ${response.body()}")
                // If the response has no body, the mapper receives null data.
                val mapper = ComplimentsMapper(response.body()?.data).map()
                viewState.showResult(mapper.approved, mapper.folders)
            }
        })
    }

    fun deleteCompliment(id: Long) {
        viewState.showProgress()
        dataSource.deleteCompliment(id).enqueue(object : APICallBack<Any>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                viewState.hideProgress()
                // Nothing is removed locally; the view is only told that the delete succeeded.
                viewState.onItemDeleted()
            }
        })
    }
}
