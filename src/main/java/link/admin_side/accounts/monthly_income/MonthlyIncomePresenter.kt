/*
 * Drives the monthly income screen. Each public method shows progress on the view state, sends one
 * request through a Retrofit service built at construction, and in onSuccess hides progress and
 * reports back to the view. Invoice status, completion and reminder calls report success only when
 * the HTTP call succeeded and the body carries non-null data; otherwise they show the response
 * message. Funded-status calls report a change on every onSuccess. Single-invoice overloads
 * address one week of an invoice with an "id-week" key, while list overloads pass the caller's
 * keys through unchanged.
 */
package link.admin_side.accounts.monthly_income

import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.net.MalformedURLException
import link.admin_side.accounts.AccountsRemoteDataSource
import link.admin_side.accounts.funded_children.data.FundingStatus
import link.admin_side.accounts.invoices.data.EditableInvoiceCompletion
import link.admin_side.accounts.invoices.data.EditableInvoiceStatus
import link.admin_side.accounts.monthly_income.data.IncomeResponse
import link.admin_side.accounts.monthly_income.data.InvoiceReminder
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
class MonthlyIncomePresenter : MvpPresenter<MonthlyIncomeContract>() {

    /**
     * Retrofit service created once in init and shared by every request. Calls are enqueued, so
     * results arrive through the callbacks, not as return values.
     */
    private val dataSource: AccountsRemoteDataSource

    init {
        // The factory is a shared object, so assigning its domain below also changes it for any
        // later code that reads it.
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        // An empty domain is reported and replaced by the default one
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + factory.javaClass.simpleName +
                            ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            factory.domain = "app-domain.example"
        }
        // The base URL is the factory protocol followed by its domain. The empty-domain fallback
        // above runs first, so the builder always gets a domain part.
        dataSource = Retrofit.Builder().baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build()
            .create(AccountsRemoteDataSource::class.java)
    }


    /**
     * Loads income for one year and month and maps the body's data before display. If the body or
     * its data is null, progress is hidden and nothing is shown.
     */
    fun getMonthlyIncome(year: Int, month: Int) {
        viewState.showProgress()
        dataSource.getMonthlyIncome(year, month)
            .enqueue(object : APICallBack<IncomeResponse>(viewState) {
                override fun onSuccess(
                    call: Call<BaseResponse<IncomeResponse>>,
                    response: Response<BaseResponse<IncomeResponse>>
                ) {
                    viewState.hideProgress()
                    response.body()?.data?.let {
                        viewState.showResult(it.map())
                    }
                }

            })
    }


    /**
     * Sets one status on several invoice keys in a single request. The keys are sent exactly as
     * the caller built them.
     */
    fun updateInvoiceStatus(invoicesIds: List<String>, status: String) {
        viewState.showProgress()
        dataSource.setInvoiceStatus(
            EditableInvoiceStatus(
                invoicesIds,
                status
            )
        ).enqueue(object : APICallBack<Any>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                viewState.hideProgress()

                // All three checks matter: a successful HTTP code with no body, or with null data,
                // is still treated as an error.
                if (response.isSuccessful && response.body() != null && response.body()!!.data != null) {
                    viewState.showUpdateStatusResult()
                } else {
                    viewState.showError(response?.message() ?: "")
                }
            }
        })
    }

    /**
     * Builds the key from invoice and week, so invoice 42 in week 3 becomes "42-3", then sends it
     * as a one-item list.
     */
    fun updateInvoiceStatus(invoiceId: Long, weekNumber: Int, status: String) {
        viewState.showProgress()
        dataSource.setInvoiceStatus(
            EditableInvoiceStatus(
                listOf("$invoiceId-$weekNumber"),
                status
            )
        ).enqueue(object : APICallBack<Any>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                viewState.hideProgress()

                if (response.isSuccessful && response.body() != null && response.body()!!.data != null) {
                    viewState.showUpdateStatusResult()
                } else {
                    viewState.showError(response?.message() ?: "")
                }
            }
        })
    }

    /**
     * Marks one invoice week complete or incomplete using the same "id-week" key. Success goes to
     * showUpdateCompletionResult rather than the status-update result.
     */
    fun setComplete(invoiceId: Long, weekNumber: Int, isComplete: Boolean) {
        viewState.showProgress()
        dataSource.setInvoiceComplete(
            EditableInvoiceCompletion(
                listOf("$invoiceId-$weekNumber"),
                isComplete
            )
        ).enqueue(object : APICallBack<Any>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                viewState.hideProgress()

                if (response.isSuccessful && response.body() != null && response.body()!!.data != null) {
                    viewState.showUpdateCompletionResult()
                } else {
                    viewState.showError(response?.message() ?: "")
                }
            }
        })
    }

    fun changeFundedStatus(ids: List<Long>, status: String) {
        viewState.showProgress()
        // Unlike the invoice calls, this handler does not inspect the body, so onStatusChanged
        // fires for every response routed to onSuccess.
        dataSource.setFundedStatus(FundingStatus(ids, status)).enqueue(object : APICallBack<Any>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                viewState.hideProgress()
                viewState.onStatusChanged()
            }
        })
    }

    fun changeFundedStatus(id: Long, status: String) {
        viewState.showProgress()
        dataSource.setFundedStatus(FundingStatus(listOf(id), status))
            .enqueue(object : APICallBack<Any>(viewState) {
                override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                    viewState.hideProgress()
                    viewState.onStatusChanged()
                }
            })
    }

    /**
     * On a confirmed result, the same ids are passed back so the view knows which reminders were
     * sent.
     */
    fun sendEmail(ids: List<String>) {
        viewState.showProgress()
        dataSource.notifyParents(InvoiceReminder(ids)).enqueue(object : APICallBack<Any>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                viewState.hideProgress()

                if (response.isSuccessful && response.body() != null && response.body()!!.data != null) {
                    viewState.onReminderSent(ids)
                } else {
                    viewState.showError(response?.message() ?: "")
                }
            }
        })
    }
}
