/*
 * Loads the regular visitors for a chosen month and year, and deletes one visitor by id, for the
 * overview screen, reporting to its Moxy view state. The constructor builds the Retrofit proxy for
 * VisitorsRemoteDataSource as the manage presenter does, with the same fallback for an empty
 * domain. Each method shows progress and enqueues one call. On success it hides progress and
 * passes the outcome to the view. The APICallBack is given the view state, so it deals with
 * failures.
 */
package link.admin_side.setting.visitors.regular.overview

import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.net.MalformedURLException
import link.admin_side.setting.visitors.VisitorsRemoteDataSource
import link.admin_side.setting.visitors.regular.data.RegularVisitors.Visitor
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
class RegularVisitorsOverviewPresenter : MvpPresenter<RegularVisitorsOverviewContract>() {

    private val dataSource: VisitorsRemoteDataSource

    init {
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        // Same fallback as the manage presenter: the report goes to Crashlytics and the
        // replacement domain is written to the shared factory.
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in " +
                    factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            // Fall back to the default host when no domain is configured
            factory.domain = "nursery-portal.example"
        }
        val retrofit = Retrofit.Builder()
                .baseUrl(factory.protocol + factory.domain)
                .client(factory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
                .build()
        dataSource = retrofit.create(VisitorsRemoteDataSource::class.java)
    }

    /**
     * month and year are sent to the API as given; no range is checked here, and nothing is
     * requested when there is no view state.
     */
    fun getRegularVisitors(month: Int, year: Int) {
        viewState?.let {
            it.showProgress()
            dataSource.getRegularVisitors(month, year).enqueue(object : APICallBack<List<Visitor>>(it) {
                override fun onSuccess(call: Call<BaseResponse<List<Visitor>>>, response: Response<BaseResponse<List<Visitor>>>) {
                    // Given the view state, the callback itself hides the progress and shows the
                    // error when the call fails.
                    it.hideProgress()
                    // A response with no body passes null to showVisitorsResult.
                    it.showVisitorsResult(response.body()?.data)
                }
            })
        }
    }

    /**
     * On success this only signals showDeleteResult; it does not reload the visitor list.
     */
    fun deleteRegularVisitor(id: String) {
        viewState?.let {
            it.showProgress()
            dataSource.deleteRegularVisitor(id).enqueue(object : APICallBack<Any>(it) {
                override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                    it.hideProgress()
                    it.showDeleteResult()
                }
            })
        }
    }
}
