/*
 * Creates one Retrofit client for the pending-observations API at construction and uses it to
 * carry out the view's load, edit, save and delete actions. Each public method returns early when
 * there is no view state, shows progress and enqueues a single asynchronous request. On success it
 * hides progress and passes the result or a completion signal to the view. The only shared state
 * is the data source, so the request methods can be called in any order.
 */
package link.admin_side.progress.pending_observation_new.manage

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.admin_side.progress.pending_observation_new.PendingObservationsRemoteDataSource
import link.admin_side.progress.pending_observation_new.data.PendingObservationModel
import link.admin_side.progress.pending_observation_new.manage.models.ObservationToSave
import link.admin_side.progress.pending_observation_new.manage.models.PhotoToUpdate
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
class PendingObservationManagePresenter : MvpPresenter<PendingObservationManageContract>() {

    /**
     * Built once in init and shared by every request method; the base URL is fixed at that point,
     * so later changes to the factory's domain do not reach it.
     */
    val dataSource: PendingObservationsRemoteDataSource

    init {
        val factory = RemoteServiceFactory
        val interceptor = factory.provideInterceptor()
        // Fall back to the default host when no domain has been configured yet
        if (TextUtils.isEmpty(factory.domain)) {
            // Records a non-fatal report carrying the factory's class name and the app-level
            // domain before the default host is applied.
            FirebaseCrashlytics.getInstance()
                    .recordException(MalformedURLException("Empty domain in "
                            + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            // This writes into the shared factory, so later readers of its domain also get this
            // host.
            factory.domain = "api-host.example"
        }
        dataSource = Retrofit.Builder().baseUrl(factory.protocol + factory.domain)
                .client(factory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(factory.makeGson())).build()
                .create(PendingObservationsRemoteDataSource::class.java)
    }

    fun getItem(userId: Long?) {
        if (viewState == null)
            return

        viewState.showProgress()
        if (userId == null)
            return

        dataSource.getUserPendingObservations(userId).enqueue(
                object : APICallBack<PendingObservationModel>(viewState) {
                    override fun onSuccess(call: Call<BaseResponse<PendingObservationModel>>?, response: Response<BaseResponse<PendingObservationModel>>?) {
                        viewState.hideProgress()
                        // The body or its data may be null and is passed on unchanged.
                        viewState.onGotUserData(response?.body()?.data)
                    }
                })
    }

    fun removePhoto(photoId: String?) {
        if (viewState == null)
            return

        viewState.showProgress()
        if (photoId == null)
            return

        dataSource.deletePhoto(photoId).enqueue(object : APICallBack<Any>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<Any>>?, response: Response<BaseResponse<Any>>?) {
                viewState.hideProgress()
            }
        })
    }

    fun updatePhoto(photoId: String?, title: String?, desc: String?, date: String?) {
        if (viewState == null)
            return

        viewState.showProgress()
        if (photoId == null)
            return

        // Wraps the id with the fixed type tag "obs"; date, title and description go through as
        // given, nulls included.
        dataSource.updatePhoto(PhotoToUpdate(photoId, "obs", date, title, desc)).enqueue(object : APICallBack<Any>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<Any>>?, response: Response<BaseResponse<Any>>?) {
                viewState.hideProgress()
            }
        })
    }

    fun saveObservations(observations: MutableList<ObservationToSave>) {
        if (viewState == null)
            return

        viewState.showProgress()
        // The whole list goes in one request, and the view is told of the change only after
        // progress is hidden.
        dataSource.saveObservations(observations).enqueue(object: APICallBack<Any>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<Any>>?, response: Response<BaseResponse<Any>>?) {
                viewState.hideProgress()
                viewState.showChanged()
            }
        })
    }

    fun deleteObservations(observations: MutableList<Long>) {
        if (viewState == null)
            return

        viewState.showProgress()
        // All ids are sent in one request rather than one call per observation.
        dataSource.deleteObservations(observations).enqueue(object: APICallBack<Any>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<Any>>?, response: Response<BaseResponse<Any>>?) {
                viewState.hideProgress()
                viewState.itemsDeleted()
            }
        })
    }
}
