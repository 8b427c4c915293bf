/*
 * Presenter for the collector screen. Its constructor builds a Retrofit client for
 * ParentRemoteDataSource from the shared RemoteServiceFactory settings. Each public method shows
 * progress and enqueues one request; on success it hides progress and reports the result to the
 * view state. Other outcomes are left to APICallBack, which receives the view state.
 */
package link.admin_side.parent.auth.manage

import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.net.MalformedURLException
import link.admin_side.parent.ParentRemoteDataSource
import link.admin_side.parent.auth.data.AuthChildrenItems
import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import moxy.InjectViewState
import moxy.MvpPresenter
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
class AuthChildAddPresenter : MvpPresenter<AuthChildAddContract>() {
    val dataSource: ParentRemoteDataSource

    init {
        val factory = RemoteServiceFactory
        val interceptor = factory.provideInterceptor()
        // Fall back to a default domain when none is configured
        if (TextUtils.isEmpty(factory.domain)) {
            // The empty domain is reported before the fallback is applied, so the report still
            // shows the state that caused it.
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + factory.javaClass.simpleName +
                        ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            // RemoteServiceFactory is a single shared instance, so this assignment changes the
            // domain for every later reader, not just for this presenter.
            factory.domain = "nursery-portal.example"
        }
        // The base URL is the protocol and domain joined directly, and the endpoint paths are
        // query strings relative to it.
        dataSource = Retrofit.Builder()
            .baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build()
            .create(ParentRemoteDataSource::class.java)
    }

    fun viewAuthChild(id: String?) {
        // When the id is null, no progress is shown and no request is made.
        if (viewState == null || id == null) return
        viewState.showProgress()

        dataSource.viewAuthChild(id)
            .enqueue(object : APICallBack<AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner>(viewState) {
                override fun onSuccess(
                    call: Call<BaseResponse<AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner>>,
                    response: Response<BaseResponse<AuthChildrenItems.AuthChildrenItem.AuthChild.AuthChildInner>>
                ) {
                    viewState.hideProgress()
                    // A null body gives null for both arguments, so the view then receives two
                    // nulls.
                    viewState.onViewAuthResult(response.body()?.data, response.body()?.child)
                }
            })
    }

    /**
     * Same flow as editCollector except for the endpoint; both end in onSaved on success.
     */
    fun addCollector(map: HashMap<String?, String?>) {
        if (viewState == null) return
        viewState.showProgress()

        dataSource.addCollector(map)
            .enqueue(object : APICallBack<Any>(viewState) {
                override fun onSuccess(
                    call: Call<BaseResponse<Any>>,
                    response: Response<BaseResponse<Any>>
                ) {
                    viewState.hideProgress()
                    viewState.onSaved()
                }
            })
    }

    fun editCollector(map: HashMap<String?, String?>) {
        if (viewState == null) return
        viewState.showProgress()

        dataSource.editCollector(map)
            .enqueue(object : APICallBack<Any>(viewState) {
                override fun onSuccess(
                    call: Call<BaseResponse<Any>>,
                    response: Response<BaseResponse<Any>>
                ) {
                    viewState.hideProgress()
                    viewState.onSaved()
                }
            })
    }
}
