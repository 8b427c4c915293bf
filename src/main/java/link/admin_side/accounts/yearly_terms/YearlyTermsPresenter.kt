/*
 * Drives the yearly-terms admin screen. Each public method shows progress on the view, builds a
 * YearlyTermsRemoteDataSource through RemoteServiceFactory and enqueues one asynchronous Retrofit
 * call. Results come back through APICallBack subclasses, which hide progress and pass the
 * response's data to the matching YearlyTermsContract method. checkDate alone replaces onResponse,
 * so it reads the HTTP status and the body's result.success itself and posts 500 and 401 events to
 * the default EventBus. The presenter keeps no state of its own beyond viewState.
 */
package link.admin_side.accounts.yearly_terms

import link.admin_side.accounts.yearly_terms.data.YearlyTerm
import link.admin_side.accounts.yearly_terms.data.YearlyTermResponse
import link.admin_side.accounts.yearly_terms.data.YearlyTermsResponse
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import link.general.remote.DroppedSessionItemBus
import link.general.remote.Server500ErrorBus
import moxy.InjectViewState
import moxy.MvpPresenter
import org.greenrobot.eventbus.EventBus
import retrofit2.Call
import retrofit2.Response

/**
 * With Moxy, viewState is the YearlyTermsContract$$State proxy returned by
 * YearlyTermsPresenter$$ViewStateProvider, so view commands go through it.
 */
@InjectViewState
class YearlyTermsPresenter : MvpPresenter<YearlyTermsContract>() {

    /**
     * Fetches the terms for one year and passes the body's data to showResult, or null when the
     * response has no body.
     */
    fun getYearlyTerms(year: Int) {
        viewState.showProgress()

        val interceptor = RemoteServiceFactory.provideInterceptor()
        val remoteRepository: YearlyTermsRemoteDataSource =
            RemoteServiceFactory.makeRemoteService(
                YearlyTermsRemoteDataSource::class.java
            )

        val call = remoteRepository.getYearlyTerms(year)
        call.enqueue(object : APICallBack<YearlyTermsResponse>(viewState) {

            override fun onSuccess(call: Call<BaseResponse<YearlyTermsResponse>>?, response: Response<BaseResponse<YearlyTermsResponse>>?) {
                viewState.hideProgress()
                viewState.showResult(response?.body()?.data)
            }
        })
    }

    /**
     * Overrides onResponse instead of onSuccess, so success is judged here rather than by
     * APICallBack.
     */
    fun checkDate(date: String, recordToExcludeId: Long?, isStartDate: Boolean) {
        viewState.showProgress()

        val interceptor = RemoteServiceFactory.provideInterceptor()
        val remoteRepository: YearlyTermsRemoteDataSource =
            RemoteServiceFactory.makeRemoteService(
                YearlyTermsRemoteDataSource::class.java
            )

        val call = remoteRepository.checkDateAvailability(date, recordToExcludeId)
        call.enqueue(object : APICallBack<Any>(viewState) {

            override fun onResponse(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                if (viewState != null)
                    viewState.hideProgress()

                val responseBody = response.body()

                // A response fails if its status is not 2xx, its body is missing or result.success
                // is false. For example, a 200 with success false fails but posts no event,
                // because the code is neither 500 nor 401.
                if (!response.isSuccessful || responseBody == null || !responseBody.result.success) {
                    if (response.code() == 500) {
                        EventBus.getDefault().post(Server500ErrorBus(response.message()))
                    }

                    if (response.code() == 401) {
                        EventBus.getDefault().post(DroppedSessionItemBus(response.message()))
                    }

                    // For a failure such as a 401 with no body, this posts DroppedSessionItemBus,
                    // calls showDateNotAvailable(date) and then still calls
                    // showDateAvailable(false, isStartDate, date) below.
                    if (viewState != null)
                        viewState.showDateNotAvailable(date)
                    else
                        onError(call, response)
                } else
                    onSuccess(call, response)

                // Always reported, whatever the outcome above
                viewState.showDateAvailable(response.body()?.result?.success ?: false, isStartDate, date)
            }
        })
    }

    fun addEditYearlyTerm(term: YearlyTerm) {
        viewState.showProgress()

        val interceptor = RemoteServiceFactory.provideInterceptor()
        val remoteRepository: YearlyTermsRemoteDataSource =
            RemoteServiceFactory.makeRemoteService(
                YearlyTermsRemoteDataSource::class.java
            )

        // An id of 0L marks a new record, so term 0 goes to add_record and term 7 goes to
        // edit_record. Both branches hand the returned data to showAddEditResult.
        if (term.id == 0L) {
            val call = remoteRepository.addYearlyTerm(term)
            call.enqueue(object : APICallBack<YearlyTermResponse>(viewState) {

                override fun onSuccess(call: Call<BaseResponse<YearlyTermResponse>>?, response: Response<BaseResponse<YearlyTermResponse>>?) {
                    viewState.hideProgress()
                    viewState.showAddEditResult(response?.body()?.data)
                }
            })
        } else {
            val call = remoteRepository.editYearlyTerm(term)
            call.enqueue(object : APICallBack<YearlyTermResponse>(viewState) {

                override fun onSuccess(call: Call<BaseResponse<YearlyTermResponse>>?, response: Response<BaseResponse<YearlyTermResponse>>?) {
                    viewState.hideProgress()
                    viewState.showAddEditResult(response?.body()?.data)
                }
            })
        }
    }

    fun deleteYearlyTerm(id: Long) {
        viewState.showProgress()

        val interceptor = RemoteServiceFactory.provideInterceptor()
        val remoteRepository: YearlyTermsRemoteDataSource =
            RemoteServiceFactory.makeRemoteService(
                YearlyTermsRemoteDataSource::class.java
            )

        val call = remoteRepository.deleteYearlyTerm(id)
        call.enqueue(object : APICallBack<Any>(viewState) {

            override fun onSuccess(call: Call<BaseResponse<Any>>?, response: Response<BaseResponse<Any>>?) {
                viewState.hideProgress()
                // Reports the id the caller passed in rather than anything from the response body.
                viewState.showDeleteResult(id)
            }
        })
    }
}
