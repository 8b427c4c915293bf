/*
 * Drives the add, edit and list risk area screen by calling the remote daily checklist service and
 * reporting back through viewState. The constructor builds that service once. Each public method
 * shows progress and enqueues an asynchronous call; on success it hides progress and sends the
 * matching result callback. Only onSuccess is overridden here, and other outcomes go to
 * APICallBack, which is given viewState.
 */
package link.admin_side.daily.dailychecklist.risks

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.admin_side.daily.dailychecklist.DailyChecklistRemoteDataSource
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
class SettingsAddEditRiskPresenter : MvpPresenter<SettingsAddEditRiskContract>() {
    val dataSource: DailyChecklistRemoteDataSource

    init {
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        // Fall back to the default host when no domain has been configured
        if (TextUtils.isEmpty(factory.domain)) {
            // The empty domain is recorded as a non-fatal report before the fallback, and the
            // fallback is written into the shared factory, so its later users see that host too.
            FirebaseCrashlytics.getInstance()
                    .recordException(MalformedURLException("Empty domain in "
                            + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            factory.domain = "nursery-portal.example"
        }
        // The base URL is protocol and domain joined with nothing between them, so the protocol
        // value has to include the scheme separator for Retrofit to accept it.
        dataSource = Retrofit.Builder().baseUrl(factory.protocol + factory.domain)
                .client(factory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(factory.makeGson())).build()
                .create(DailyChecklistRemoteDataSource::class.java)
    }

    fun addRiskArea(name: String, imageBase64: String?) {
        viewState.showProgress()
        dataSource
                .createRiskArea(name, imageBase64)
                .enqueue(object : APICallBack<Any>(viewState) {
                    override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                        viewState.hideProgress()
                        viewState.onAddedRiskArea()
                    }
                })
    }

    fun editRiskArea(areaItem: RiskAreaList.AreaItem, name: String?, imageBase64: String?) {
        viewState.showProgress()
        // A null name is sent as an empty string; the item's current image and id go along with
        // the new image data, which may itself be null.
        dataSource
                .editRiskArea(name
                        ?: "", areaItem.image, areaItem.id, imageBase64)
                .enqueue(object : APICallBack<Any>(viewState) {
                    override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                        viewState.hideProgress()
                        viewState.onEditedRiskArea()
                    }
                })
    }

    fun getRiskAreas() {
        viewState.showProgress()
        dataSource
                .getRiskAreas()
                .enqueue(object : APICallBack<List<RiskAreaList.AreaItem>>(viewState) {
                    override fun onSuccess(call: Call<BaseResponse<List<RiskAreaList.AreaItem>>>, response: Response<BaseResponse<List<RiskAreaList.AreaItem>>>) {
                        viewState.hideProgress()
                        // A missing body or missing data reaches the view as null, not as an empty
                        // list.
                        viewState.onGotRiskAreas(response.body()?.data as List<RiskAreaList.AreaItem>?)
                    }
                })
    }
}
