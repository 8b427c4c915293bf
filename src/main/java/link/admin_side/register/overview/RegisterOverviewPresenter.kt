/*
 * Loads the full or today's register overview, and saves one day's attendance, through a remote
 * service, reporting results to an MVP view state. Each public method shows progress, builds a
 * service for the register data source, and enqueues an asynchronous call. The success handler
 * hides progress and passes the unwrapped response data to the view. No state is kept between
 * calls, so they can be made in any order.
 */
package link.admin_side.register.overview

import link.admin_side.register.RegisterRemoteDataSource
import link.admin_side.register.overview.data.RegisterOverviewResponse
import link.admin_side.register.regmonth.attendance.data.RegisterDayToSave
import link.admin_side.register.regmonth.attendance.data.RegisterResponse
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory
import moxy.InjectViewState
import moxy.MvpPresenter
import retrofit2.Call
import retrofit2.Response

@InjectViewState
open class RegisterOverviewPresenter : MvpPresenter<RegisterOverviewContract>() {

    fun getRegisterList() {
        viewState.showProgress()
        // apply makes the factory the receiver, so makeRemoteService is called unqualified; a new
        // service is built on every call.
        RemoteServiceFactory.apply {
            val remoteService = makeRemoteService(RegisterRemoteDataSource::class.java)
            remoteService.getRegisterList().enqueue(object : APICallBack<RegisterOverviewResponse>(viewState) {
                override fun onSuccess(call: Call<BaseResponse<RegisterOverviewResponse>>, response: Response<BaseResponse<RegisterOverviewResponse>>) {
                    viewState.hideProgress()
                    // Both lists are read through safe calls, so a missing body or data reaches
                    // the view as null instead of throwing.
                    viewState.showResult(
                            response.body()?.data?.rooms,
                            response.body()?.data?.children)
                }
            })
        }
    }

    fun getTodaysRegisterList() {
        viewState.showProgress()
        RemoteServiceFactory.apply {
            val remoteService = makeRemoteService(RegisterRemoteDataSource::class.java)
            remoteService.getTodaysRegisterList().enqueue(object : APICallBack<RegisterOverviewResponse>(viewState) {
                override fun onSuccess(call: Call<BaseResponse<RegisterOverviewResponse>>, response: Response<BaseResponse<RegisterOverviewResponse>>) {
                    viewState.hideProgress()
                    // Same handling as the full list; only the endpoint differs.
                    viewState.showResult(
                            response.body()?.data?.rooms,
                            response.body()?.data?.children)
                }
            })
        }
    }

    fun saveDayData(registerDay: RegisterDayToSave) {
        viewState.showProgress()
        RemoteServiceFactory.apply {
            val remoteService = makeRemoteService(RegisterRemoteDataSource::class.java)
            remoteService.setDayRegisterData(registerDay).enqueue(object : APICallBack<RegisterResponse>(viewState) {
                override fun onSuccess(call: Call<BaseResponse<RegisterResponse>>, response: Response<BaseResponse<RegisterResponse>>) {
                    viewState.hideProgress()
                    // Only the register is forwarded from the response; a missing body or data
                    // yields null.
                    viewState.onUpdateDaySuccess(response.body()?.data?.register)
                }
            })
        }
    }

}
