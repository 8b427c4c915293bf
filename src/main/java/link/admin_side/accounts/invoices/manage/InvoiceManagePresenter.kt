/*
 * Drives the invoice management screen. The init block builds a Retrofit AccountsRemoteDataSource
 * for each presenter. Each public method shows progress, enqueues one request and, in its success
 * callback, hides progress and reports back to the view. Loading by id, checking a number and
 * saving count a reply as successful only when HTTP succeeded and the result flag is true, while
 * fetching a new invoice skips that check.
 */
package link.admin_side.accounts.invoices.manage

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.admin_side.accounts.AccountsRemoteDataSource
import link.admin_side.accounts.invoices.manage.data.InvoicesManageResponse
import link.admin_side.accounts.invoices.manage.data.InvoicingData
import link.general.LogApp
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
class InvoiceManagePresenter : MvpPresenter<InvoiceManageContract>() {
    /**
     * Assigned once in init, and every request goes through this Retrofit proxy.
     */
    private val dataSource: AccountsRemoteDataSource

    init {
        val factory: RemoteServiceFactory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        // Report a missing domain and fall back to the default host
        if (TextUtils.isEmpty(factory.getDomain())) {
            // The exception is only recorded, not thrown, so construction continues with the
            // fallback host.
            val exc = MalformedURLException(
                "Empty domain in " + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()
            )
            FirebaseCrashlytics.getInstance().recordException(exc)
            factory.setDomain("childcare-portal.example")
        }
        // The domain is read again after the fallback, so an empty domain never reaches baseUrl;
        // the same factory also supplies the OkHttp client and Gson instance.
        dataSource = Retrofit.Builder()
            .baseUrl(factory.getProtocol() + factory.getDomain())
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
            .build().create(AccountsRemoteDataSource::class.java)
    }

    fun getNewInvoice(childId: Long, date: String) {
        viewState.showProgress()
        dataSource.getNewInvoice(childId = childId, date = date)
            .enqueue(object : APICallBack<InvoicesManageResponse>(viewState) {
                override fun onSuccess(call: Call<BaseResponse<InvoicesManageResponse>>, res: Response<BaseResponse<InvoicesManageResponse>>) {
                    viewState.hideProgress()
                    LogApp.debug(this.javaClass.simpleName, "res: ${res.body()}")
                    // No status or result check is made here, so a missing body or data reaches
                    // the view as null, and anything else is passed through map().
                    viewState.showInvoiceResult(res.body()?.data?.map())
                }
            })
    }

    fun getInvoiceById(id: Long, weekNumber: Int?) {
        viewState.showProgress()
        dataSource.getInvoiceById(id = id, weekNumber = weekNumber)
            .enqueue(object : APICallBack<InvoicesManageResponse>(viewState) {
                override fun onSuccess(call: Call<BaseResponse<InvoicesManageResponse>>, response: Response<BaseResponse<InvoicesManageResponse>>?) {
                    viewState.hideProgress()
                    // A null response, a non-2xx status, or a result whose success is false or
                    // null all lead to the error branch.
                    if (response != null
                        && response.isSuccessful
                        && response.body()?.result != null
                        && response.body()?.result?.success == true)  {
                            viewState.showInvoiceResult(response.body()?.data?.map())
                    } else {
                        // Shows the HTTP status message, or an empty string when the response
                        // itself is null.
                        viewState.showError(response?.message().orEmpty())
                    }
                }
            })
    }


    fun isInvoiceNumberAvailable(invoiceNumber: String, id: Long?, weekNumber: Int?) {
        viewState.showProgress()
        dataSource.isInvoiceNumberAvailable(
            number = invoiceNumber,
            id = id,
            weekNumber = weekNumber
        ).enqueue(object : APICallBack<InvoicesManageResponse>(viewState) {
                override fun onSuccess(call: Call<BaseResponse<InvoicesManageResponse>>, response: Response<BaseResponse<InvoicesManageResponse>>?) {
                    viewState.hideProgress()
                    if (response != null
                        && response.isSuccessful
                        && response.body()?.result != null
                        && response.body()?.result?.success == true)  {
                        // Echoes the number captured from the method argument, so the view knows
                        // which value passed.
                        viewState.onNumberAvailable(number = invoiceNumber)
                    } else {
                        // Prefers the server's result message; "Error" is used when there is no
                        // response, body, result or message.
                        viewState.onNumberExists(response?.body()?.result?.message ?: "Error")
                    }
                }
            })
    }

    fun saveInvoice(invoice: InvoicingData) {
        viewState.showProgress()
        dataSource.saveInvoice(
            body = invoice
        ).enqueue(object : APICallBack<InvoicesManageResponse>(viewState) {
                override fun onSuccess(call: Call<BaseResponse<InvoicesManageResponse>>,
                                               res: Response<BaseResponse<InvoicesManageResponse>>?) {
                    viewState.hideProgress()
                    if (res != null
                        && res.isSuccessful
                        && res.body()?.result != null
                        && res.body()?.result?.success == true)  {
                        viewState.onSuccess()
                    } else {
                        // Unlike the number check, this shows the HTTP status text, even for a 2xx
                        // reply whose result reports failure; "Error" appears only when res is
                        // null.
                        viewState.showError(res?.message() ?: "Error")
                    }
                }
            })
    }
}
