/*
 * Adapts Retrofit callbacks for responses wrapped in BaseResponse into success and error handling.
 * When a view state is attached, its progress is hidden and error text is shown on it. Without
 * one, errors go to overridable hooks instead. A reply counts as a success only when both the HTTP
 * layer and the body's result flag agree. Server errors 500 and 401 are also broadcast on the
 * default EventBus.
 */
package link.general.network;

import android.text.TextUtils;

import link.general.models.BaseResponse;
import link.general.remote.DroppedSessionItemBus;
import link.general.remote.Server500ErrorBus;
import link.general.ui.interfaces.BaseContract;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class APICallBack<T> implements Callback<BaseResponse<T>> {
    /**
     * Null when built with the no-arg constructor; that null is what routes errors to onError and
     * onFailure(Throwable) instead of the UI.
     */
    BaseContract viewState;

    public APICallBack() {

    }

    public APICallBack(BaseContract viewState) {
        this.viewState = viewState;
    }

    @Override
    public void onResponse(Call<BaseResponse<T>> call, Response<BaseResponse<T>> response) {
        if (viewState != null) {
            viewState.hideProgress();
        }

        // All four checks must pass; for example, HTTP 200 with a result whose success flag is
        // false takes the error branch.
        if (response.isSuccessful() && response.body() != null && response.body().getResult() != null && response.body().getResult().getSuccess()) {

            onSuccess(call, response);

        } else {

            // The events are posted whether or not a view state exists; any status code other than
            // 500 or 401 posts nothing.
            if (response.code() == 500) {
                EventBus.getDefault().post(new Server500ErrorBus(response.message()));
            }

            if (response.code() == 401) {
                EventBus.getDefault().post(new DroppedSessionItemBus(response.message()));
            }

            if (viewState != null) {

                // Prefers the server's own result message and falls back to the HTTP status
                // message when the body, result or text is missing.
                if (response.body() != null && response.body().getResult() != null && !TextUtils.isEmpty(response.body().getResult().getMessage())) {
                    viewState.showError(response.body().getResult().getMessage());
                } else {
                    viewState.showError(response.message());
                }

            } else {
                // onError only runs when no view state is attached, so overriding it has no effect
                // on callbacks built with a view state.
                onError(call, response);

            }

        }
    }

    public void onSuccess(Call<BaseResponse<T>> call, Response<BaseResponse<T>> response) {

    }

    public void onError(Call<BaseResponse<T>> call, Response<BaseResponse<T>> response) {

    }

    @Override
    public void onFailure(Call<BaseResponse<T>> call, Throwable t) {
        if (viewState != null) {

            viewState.hideProgress();
            // Falls back to the literal "Error" when the throwable carries no message.
            viewState.showError(t.getMessage() != null ? t.getMessage() : "Error");

        } else {
            onFailure(t);
        }
    }

    public void onFailure(Throwable t) {

    }
}
