/*
 * Loads and deletes food menu records for the overview screen through a Retrofit client built once
 * per presenter. Each request shows progress on the Moxy view state. A successful reply hides the
 * progress and hands back the result: the month's planning model goes to showResult and the
 * deleted id goes to deleteItem. Only the success path is overridden here; other outcomes are left
 * to APICallBack.
 */
package link.admin_side.daily.foodmenus.overview

import android.text.TextUtils
import com.google.firebase.crashlytics.FirebaseCrashlytics
import java.net.MalformedURLException
import link.admin_side.daily.foodmenus.FoodMenusRemoteDataSource
import link.admin_side.daily.foodmenus.data.DailyFoodOverviewModel
import link.admin_side.daily.foodmenus.data.MealPlanningResponse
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
class DailyFoodOverviewPresenter : MvpPresenter<DailyFoodOverviewView>()  {

    val dataSource: FoodMenusRemoteDataSource

    /**
     * Runs at construction, so dataSource exists before getList or deleteRecord can be called. An
     * empty domain would leave the base URL as just the protocol, which Retrofit rejects. So the
     * exception is recorded and the shared RemoteServiceFactory.domain is overwritten, and later
     * users of the factory also see the replacement.
     */
    init {
        val interceptor = RemoteServiceFactory.provideInterceptor()
        // Fall back to a default domain when none is configured
        if (TextUtils.isEmpty(RemoteServiceFactory.domain)) {
            FirebaseCrashlytics.getInstance().recordException(
                MalformedURLException(
                    "Empty domain in " + RemoteServiceFactory.javaClass.simpleName +
                            ", TotalApp.getDomain(): " + TotalApp.getDomain()
                )
            )
            RemoteServiceFactory.domain = "portal.example"
        }
        dataSource = Retrofit.Builder()
            .baseUrl(RemoteServiceFactory.protocol + RemoteServiceFactory.domain)
            .client(RemoteServiceFactory.makeOkHttpClient(interceptor))
            .addConverterFactory(GsonConverterFactory.create(RemoteServiceFactory.makeGson()))
            .build()
            .create(FoodMenusRemoteDataSource::class.java)
    }

    fun getList(year: Int, month: Int) {

        viewState.showProgress()
        dataSource.getFoodMenus(year,month).enqueue(object :
            APICallBack<MealPlanningResponse>(viewState) {
            override fun onSuccess(
                call: Call<BaseResponse<MealPlanningResponse>>,
                response: Response<BaseResponse<MealPlanningResponse>>
            ) {
                viewState.hideProgress()
                // A missing body, data or planning field gives null, which the fragment turns into
                // an empty list.
                val foodOverviewModel : DailyFoodOverviewModel? = response.body()?.data?.planning
                viewState.showResult(foodOverviewModel)

            }
        })

    }

    fun deleteRecord(id: String) {

        viewState.showProgress()
        // The reply body is ignored; only success matters, and the view is then told which id was
        // deleted.
        dataSource.deleteRecord(id).enqueue(object : APICallBack<Any>(viewState) {
            override fun onSuccess(call: Call<BaseResponse<Any>>, response: Response<BaseResponse<Any>>) {
                viewState.hideProgress()
                viewState.deleteItem(id)
            }
        })
    }
}
