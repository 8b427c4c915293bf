/*
 * Fetches, deletes and saves next-step and ILP data for a child through a Retrofit service that
 * the presenter builds once in init, then reports the results to the Moxy view state. Every
 * request method follows the same path: show progress, enqueue an asynchronous call, and on
 * success hide progress and pass the response body's data to a matching view method. Only the
 * next-steps request overrides the failure and error callbacks. The other requests leave that
 * handling to APICallBack, which receives the view state.
 */
package link.admin_side.progress.next_steps_new.ilp.manage

import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.net.MalformedURLException
import link.admin_side.progress.next_steps_new.NextStepsRemoteDataSource
import link.admin_side.progress.next_steps_new.data.ILPData
import link.admin_side.progress.next_steps_new.data.ILPMonthModel
import link.admin_side.progress.next_steps_new.data.NextStepsViewModel
import link.admin_side.progress.next_steps_new.ilp.manage.data.ILPToSave
import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import link.general.ui.activity.BottomSheetMonthWeekDialog
import moxy.InjectViewState
import moxy.MvpPresenter
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
class NextStepIlpManagePresenter : MvpPresenter<NextStepIlpManageContract>() {

    var `object`: JSONObject? = null
    var rawJsonData: String? = null

    /**
     * Built once in init from RemoteServiceFactory settings. Every request in this presenter goes
     * through this single service instance.
     */
    private val dataSource: NextStepsRemoteDataSource

    init {
        // RemoteServiceFactory is referenced as a singleton, so the domain assignment below
        // changes it for every other user of the factory, not just this presenter.
        val factory = RemoteServiceFactory
        val interceptor = factory.provideInterceptor()
        // Report a missing domain and fall back to the default host
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + factory.javaClass.simpleName +
                        ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            factory.domain = "childcare-portal.example"
        }
        // Built only after the domain check, so the base URL never uses an empty domain.
        dataSource = Retrofit.Builder()
            .baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build()
            .create(NextStepsRemoteDataSource::class.java)
    }

    fun getNextStepsForChild(childId: Long?) {
        // If childId is null, nothing happens: no progress indicator is shown and no request is
        // sent. The id goes to the service as a string, so 42 is sent as "42".
        viewState?.let { state ->
            childId?.let {
                state.showProgress()
                dataSource.getNextStepsByChildId(childId.toString())
                    .enqueue(object : APICallBack<NextStepsViewModel>(state) {
                        override fun onSuccess(
                            call: Call<BaseResponse<NextStepsViewModel>>,
                            response: Response<BaseResponse<NextStepsViewModel>>?
                        ) {
                            state.hideProgress()
                            // The data may be null when the body is missing, and it is passed to
                            // the view as is.
                            state.showNSDataResult(response?.body()?.data)
                        }

                        override fun onFailure(t: Throwable?) {
                            // The base class's failure handling runs first, then the view gets the
                            // throwable's message, which is null if the throwable is null.
                            super.onFailure(t)
                            state.showNSDataError(t?.message)
                        }

                        override fun onError(
                            call: Call<BaseResponse<NextStepsViewModel>>,
                            response: Response<BaseResponse<NextStepsViewModel>>?
                        ) {
                            super.onError(call, response)
                            // A non-success response shows the fixed text "Error" rather than any
                            // detail from the server.
                            state.showNSDataError("Error")
                        }
                    })
            }
        }
    }

    /**
     * Looks up a plan by child and date. The overload below looks it up by plan id. Both report
     * through showIlpDataResult, so the view cannot tell which lookup produced the data.
     */
    fun getIlpPlan(childId: Long, date: String) {
        viewState?.let { state ->
            state.showProgress()
            dataSource.getIlpPlan(childId, date).enqueue(object: APICallBack<ILPData>(state) {
                override fun onSuccess(
                    call: Call<BaseResponse<ILPData>>,
                    response: Response<BaseResponse<ILPData>>?
                ) {
                    state.hideProgress()
                    state.showIlpDataResult(response?.body()?.data)
                }
            })
        }
    }

    /**
     * Same flow as the child-and-date overload, keyed only by the plan id.
     */
    fun getIlpPlan(planId: Long) {
        viewState?.let { state ->
            state.showProgress()
            dataSource.getIlpPlan(planId).enqueue(object: APICallBack<ILPData>(state) {
                override fun onSuccess(
                    call: Call<BaseResponse<ILPData>>,
                    response: Response<BaseResponse<ILPData>>?
                ) {
                    state.hideProgress()
                    state.showIlpDataResult(response?.body()?.data)
                }
            })
        }
    }

    /**
     * All ids go in one request. On success the view gets only a signal, with no response data.
     */
    fun deleteStep(ids: List<Long>) {
        viewState?.let { state ->
            state.showProgress()
            dataSource.deleteNextSteps(ids).enqueue(object : APICallBack<Any>(state) {
                override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>?) {
                    state.hideProgress()
                    state.showDeleteNSResult()
                }
            })
        }
    }

    /**
     * The dialog is not used here. It is forwarded unchanged with the month data, so the view can
     * update the dialog that asked for that month.
     */
    fun getIlpMonthInfo(childId: Long, year: Int, month: Int, dialog: BottomSheetMonthWeekDialog?) {
        viewState?.let { state ->
            state.showProgress()
            dataSource.getIlpMonth(childId, year, month).enqueue(object: APICallBack<ILPMonthModel>(state) {
                override fun onSuccess(
                    call: Call<BaseResponse<ILPMonthModel>>,
                    response: Response<BaseResponse<ILPMonthModel>>?
                ) {
                    state.hideProgress()
                    state.showIlpMonthResult(response?.body()?.data, dialog)
                }
            })
        }
    }

    /**
     * As with deletion, a successful save gives the view no payload, only the result callback.
     */
    fun saveIlp(plan: ILPToSave) {
        viewState?.let { state ->
            state.showProgress()
            dataSource.saveIlpPlan(plan).enqueue(object: APICallBack<Any>(state) {
                override fun onSuccess(
                    call: Call<BaseResponse<Any>>,
                    response: Response<BaseResponse<Any>>?
                ) {
                    state.hideProgress()
                    state.showSaveIlpResult()
                }
            })
        }
    }
}
