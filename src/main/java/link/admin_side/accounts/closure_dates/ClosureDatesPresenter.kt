/*
 * Loads, adds, deletes and updates closure dates over HTTP and reports each outcome to a
 * ClosureDatesContract view through Moxy's view state. The constructor builds a Retrofit
 * AccountsRemoteDataSource from the shared RemoteServiceFactory settings, and the four public
 * methods all use that client. Each method calls showProgress and enqueues its request
 * asynchronously. Both callback branches call hideProgress first, then pass either the parsed data
 * or the response message to the view.
 */
package link.admin_side.accounts.closure_dates

import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.net.MalformedURLException
import link.admin_side.accounts.AccountsRemoteDataSource
import link.admin_side.accounts.closure_dates.data.AddClosureDateResponse
import link.admin_side.accounts.closure_dates.data.ClosureDate
import link.admin_side.accounts.closure_dates.data.ClosureDatesResponse
import link.general.TotalApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import link.general.utils.DateFormat
import moxy.InjectViewState
import moxy.MvpPresenter
import okhttp3.Interceptor
import retrofit2.Call
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
class ClosureDatesPresenter : MvpPresenter<ClosureDatesContract>() {

    private val dataSource: AccountsRemoteDataSource

    /**
     * Runs once per presenter. The base URL is fixed here, so a later change to the factory's
     * domain does not reach this instance.
     */
    init {
        val factory = RemoteServiceFactory
        val interceptor: Interceptor = factory.provideInterceptor()
        // Fall back to a default host when no domain has been configured
        if (TextUtils.isEmpty(factory.domain)) {
            // Records the empty domain as a non-fatal Crashlytics report and then carries on, so
            // the presenter is still built.
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            // Writes to the shared factory object itself, so any other code that reads
            // factory.domain afterwards also sees this host.
            factory.domain = "service.example"
        }
        // The base URL is protocol and domain joined with no separator, so the protocol value must
        // carry the scheme delimiter. Retrofit rejects a base URL it cannot parse.
        dataSource = Retrofit.Builder().baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson())).build()
            .create(AccountsRemoteDataSource::class.java)
    }

    fun getClosureDates() {
        viewState.showProgress()
        // The response reaches the APICallBack hooks as nullable, so each branch null-checks it
        // before use.
        dataSource.getClosureDates().enqueue(object : APICallBack<ClosureDatesResponse>(viewState) {
            override fun onSuccess(
                call: Call<BaseResponse<ClosureDatesResponse>>,
                response: Response<BaseResponse<ClosureDatesResponse>>?
            ) {
                viewState.hideProgress()
                response?.let {
                    if (response.isSuccessful) {
                        // A successful status with a null body or null data still hides progress
                        // but sends no result.
                        response.body()?.data?.let { result -> viewState.showResult(result) }
                    }
                }
            }

            override fun onError(
                call: Call<BaseResponse<ClosureDatesResponse>>,
                response: Response<BaseResponse<ClosureDatesResponse>>?
            ) {
                viewState.hideProgress()
                // The elvis return leaves onError early when the message is null. A null response
                // or a null message therefore shows no error text.
                response?.let { viewState.showError(it.message() ?: return) }
            }

        })
    }

    /**
     * Passing null for dateEnd sends no end date.
     */
    fun addClosureDate(title: String, date: String, dateEnd: String?) {
        viewState.showProgress()
        // Both dates are reformatted to yyyy-MM-dd before sending, whatever input format
        // DateFormat accepts.
        val formattedDate = DateFormat(date).getFormatted("yyyy-MM-dd")
        val formattedDateEnd = if (dateEnd != null) DateFormat(dateEnd).getFormatted("yyyy-MM-dd") else null
        // The id is left null for the new entry, and the remaining ClosureDate fields keep their
        // defaults.
        dataSource.addClosureDate(ClosureDate(null, title, formattedDate, formattedDateEnd)).enqueue(object : APICallBack<AddClosureDateResponse>(viewState) {
            override fun onSuccess(
                call: Call<BaseResponse<AddClosureDateResponse>>,
                response: Response<BaseResponse<AddClosureDateResponse>>?
            ) {
                viewState.hideProgress()
                response?.let {
                    if (response.isSuccessful) {
                        // Only the closureDate inside the response data is forwarded, not the
                        // wrapper object.
                        response.body()?.data?.let { result -> viewState.addedClosureDate(result.closureDate) }
                    }
                }
            }

            override fun onError(
                call: Call<BaseResponse<AddClosureDateResponse>>,
                response: Response<BaseResponse<AddClosureDateResponse>>?
            ) {
                viewState.hideProgress()
                response?.let { viewState.showError(it.message() ?: return) }
            }
        })
    }

    /**
     * Sends the whole ClosureDate object, not just its id, to the delete call.
     */
    fun deleteClosureDate(closureDate: ClosureDate) {
        viewState.showProgress()
        dataSource.deleteClosureDate(closureDate).enqueue(object : APICallBack<Any>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>?) {
                viewState.hideProgress()
                // Unlike the load and add paths, this success branch does not check isSuccessful
                // or the body before it notifies the view.
                viewState.deletedClosureDate()
            }

            override fun onError(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>?) {
                viewState.hideProgress()
                response?.let { viewState.showError(it.message() ?: return) }
            }

        })
    }

    /**
     * Follows the same flow as deletion: the edited ClosureDate is sent as is, and
     * updatedClosureDate is called on success.
     */
    fun updateClosureDate(closureDate: ClosureDate) {
        viewState.showProgress()
        dataSource.updateClosureDate(closureDate).enqueue(object : APICallBack<Any>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>?) {
                viewState.hideProgress()
                viewState.updatedClosureDate()
            }

            override fun onError(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>?) {
                viewState.hideProgress()
                response?.let { viewState.showError(it.message() ?: return) }
            }

        })
    }

}
