/*
 * Loads and changes funded-hours data over Retrofit and reports the results to the view state.
 * Each request method shows progress and enqueues a call on the shared dataSource. On success it
 * hides progress and forwards the data or a completion signal through the matching contract
 * callback. The domain check in init has to run before dataSource is built, since the base URL is
 * read once at construction.
 */
package link.admin_side.accounts.funded_children

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.admin_side.accounts.AccountsRemoteDataSource
import link.admin_side.accounts.funded_children.data.FundedChildRecordsResponse
import link.admin_side.accounts.funded_children.data.FundedChildrenResponse
import link.admin_side.accounts.funded_children.data.FundedRecordResponse
import link.admin_side.accounts.funded_children.data.FundingStatus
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
class FundedChildrenOverviewPresenter : MvpPresenter<FundedChildrenOverviewContract>() {
    /**
     * Kotlin runs init blocks and property initializers in declaration order, so this block runs
     * before the dataSource initializer below. An empty domain would leave the base URL as only
     * the protocol. The problem is logged to Crashlytics with the configured domain before the
     * fallback is applied.
     */
    init {
        // Fall back to the default domain if none was configured
        if (TextUtils.isEmpty(RemoteServiceFactory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + RemoteServiceFactory.javaClass.simpleName +
                        ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            RemoteServiceFactory.domain = "childcare-portal.example"
        }
    }

    /**
     * Built once per presenter, so a later change to the domain or protocol does not affect this
     * instance's calls.
     */
    private val dataSource: AccountsRemoteDataSource = Retrofit.Builder()
        .baseUrl(RemoteServiceFactory.protocol + RemoteServiceFactory.domain)
        .client(RemoteServiceFactory.makeOkHttpClient(RemoteServiceFactory.provideInterceptor()))
        .addConverterFactory(GsonConverterFactory.create(RemoteServiceFactory.makeGson()))
        .build().create(AccountsRemoteDataSource::class.java)

    fun getFundedChildren() {
        viewState.showProgress()
        dataSource.getFundedHours().enqueue(object : APICallBack<FundedChildrenResponse>(viewState) {
            override fun onSuccess(
                call: Call<BaseResponse<FundedChildrenResponse>>?,
                response: Response<BaseResponse<FundedChildrenResponse>>?
            ) {
                viewState.hideProgress()
                // A missing body or data hides the progress but sends nothing, so the list stays
                // as it was.
                response?.body()?.data?.let {
                    viewState.onGotFundedChildren(it)
                }
            }
        })
    }

    fun getFundedChildRecords(childId: Long, year: Int) {
        viewState.showProgress()
        dataSource.getFundedChildRecords(childId, year).enqueue(object : APICallBack<FundedChildRecordsResponse>(viewState) {
            override fun onSuccess(
                call: Call<BaseResponse<FundedChildRecordsResponse>>?,
                response: Response<BaseResponse<FundedChildRecordsResponse>>?
            ) {
                viewState.hideProgress()
                response?.body()?.data?.let {
                    viewState.onGotChildRecords(it)
                }
            }
        })
    }

    fun getFundedRecord(id: Long) {
        viewState.showProgress()
        dataSource.getFundedRecords(id).enqueue(object : APICallBack<FundedRecordResponse>(viewState) {
            override fun onSuccess(
                call: Call<BaseResponse<FundedRecordResponse>>?,
                response: Response<BaseResponse<FundedRecordResponse>>?
            ) {
                viewState.hideProgress()
                val record = response?.body()?.data
                // Unlike the list loads, a missing record is reported to the view as an error.
                if (record != null) viewState.onGotFundedRecord(record)
                else viewState.showError("Error")
            }
        })
    }

    fun changeFundedStatus(id: Long, status: String) {
        viewState.showProgress()
        // The single id is wrapped in a list for the status request body.
        dataSource.setFundedStatus(FundingStatus(listOf(id), status))
            .enqueue(object : APICallBack<Any>(viewState) {
                override fun onSuccess(
                    call: Call<BaseResponse<Any>>?,
                    response: Response<BaseResponse<Any>>?
                ) {
                    viewState.hideProgress()
                    // Signals completion without reading the response body, and deleteFundedHours
                    // below does the same.
                    viewState.onStatusChanged()
                }
            })
    }

    fun deleteFundedHours(id: Long) {
        viewState.showProgress()
        dataSource.deleteFundedHours(id).enqueue(object : APICallBack<Any>(viewState) {
            override fun onSuccess(
                call: Call<BaseResponse<Any>>?,
                response: Response<BaseResponse<Any>>?
            ) {
                viewState.hideProgress()
                viewState.onFundedHoursDeleted()
            }
        })
    }
}
