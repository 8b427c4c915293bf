/*
 * Fetches one month of calendar events for the overview screen. Each call shows progress, builds a
 * fresh Retrofit client from the shared RemoteServiceFactory settings and enqueues the request;
 * the answer reaches the view through the callback class, which gets both this presenter and its
 * view state.
 */
package link.parent_side.calendar.overview

import android.text.TextUtils

import com.google.firebase.crashlytics.FirebaseCrashlytics

import java.net.MalformedURLException

import link.general.TotalApp
import link.general.network.RemoteServiceFactory
import link.parent_side.calendar.CalendarRemoteDataSource

import moxy.InjectViewState
import moxy.MvpPresenter

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

@InjectViewState
class CalendarOverviewPresenter : MvpPresenter<CalendarOverviewContract>() {

    fun getEvents(selectedMonth: String) {
        viewState.showProgress()

        val interceptor = RemoteServiceFactory.provideInterceptor()
        // Report an empty domain and fall back to a default host
        if (TextUtils.isEmpty(RemoteServiceFactory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
              MalformedURLException("Empty domain in " + RemoteServiceFactory.javaClass.simpleName +
                ", TotalApp.getDomain(): " + TotalApp.getDomain()))
            // Writes the fallback into the shared factory field, so later requests also use it and
            // no further exception is recorded while it stays set.
            RemoteServiceFactory.domain = "childcare-portal.example"
        }
        var retrofit = Retrofit.Builder()
          .baseUrl(RemoteServiceFactory.protocol + RemoteServiceFactory.domain)
          .client(RemoteServiceFactory.makeOkHttpClient(interceptor))
          .addConverterFactory(GsonConverterFactory.create(RemoteServiceFactory.makeGson()))
          .build()
        val calendarRemoteDataSource = retrofit.create(CalendarRemoteDataSource::class.java)
        // The month string is sent as given, and enqueue runs the call asynchronously, so progress
        // stays shown until the callback hides it.
        calendarRemoteDataSource.getEvents(selectedMonth)
          .enqueue(CalendarOverviewPresenterGetEventsCallback(this, viewState))
    }
}
