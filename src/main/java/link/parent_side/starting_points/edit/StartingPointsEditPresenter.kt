/*
 * Loads and saves one child's starting-point achievement over Retrofit, reporting progress,
 * results and the save outcome to the edit screen's view state. Both methods show progress and
 * make sure RemoteServiceFactory has a domain. They then build a fresh Retrofit client from the
 * factory's protocol, domain, interceptor and Gson, and enqueue the call. On success they hide
 * progress before passing on the response data.
 */
package link.parent_side.starting_points.edit

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import link.parent_side.starting_points.StartingPointsRemoteDataSource
import link.parent_side.starting_points.edit.data.StartingPointsAchievementResponse
import link.parent_side.starting_points.edit.data.StartingPointsSaveModel

import moxy.InjectViewState
import moxy.MvpPresenter

import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Moxy creates the view state through the generated provider, so calls made before a view attaches
 * are queued.
 */
@InjectViewState
class StartingPointsEditPresenter :
    MvpPresenter<StartingPointsEditContract>() {

    /**
     * The id, stage and type go straight into getStartingPointData, together with the fixed path
     * string.
     */
    fun showStartingPointData(id: Long, stage: String, type: String) {
        getViewState().showProgress()
        val factory = RemoteServiceFactory
        val interceptor = factory.provideInterceptor()
        // Fall back to the default host when no domain is configured
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + factory.javaClass.simpleName +
                            ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            // This writes into the shared factory object, so later calls anywhere reuse this host
            // and skip the report.
            factory.domain = "nursery-portal.example"
        }
        // A new Retrofit instance and OkHttp client are built on every call rather than reused.
        val call = Retrofit.Builder()
            .baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build()
            .create(StartingPointsRemoteDataSource::class.java)
            .getStartingPointData("progressItemPath", id, stage, type)
        // Only onSuccess is overridden here; the rest of the callback is left to APICallBack,
        // which is given the view state.
        call.enqueue(object : APICallBack<StartingPointsAchievementResponse>(getViewState()) {
            override fun onSuccess(
                call: Call<BaseResponse<StartingPointsAchievementResponse>>,
                response: Response<BaseResponse<StartingPointsAchievementResponse>>
            ) {
                getViewState().hideProgress()
                // A missing body yields null, which is passed through to showResult.
                getViewState().showResult(response.body()?.data)
            }
        })
    }

    fun saveStartingPointData(model: StartingPointsSaveModel) {
        getViewState().showProgress()
        val factory = RemoteServiceFactory
        val interceptor = factory.provideInterceptor()
        // Fall back to the default host when no domain is configured
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + factory.javaClass.simpleName +
                            ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            // Same fallback as in showStartingPointData, with the same lasting effect on the
            // factory.
            factory.domain = "nursery-portal.example"
        }
        val call = Retrofit.Builder()
            .baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build()
            .create(StartingPointsRemoteDataSource::class.java)
            .saveStartingPoint(model)
        call.enqueue(object : APICallBack<Any>(getViewState()) {
            override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                getViewState().hideProgress()
                // The save outcome goes to showResultOnSave rather than showResult, so the screen
                // can tell a save from a load.
                getViewState().showResultOnSave(response.body()?.data)
            }
        })
    }
}
