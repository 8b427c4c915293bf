/*
 * Fetches plan activities for an id from the server and pushes the outcome to the view state; it
 * can also parse the same data from a JSON string. The date-based entry points check for nulls,
 * turn the date into year, month and day strings and go through makeRequest, while the
 * single-argument getPlanActivities repeats that request setup itself. Each request shows
 * progress, builds a new Retrofit client from RemoteServiceFactory, falling back to a fixed domain
 * if none is set, and enqueues the call; on success it hides progress and shows the body's data.
 */
package link.parent_side.short_term.view

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson

import java.net.MalformedURLException
import java.util.Calendar
import java.util.Date

import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import link.parent_side.short_term.ShortTermRemoteDataSource
import link.parent_side.short_term.view.data.PlanActivitiesData
import link.parent_side.short_term.view.data.PlanActivitiesResponse

import moxy.InjectViewState
import moxy.MvpPresenter

import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
class ShortTermViewPresenter : MvpPresenter<ShortTermViewContract>() {

    /**
     * If id or the date is null nothing happens, not even showProgress. The month becomes 1-based
     * and no part is zero-padded, so the fifth of March gives month "3" and day "5", sent as
     * year-3-5.
     */
    fun getPlanActivities(id: Long?, selectedDay: Date?) {
        if (id != null && selectedDay != null) {
            val calendar = Calendar.getInstance()
            calendar.time = selectedDay
            val y = calendar.get(Calendar.YEAR).toString()
            val m = (calendar.get(Calendar.MONTH) + 1).toString() /* Месяц с 0 */
            val d = calendar.get(Calendar.DAY_OF_MONTH).toString()

            makeRequest(id, y, m, d)
        }
    }

    /**
     * The strings are passed on exactly as given, with no format check; any null argument makes
     * the call a no-op.
     */
    fun getPlanActivities(id: Long?, year: String?, month: String?, day: String?) {
        if (id != null && year != null && month != null && day != null) {
            makeRequest(id, year, month, day)
        }
    }

    private fun makeRequest(id: Long, year: String, month: String, day: String) {
        // Progress is shown first; the success handler below is what hides it again.
        viewState.showProgress()

        val rf = RemoteServiceFactory
        val interceptor = rf.provideInterceptor()
        // Fall back to the default domain when none is configured
        if (TextUtils.isEmpty(rf.domain)) {
            // The empty domain is reported to Crashlytics before it is replaced, and the
            // replacement is written onto the shared RemoteServiceFactory, so later requests skip
            // this branch.
            FirebaseCrashlytics.getInstance().recordException(
                    MalformedURLException("Empty domain in " + rf.javaClass.simpleName
                            + ", TotalApp.getDomain(): " + TotalApp.getDomain())
            )
            rf.domain = "nursery-app.example"
        }

        // A new Retrofit instance and service are built on every request; nothing is cached
        // between calls.
        val retrofit = Retrofit.Builder()
                .baseUrl(rf.protocol + rf.domain)
                .client(rf.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(rf.makeGson()))
                .build()

        val service = retrofit.create(ShortTermRemoteDataSource::class.java)
        val call = service.getPlanActivities(id, "$year-$month-$day")

        call.enqueue(
                object : APICallBack<PlanActivitiesData>(viewState) {
                    override fun onSuccess(call: Call<BaseResponse<PlanActivitiesData>>, response: Response<BaseResponse<PlanActivitiesData>>) {
                        viewState.hideProgress()
                        // A missing body gives showResult(null), so the view has to handle null
                        // data.
                        viewState.showResult(response.body()?.data)
                    }
                }
        )
    }

    fun getPlanActivities(id: Long) {
        viewState.showProgress()

        val rf = RemoteServiceFactory
        val interceptor = rf.provideInterceptor()
        // Fall back to the default domain when none is configured
        if (TextUtils.isEmpty(rf.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                    MalformedURLException("Empty domain in " + rf.javaClass.simpleName
                            + ", TotalApp.getDomain(): " + TotalApp.getDomain())
            )
            rf.domain = "nursery-app.example"
        }

        val retrofit = Retrofit.Builder()
                .baseUrl(rf.protocol + rf.domain)
                .client(rf.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(rf.makeGson()))
                .build()

        val service = retrofit.create(ShortTermRemoteDataSource::class.java)
        // Here the literal "children" takes the place of the date string that makeRequest sends in
        // the same argument.
        val call = service.getPlanActivities(id, "children")

        call.enqueue(
                object : APICallBack<PlanActivitiesData>(viewState) {
                    override fun onSuccess(call: Call<BaseResponse<PlanActivitiesData>>, response: Response<BaseResponse<PlanActivitiesData>>) {
                        viewState.hideProgress()
                        viewState.showResult(response.body()?.data)
                    }
                }
        )
    }

    /**
     * Progress is hidden before parsing even if nothing showed it. Returns null and shows "No
     * data" when the input is null or the parsed response has no data; otherwise it returns the
     * whole response, not only its data.
     */
    fun getPlanActivitiesFromJson(responseData: String?): PlanActivitiesResponse? {
        var result: PlanActivitiesResponse? = null

        viewState.hideProgress()

        if (responseData == null) {
            viewState.showError("No data")
        } else {
            val response = Gson().fromJson(responseData, PlanActivitiesResponse::class.java)
            // The ?. also covers fromJson yielding no object at all.
            if (response?.data == null) {
                viewState.showError("No data")
            } else {
                result = response
            }
        }

        return result
    }

}
