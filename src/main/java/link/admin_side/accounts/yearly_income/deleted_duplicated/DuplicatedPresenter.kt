/*
 * Loads one month's income breakdown and deletes single invoices, reporting each outcome to a Moxy
 * view state. The Retrofit data source is built once, when the presenter is created, from
 * RemoteServiceFactory's protocol, domain, interceptor, HTTP client and Gson settings. Each
 * request shows progress before it is enqueued and hides it in the success callback. Failure
 * callbacks are left to APICallBack, which is handed the view state.
 */
package link.admin_side.accounts.yearly_income.deleted_duplicated

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.admin_side.accounts.AccountsRemoteDataSource
import link.admin_side.accounts.invoices.data.InvoiceToDelete
import link.admin_side.accounts.monthly_income.data.IncomeResponse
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
class DuplicatedPresenter : MvpPresenter<DuplicatedContract>() {
    private val dataSource: AccountsRemoteDataSource = RemoteServiceFactory.run {
        val interceptor = provideInterceptor()
        // Report a missing domain and fall back to the default host
        if (TextUtils.isEmpty(domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException("Empty domain in ${javaClass.simpleName}, TotalApp.getDomain(): ${TotalApp.getDomain()}"))
            domain = "childcare-portal.example"
        }
        Retrofit.Builder().baseUrl(protocol + domain)
            .client(makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(makeGson()))
            .build()
            .create(AccountsRemoteDataSource::class.java)
    }

    fun getIncomeConflicts(year: Int, month: Int) {
        viewState.showProgress()
        dataSource.getInvoicesBreakdown(year, month).enqueue(object : APICallBack<IncomeResponse>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<IncomeResponse>>, response: Response<BaseResponse<IncomeResponse>>?) {
                viewState.hideProgress()
                // A missing body or data leaves the view with no result, though progress is
                // already hidden; otherwise the response is mapped before it is shown.
                response?.body()?.data?.let { viewState.showResult(it.map()) }
            }
        })
    }

    /**
     * Callers that omit the week number send 0 in the delete request.
     */
    fun deleteInvoice(invoiceId: Long, weekNumber: Int = 0) {
        viewState.showProgress()
        dataSource.deleteInvoice(InvoiceToDelete(invoiceId, weekNumber)).enqueue(object : APICallBack<Any>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>?) {
                viewState.hideProgress()
                // Success requires an HTTP success code, a body and non-null data. Otherwise the
                // HTTP message is shown, or an empty string if there is no response.
                if (response?.isSuccessful == true && response.body() != null && response.body()!!.data != null) {
                    // The invoice id is passed back so the view can tell which row was removed.
                    viewState.showDeleteSuccess(invoiceId)
                } else viewState.showError(response?.message() ?: "")
            }
        }
        )
    }
}
