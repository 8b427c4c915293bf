package link.admin_side.daily.nappies.overview

import link.admin_side.daily.nappies.data.NappyChildrenItems
import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import link.admin_side.daily.nappies.ToiletingRemoteDataSource
import link.admin_side.daily.nappies.data.EditableToiletMovement
import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import moxy.InjectViewState
import moxy.MvpPresenter
import java.net.MalformedURLException
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds its own Retrofit client for the toileting API, then loads the overview list and posts new
 * records, reporting to the Moxy view state. Each request calls showProgress before enqueueing,
 * and the APICallBack subclass hides progress and forwards the result in onSuccess. Only success
 * is overridden here; other outcomes go to APICallBack, which also receives the view state. The
 * data source is created once, in init, and shared by both requests.
 */
@InjectViewState
class NappiesChildrenOverviewPresenter : MvpPresenter<NappiesChildrenOverviewView>() {

    private val dataSource: ToiletingRemoteDataSource

    init {
        val factory = RemoteServiceFactory
        val interceptor = factory.provideInterceptor()
        // fall back to a default domain when none is configured
        if (TextUtils.isEmpty(factory.domain)) {
            // The empty domain is reported to Crashlytics, with the factory class name and
            // TotalApp.getDomain(), before it is replaced, so the fault is still recorded while
            // the app carries on.
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + factory.javaClass.simpleName +
                            ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            // RemoteServiceFactory is used as a shared object, so this assignment also changes the
            // domain for every later user of the factory.
            factory.domain = "nursery-portal.example"
        }
        dataSource = Retrofit.Builder()
            .baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build()
            .create(ToiletingRemoteDataSource::class.java)
    }

    /**
     * Progress is hidden only in onSuccess.
     */
    fun getOverviewData() {
        viewState.showProgress()

        dataSource.getOverviewData().enqueue(object : APICallBack<List<NappyChildrenItems.NappyChildrenItem>>(viewState) {

            override fun onSuccess(call: Call<BaseResponse<List<NappyChildrenItems.NappyChildrenItem>>>,
                                   response: Response<BaseResponse<List<NappyChildrenItems.NappyChildrenItem>>>) {
                viewState.hideProgress()
                // A null body gives an empty list, which the view shows as an empty overview.
                viewState.onGotOverviewData(response.body()?.data ?: emptyList())
            }
        })
    }

    /**
     * The arguments are packed, in this order, into the request body, and note may stay null.
     */
    fun addRecord(childrenIds: List<Long>, nappyType: String,
                  date: String, time: String, note: String?) {
        viewState.showProgress()

        dataSource.addRecord(
            EditableToiletMovement(
                childrenIds,
                nappyType,
                date,
                time,
                note
            )
        ).enqueue(object : APICallBack<Any>(viewState) {
            // The response body is ignored, and the view is only told that the record was added.
            override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                viewState.hideProgress()
                viewState.onRecordAdded()
            }
        })
    }
}
