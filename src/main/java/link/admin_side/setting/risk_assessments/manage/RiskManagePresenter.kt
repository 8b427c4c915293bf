/*
 * Runs the calls behind the risk-assessment manage screen and feeds their results to the Moxy view
 * state. Each public method shows progress, builds a new Retrofit service for
 * RiskAssessmentsRemoteDataSource from RemoteServiceFactory's protocol, domain, OkHttp client and
 * Gson, and enqueues one request. On success it hides progress and passes the result to the view.
 * RemoteServiceFactory.domain is state shared with the rest of the app, and any of these methods
 * may overwrite it. Only onSuccess is overridden here, and the rest of the callback handling comes
 * from APICallBack, which receives viewState.
 */
package link.admin_side.setting.risk_assessments.manage

import android.text.TextUtils
import android.util.Log

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.admin_side.setting.risk_assessments.RiskAssessmentsRemoteDataSource
import link.admin_side.setting.risk_assessments.data.AdminsResponseData
import link.admin_side.setting.risk_assessments.data.RiskData
import link.admin_side.setting.risk_assessments.data.RiskMapper
import link.admin_side.setting.risk_assessments.data.RiskToSave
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
class RiskManagePresenter : MvpPresenter<RiskManageContract>() {
    var activityName: String? = null

    /**
     * Loads one risk by id, passing "users" as the value argument, and hands the view the
     * RiskMapper output rather than the raw RiskData.
     */
    fun getRisk(id: Long) {
        viewState.showProgress()
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        // Fall back to a default domain when none is configured, and report it
        if (TextUtils.isEmpty(factory.domain)) {
            // The exception is only recorded, not thrown, so the request still goes ahead; the
            // message puts TotalApp.getDomain() beside the empty factory value for comparison.
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException("Empty domain in " + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain())
            )
            // This writes to the shared factory object, so the fallback stays in place for every
            // later request in the app, not just this one.
            factory.domain = "nursery-portal.example"
        }
        val dataSource: RiskAssessmentsRemoteDataSource = Retrofit.Builder()
            .baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build()
            .create(RiskAssessmentsRemoteDataSource::class.java)
        val call = dataSource.getRisk(id = id, value = "users")
        // enqueue returns at once and the callback runs later, so progress stays visible until
        // onSuccess hides it.
        call.enqueue(object : APICallBack<RiskData>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<RiskData>>, response: Response<BaseResponse<RiskData>>) {
                viewState.hideProgress()
                Log.d("RiskManageActivity", "getRisk() ${response.body()}")
                // If the body or its data is null, RiskMapper receives null as it is and the view
                // still gets a call.
                viewState.showResult(RiskMapper(response.body()?.data).map())
            }
        })
    }

    /**
     * Asks the server whether the title is acceptable and passes result.success to the showResult
     * overload that takes it.
     */
    fun isTitleValid(title: String) {
        viewState.showProgress()
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException("Empty domain in " + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain())
            )
            factory.domain = "nursery-portal.example"
        }
        val dataSource: RiskAssessmentsRemoteDataSource = Retrofit.Builder()
            .baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build()
            .create(RiskAssessmentsRemoteDataSource::class.java)
        val call = dataSource.isTitleValid(title)
        call.enqueue(object : APICallBack<RiskData>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<RiskData>>, response: Response<BaseResponse<RiskData>>) {
                viewState.hideProgress()
                // The !! throws NullPointerException inside the callback when the response has no
                // body.
                viewState.showResult(response.body()!!.result.success)
            }
        })
    }

    /**
     * Sends the new risk; the response body is ignored and the no-argument showResult only tells
     * the view that the call finished.
     */
    fun createRisk(risk: RiskToSave) {
        viewState.showProgress()
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException("Empty domain in " + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain())
            )
            factory.domain = "nursery-portal.example"
        }
        val dataSource: RiskAssessmentsRemoteDataSource = Retrofit.Builder()
            .baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build()
            .create(RiskAssessmentsRemoteDataSource::class.java)
        val call = dataSource.createRisk(risk)
        call.enqueue(object : APICallBack<RiskData>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<RiskData>>, response: Response<BaseResponse<RiskData>>) {
                viewState.hideProgress()
                viewState.showResult()
            }
        })
    }

    /**
     * Same flow as createRisk but calls updateRisk; completion is reported through the same
     * no-argument showResult, so the view cannot tell the two apart from the callback.
     */
    fun updateRisk(risk: RiskToSave) {
        viewState.showProgress()
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException("Empty domain in " + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain())
            )
            factory.domain = "nursery-portal.example"
        }
        val dataSource: RiskAssessmentsRemoteDataSource = Retrofit.Builder()
            .baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build()
            .create(RiskAssessmentsRemoteDataSource::class.java)
        val call = dataSource.updateRisk(risk)
        call.enqueue(object : APICallBack<RiskData>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<RiskData>>, response: Response<BaseResponse<RiskData>>) {
                viewState.hideProgress()
                viewState.showResult()
            }
        })
    }

    /**
     * Fetches the admin list for the screen.
     */
    fun getAdmins() {
        viewState.showProgress()
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException("Empty domain in " + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain())
            )
            factory.domain = "nursery-portal.example"
        }
        val dataSource: RiskAssessmentsRemoteDataSource = Retrofit.Builder()
            .baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build()
            .create(RiskAssessmentsRemoteDataSource::class.java)
        val call = dataSource.getAdmins()
        call.enqueue(object : APICallBack<AdminsResponseData>(viewState) {
            override fun onSuccess(
                call: Call<BaseResponse<AdminsResponseData>>,
                response: Response<BaseResponse<AdminsResponseData>>
            ) {
                viewState.hideProgress()
                // Either safe call can yield null, so onGotAdmins must accept a null list as well
                // as an empty one.
                viewState.onGotAdmins(response.body()?.data?.users)
            }
        })
    }
}
