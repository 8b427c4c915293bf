/*
 * Loads yearly income figures for a view through a Retrofit service built once, when the presenter
 * is created. Each request method shows progress and sends its call asynchronously. On success it
 * hides progress and pushes the body's data to the view state. The full result is mapped first,
 * while the short result is passed on as received.
 */
package link.admin_side.accounts.yearly_income

import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import link.admin_side.accounts.AccountsRemoteDataSource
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
import java.net.MalformedURLException

@InjectViewState
class YearlyIncomePresenter : MvpPresenter<YearlyIncomeContract>() {

    private val dataSource: AccountsRemoteDataSource

    /**
     * The base URL is protocol plus domain. The service, client, interceptor and Gson instance all
     * come from RemoteServiceFactory.
     */
    init {
        val factory = RemoteServiceFactory
        val interceptor = factory.provideInterceptor()
        // Report and fall back to a default host when no domain is configured
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + factory.javaClass.simpleName +
                            ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            // The fallback is written into the shared factory object, so later users of
            // RemoteServiceFactory also see this host.
            factory.domain = "nursery-app.example"
        }
        dataSource = Retrofit.Builder().baseUrl(factory.protocol + factory.domain)
            .client(factory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(factory.makeGson())).build()
            .create(AccountsRemoteDataSource::class.java)
    }

    /**
     * Progress is shown before the call is queued. The shown code hides it only in onSuccess.
     */
    fun getYearlyIncome(year: Int, month: Int) {
        viewState.showProgress()
        val call = dataSource.getYearlyIncome(year, month)
        call.enqueue(object : APICallBack<IncomeResponse>(viewState) {
            override fun onSuccess(
                call: Call<BaseResponse<IncomeResponse>>,
                response: Response<BaseResponse<IncomeResponse>>?
            ) {
                viewState.hideProgress()
                // A null response, body or data still hides progress but sends no result, so the
                // view keeps its previous figures.
                response?.body()?.data?.also {
                    viewState.showYearlyResult(it.map())
                }
            }
        })
    }

    /**
     * The filter string is passed to the data source as given.
     */
    fun getYearlyIncomeShort(year: Int, month: Int, filter: String) {
        viewState.showProgress()
        val call = dataSource.getYearlyIncomeShort(year, month, filter)
        call.enqueue(object : APICallBack<IncomeResponse>(viewState) {
            override fun onSuccess(
                call: Call<BaseResponse<IncomeResponse>>,
                response: Response<BaseResponse<IncomeResponse>>?
            ) {
                viewState.hideProgress()
                // Unlike the full yearly result, the data goes to the view without a map call.
                response?.body()?.data?.also {
                    viewState.showYearlyShortResult(it)
                }
            }
        })
    }

}
