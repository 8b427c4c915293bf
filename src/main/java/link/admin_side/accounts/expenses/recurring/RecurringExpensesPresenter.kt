/*
 * Loads and saves recurring expenses through the AccountsRemoteDataSource Retrofit API, reporting
 * to the view through viewState. Each call shows progress, builds a fresh Retrofit client from the
 * shared RemoteServiceFactory, and enqueues the request. Its callback later hides progress and
 * delivers the outcome. Both methods need the factory's domain set before the base URL is built.
 */
package link.admin_side.accounts.expenses.recurring

import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.net.MalformedURLException
import link.admin_side.accounts.AccountsRemoteDataSource
import link.admin_side.accounts.expenses.data.HousholdExpenses
import link.admin_side.accounts.expenses.data.RecurringAdditionalItem
import link.admin_side.accounts.expenses.data.RecurringToSave
import link.general.TotalApp
import link.general.network.RemoteServiceFactory
import moxy.InjectViewState
import moxy.MvpPresenter
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
class RecurringExpensesPresenter : MvpPresenter<RecurringExpensesContract>() {
    fun getRecurringExpenses() {
        viewState.showProgress()
        val factory = RemoteServiceFactory
        val interceptor = factory.provideInterceptor()
        // Fall back to the default domain when none is configured
        if (TextUtils.isEmpty(factory.domain)) {
            // The empty domain is reported to Crashlytics before it is overwritten, so the report
            // carries the domain TotalApp held at that moment.
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in "
                    + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            // This writes to the shared factory object, so later requests that read its domain use
            // this value too.
            factory.domain = "childcare-portal.example"
        }
        // A base URL made of the protocol alone has no host and would be rejected by Retrofit's
        // builder, which is why the domain check runs first.
        Retrofit.Builder()
                .baseUrl(factory.protocol + factory.domain)
                .client(factory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
                .build()
                .create(AccountsRemoteDataSource::class.java).getRecurringExpenses()
                .enqueue(GetRecurringExpensesCallback(this@RecurringExpensesPresenter, viewState))
    }

    /**
     * household may be null and is wrapped into RecurringToSave as is; only additionalExpenses
     * must be non-null.
     */
    fun saveRecurringExpenses(household: List<HousholdExpenses>?, additionalExpenses: List<RecurringAdditionalItem>) {
        viewState.showProgress()
        val factory = RemoteServiceFactory
        val interceptor = factory.provideInterceptor()
        // Fall back to the default domain when none is configured
        if (TextUtils.isEmpty(factory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(MalformedURLException("Empty domain in "
                    + factory.javaClass.simpleName + ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            factory.domain = "childcare-portal.example"
        }
        Retrofit.Builder()
                .baseUrl(factory.protocol + factory.domain)
                .client(factory.makeOkHttpClient(interceptor))
                .addConverterFactory(GsonConverterFactory.create(factory.makeGson()))
                .build()
                .create(AccountsRemoteDataSource::class.java).saveRecurringExpenses(RecurringToSave(household, additionalExpenses))
                .enqueue(SaveRecurringExpensesCallback(this@RecurringExpensesPresenter, viewState))
    }
}
