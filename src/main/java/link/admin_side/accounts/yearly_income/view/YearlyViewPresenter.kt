/*
 * Presents yearly income data and invoice edits to a Moxy view. At construction it builds its own
 * Retrofit client for the accounts API from the shared remote service factory, first recording and
 * replacing an empty domain. Each public method runs in the same order: show progress, enqueue one
 * request, then in the success callback hide progress and send a result, confirmation or error to
 * the view state. Three methods load income data and three change invoice status, due notes or
 * funding status.
 */
package link.admin_side.accounts.yearly_income.view

import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.net.MalformedURLException
import link.admin_side.accounts.AccountsRemoteDataSource
import link.admin_side.accounts.funded_children.data.FundingStatus
import link.admin_side.accounts.invoices.data.EditableInvoiceDueNote
import link.admin_side.accounts.invoices.data.EditableInvoiceStatus
import link.admin_side.accounts.monthly_income.data.IncomeResponse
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
class YearlyViewPresenter : MvpPresenter<YearlyViewContract>() {

    /**
     * Created once in init and used by every request method below.
     */
    private val dataSource: AccountsRemoteDataSource

    init {
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        // Report a missing domain and fall back to the default one
        if (TextUtils.isEmpty(factory.domain)) {
            // An empty domain is recorded as a non-fatal exception naming the value TotalApp
            // returns, then replaced so the client can still be built.
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + factory.javaClass.simpleName +
                        ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            // The assignment goes to the shared factory object, so the fallback stays in place for
            // any later reader of its domain.
            factory.domain = "nursery-admin.example"
        }
        // The base URL is the plain concatenation of protocol and domain. The HTTP client, built
        // with the interceptor fetched above, and the Gson instance also come from the factory.
        dataSource = Retrofit.Builder().baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build()
            .create(AccountsRemoteDataSource::class.java)
    }

    fun getIncome(year: Int, month: Int) {
        viewState.showProgress()
        dataSource.getIncome(year, month).enqueue(object : APICallBack<IncomeResponse>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<IncomeResponse>>, response: Response<BaseResponse<IncomeResponse>>?) {
                viewState.hideProgress()
                // A missing body or null data still hides progress but sends nothing to the view.
                response?.body()?.data?.let {
                    viewState.showResult(it)
                }
            }
        })
    }

    fun getBreakdown(year: Int, month: Int, filter: String) {
        viewState.showProgress()
        dataSource.getBreakdown(year, month, filter).enqueue(object : APICallBack<IncomeResponse>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<IncomeResponse>>, response: Response<BaseResponse<IncomeResponse>>?) {
                viewState.hideProgress()
                response?.body()?.data?.let {
                    // Unlike getIncome, breakdown data goes through map() before it reaches the
                    // view.
                    viewState.showResult(it.map())
                }
            }
        })
    }

    fun getInvoicesBreakdown(year: Int, month: Int) {
        viewState.showProgress()
        dataSource.getInvoicesBreakdown(year, month).enqueue(object : APICallBack<IncomeResponse>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<IncomeResponse>>, response: Response<BaseResponse<IncomeResponse>>?) {
                viewState.hideProgress()
                response?.body()?.data?.let {
                    viewState.showResult(it.map())
                }
            }
        })
    }

    fun updateInvoiceStatus(invoiceId: Long, weekNumber: Int, status: String) {
        viewState.showProgress()
        // The one id sent is built as invoiceId-weekNumber, so invoice 42 in week 7 is sent as
        // "42-7" inside a one-element list.
        dataSource.setInvoiceStatus(EditableInvoiceStatus(listOf("$invoiceId-$weekNumber"), status)).enqueue(object : APICallBack<Any>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>?) {
                viewState.hideProgress()
                // Success needs both an HTTP success code and non-null data. Otherwise the
                // response's message, or an empty string when there is no response, goes to
                // showError.
                if (response?.isSuccessful == true && response.body()?.data != null) {
                    viewState.showUpdateStatusResult()
                } else {
                    viewState.showError(response?.message() ?: "")
                }
            }
        })
    }

    fun updateInvoiceDueNote(invoiceId: Long, weekNumber: Int, note: String) {
        viewState.showProgress()
        dataSource.setDueNotes(EditableInvoiceDueNote(invoiceId, weekNumber, note)).enqueue(object : APICallBack<Any>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>?) {
                viewState.hideProgress()
                if (response?.isSuccessful == true && response.body()?.data != null) {
                    // The view gets back the id and note that were sent, not values read from the
                    // response.
                    viewState.showUpdateDueNoteResult(invoiceId, note)
                } else {
                    viewState.showError(response?.message() ?: "")
                }
            }
        })
    }

    fun changeFundedStatus(id: Long, status: String) {
        viewState.showProgress()
        dataSource.setFundedStatus(FundingStatus(listOf(id), status)).enqueue(object : APICallBack<Any>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>?) {
                viewState.hideProgress()
                // Called without checking the response, so any response that reaches onSuccess
                // counts as a status change.
                viewState.onStatusChanged()
            }
        })
    }
}
