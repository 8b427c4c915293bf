/*
 * Builds one Retrofit client for MovingChildrenRemoteDataSource when the presenter is constructed,
 * then uses it to load, move, schedule and delete moving children for a Moxy view. Each public
 * method shows progress on the view state and enqueues one asynchronous call, passing that view
 * state to APICallBack. On success it hides progress and hands the result to the matching
 * MovingChildContract command. Methods that take an id skip the request when it is null and only
 * hide progress.
 */
package link.admin_side.children.moving.overview

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.admin_side.children.moving.MovingChildrenRemoteDataSource
import link.admin_side.children.moving.data.MovingChildrenItems
import link.admin_side.children.moving.data.MovingChildrenNewItems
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
class MovingChildPresenter : MvpPresenter<MovingChildContract>() {
    /**
     * Assigned once in init, so every request from this presenter goes through the same client and
     * base URL.
     */
    private val dataSource: MovingChildrenRemoteDataSource

    init {
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        // Report a missing domain and fall back to the default one
        if (TextUtils.isEmpty(factory.domain)) {
            // The message carries the factory's class name and TotalApp.getDomain() so the report
            // shows which domain value the app held at the time.
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + factory.javaClass.simpleName +
                        ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            // This writes into the shared RemoteServiceFactory, so later reads of factory.domain
            // see the fallback too.
            factory.domain = "nursery-portal.example"
        }
        dataSource = Retrofit.Builder()
            .baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build()
            .create(MovingChildrenRemoteDataSource::class.java)
    }

    fun getMovingOverview() {
          viewState?.run {
              showProgress()
              dataSource.getMovingChildren().enqueue(object : APICallBack<List<MovingChildrenItems.MovingChildItem>>(this) {
                  override fun onSuccess(call: Call<BaseResponse<List<MovingChildrenItems.MovingChildItem>>>, response: Response<BaseResponse<List<MovingChildrenItems.MovingChildItem>>>) {
                      hideProgress()

                      // A missing body or missing data yields null, which is passed to the view
                      // unchanged.
                      val result = response.body()?.data as List<MovingChildrenItems.MovingChildItem>?
                      showMovingChildrenListSuccess(result)
                  }
              })
          }
    }

    fun moveChildren(id: String?) {
        viewState?.run {
            showProgress()

            // The elvis branch runs only when id is null, so progress is not left showing with no
            // request in flight.
            id?.let {
                dataSource.moveToActive(id).enqueue(object : APICallBack<Any>(this) {
                    override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                        hideProgress()
                        moveChildSuccess()
                    }
                })
            } ?: hideProgress()
        }
    }

    fun getMovingData(child: MovingChildrenItems.MovingChildItem?) {
        viewState?.run {
            showProgress()

            dataSource.getNewMovementData().enqueue(object : APICallBack<List<MovingChildrenNewItems.MovingChildrenNewItem>>(this) {
                override fun onSuccess(call: Call<BaseResponse<List<MovingChildrenNewItems.MovingChildrenNewItem>>>, response: Response<BaseResponse<List<MovingChildrenNewItems.MovingChildrenNewItem>>>) {
                    hideProgress()

                    // The rooms map comes from the same response body, and child is passed back
                    // unchanged. The contract marks this command OneExecutionStateStrategy, so it
                    // is not replayed to a reattached view.
                    val result = response.body()?.data as List<MovingChildrenNewItems.MovingChildrenNewItem>?
                    scheduleNewMoveSuccess(result, response.body()?.rooms, child)
                }
            })
        }
    }

    fun deleteItem(id: String?) {
        viewState?.run {
            showProgress()

            id?.let {
                dataSource.deleteItem(id).enqueue(object : APICallBack<Any>(this) {
                    override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                        hideProgress()
                        // The view receives the same id it asked to delete, which identifies the
                        // removed item.
                        removeChildSuccess(id)
                    }
                })
            } ?: hideProgress()
        }
    }

}
