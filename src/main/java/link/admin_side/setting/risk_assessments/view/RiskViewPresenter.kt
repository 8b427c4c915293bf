/*
 * Loads one risk assessment for RiskViewContract and turns it into a RiskItem through RiskMapper.
 * The data comes either over the network by id or from a JSON string already held. The id path
 * shows progress, builds a Retrofit service from RemoteServiceFactory settings and reports the
 * outcome through viewState when the call returns. The string path reports at once.
 */
package link.admin_side.setting.risk_assessments.view

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson

import java.net.MalformedURLException

import link.admin_side.setting.risk_assessments.RiskAssessmentsRemoteDataSource
import link.admin_side.setting.risk_assessments.data.RiskData
import link.admin_side.setting.risk_assessments.data.RiskMapper
import link.admin_side.setting.risk_assessments.data.RiskResponse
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
class RiskViewPresenter : MvpPresenter<RiskViewContract>() {
    fun getRisk(id: Long) {
        viewState.showProgress()
        val factory = RemoteServiceFactory
        val interceptor = factory.provideInterceptor()
        // Reports a missing domain and falls back to the default host
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException("Empty domain in " + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain())
            )
            // This write changes the shared factory, so later requests also use this host.
            factory.domain = "service.example"
        }
        // A new Retrofit instance and OkHttp client are built on every call, using the factory's
        // current protocol and domain.
        val service = Retrofit.Builder()
            .baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build()
            .create(RiskAssessmentsRemoteDataSource::class.java)
        val call = service.getRisk(id, "users")
        call.enqueue(object : APICallBack<RiskData>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<RiskData>?>?, response: Response<BaseResponse<RiskData>?>) {
                viewState.hideProgress()
                // Success needs a body whose result flag is true; a missing body or result counts
                // as failure.
                if (response.body()?.result?.success == true) {
                    viewState.showResult(RiskMapper(response.body()?.data).map())
                } else {
                    viewState.showError(response.body()?.result?.message ?: "ERROR")
                }
            }
        })
    }

    fun getRisk(responseData: String?) {
        viewState.hideProgress()
        if (responseData == null) {
            viewState.showError("ERROR")
        } else {
            // Gson returns null for empty input, so the safe call hands RiskMapper a null data
            // value instead of throwing.
            viewState.showResult(RiskMapper(Gson().fromJson(responseData, RiskResponse::class.java)?.data).map())
        }
    }
}
