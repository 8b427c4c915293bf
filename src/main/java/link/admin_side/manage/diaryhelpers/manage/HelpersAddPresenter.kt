/*
 * Builds the Retrofit service for diary helper requests once, at construction, and sends a
 * helper's create-or-update request for the attached view. saveOrUpdateHelper shows progress
 * before enqueuing the call. A successful response hides progress and then reports success through
 * viewState, while APICallBack, given the same viewState, receives the other outcomes.
 */
package link.admin_side.manage.diaryhelpers.manage

import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.net.MalformedURLException
import link.admin_side.manage.diaryhelpers.DiaryHelpersRemoteDataSource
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
class HelpersAddPresenter : MvpPresenter<HelpersAddContract>() {
    val dataSource: DiaryHelpersRemoteDataSource

    init {
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        // Report a missing domain and fall back to the default one
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException("Empty domain in " + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain())
            )
            // The fallback is written to the shared factory itself, so later users of the factory
            // also get this domain.
            factory.domain = "nursery-app.example"
        }
        // The base URL is the factory's protocol joined directly to its domain, with no separator
        // added here.
        dataSource = Retrofit.Builder().baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson())).build()
            .create(DiaryHelpersRemoteDataSource::class.java)
    }

    fun saveOrUpdateHelper(task: String, title: String, mealType: String, id: String?, items: Map<String, String>) {
        viewState.showProgress()
        dataSource.createOrUpdateHelper(
            task,
            title,
            mealType,
            id,
            items,
            TotalApp.token
        ).enqueue(object : APICallBack<Any>(viewState) {
            // Progress is hidden before success is shown so the view leaves its loading state
            // first.
            override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                viewState.hideProgress()
                viewState.showSuccess()
            }
        })
    }
}
