/*
 * Loads and saves the admin's global settings through a remote service and pushes the outcome to
 * the view. Each method shows progress first, builds a fresh remote service, and then enqueues an
 * asynchronous call. That call's success callback hides progress, logs the raw response, and
 * reports either the settings with children or a saved notice.
 */
package link.admin_side.app_settings.global_settings

import link.admin_side.app_settings.global_settings.data.GlobalSettingsData
import link.admin_side.app_settings.global_settings.data.GlobalSettingsResponse
import link.general.LogApp
import link.general.models.BaseResponse
import link.general.network.APICallBack
import link.general.network.RemoteServiceFactory

import moxy.InjectViewState
import moxy.MvpPresenter

import retrofit2.Call
import retrofit2.Response

@InjectViewState
class GlobalSettingsPresenter: MvpPresenter<GlobalSettingsView>() {
    
    fun getSettings() {
        viewState.showProgress()

        val remoteDataSource = RemoteServiceFactory.makeRemoteService<GlobalSettingsRemoteDataSource>(isDebug = false)

        remoteDataSource.getSettings().enqueue(object : APICallBack<GlobalSettingsResponse>(
            viewState
        ) {
            public override fun onSuccess(call: Call<BaseResponse<GlobalSettingsResponse>>, response: Response<BaseResponse<GlobalSettingsResponse>>) {
                viewState.hideProgress()

                LogApp.debug(TAG, "response: ${response.raw()}")

                // Both values are read with safe calls, so a missing body or missing data reaches
                // the view as null settings and null children instead of throwing.
                viewState.showResult(response.body()?.data?.globalSettings, response.body()?.data?.children)
            }
        })
    }

    fun saveSettings(settingsData: GlobalSettingsData) {
        viewState.showProgress()

        val remoteDataSource = RemoteServiceFactory.makeRemoteService<GlobalSettingsRemoteDataSource>(isDebug = false)

        remoteDataSource.saveSettings(settingsData).enqueue(object : APICallBack<GlobalSettingsResponse>(
            viewState
        ) {
            public override fun onSuccess(call: Call<BaseResponse<GlobalSettingsResponse>>, response: Response<BaseResponse<GlobalSettingsResponse>>) {
                viewState.hideProgress()

                LogApp.debug(TAG, "response: ${response.raw()}")

                // The response body is not inspected here; reaching onSuccess alone is treated as
                // a completed save.
                viewState.showSaved()
            }
        })
    }

    companion object {
        private const val TAG = "Global Settings"
    }
}
