/*
 * Loads and saves a parent's access options over HTTP and reports each outcome to the view.
 * Construction builds a Retrofit client from the shared RemoteServiceFactory settings. Each
 * request method shows progress, enqueues an asynchronous call wrapped in APICallBack, and on
 * success hides progress before passing the result on. Both methods return without doing anything
 * when there is no view state.
 */
package link.admin_side.parent.parentalAccess.manage

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.admin_side.parent.ParentRemoteDataSource
import link.admin_side.parent.parentalAccess.data.Options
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
class ParentalAccessAddEditPresenter : BasePresenter<ParentalAccessAddEditContract>() {

    /**
     * Assigned once in init; the requests from both methods go through this Retrofit-generated
     * interface.
     */
    val dataSource: ParentRemoteDataSource

    init {
        val factory = RemoteServiceFactory
        val interceptor = factory.provideInterceptor()
        // Report a missing domain and fall back to a default one
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance()
                .recordException(MalformedURLException("Empty domain in "
                        + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            // Writing the domain to the factory object changes shared state, so clients built from
            // it later also use this fallback.
            factory.domain = "childcare-app.example"
        }
        dataSource = Retrofit.Builder().baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson())).build()
            .create(ParentRemoteDataSource::class.java)
    }

    fun getEditableParentsAccess(userId: String?) {
        val viewState = viewState ?: return
        // A null user id exits before showProgress, so no spinner is left showing with no request
        // to hide it.
        userId ?: return
        viewState.showProgress()

        dataSource.getParentOptions(userId).enqueue(object : APICallBack<List<Options>>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<List<Options>>>, response: Response<BaseResponse<List<Options>>>) {
                viewState.hideProgress()
                val body = response.body()
                // The result is null when the body is missing or carries no data, and the view
                // receives that null as it is.
                val result = body?.data
                viewState.showResult(result)
            }
        })
    }

    fun saveParent(map: HashMap<String, String>) {
        val viewState = viewState ?: return
        viewState.showProgress()
        dataSource.saveParent(map).enqueue(object : APICallBack<Any>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                viewState.hideProgress()
                // The view is given the map that was sent, not anything read from the response.
                viewState.showParentSaved(map)
            }
        })
    }


}
