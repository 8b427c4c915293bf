package link.general.remote;

import com.loopj.android.http.BaseJsonHttpResponseHandler;

import link.general.LogApp;

import org.apache.http.Header;
import org.greenrobot.eventbus.EventBus;

/**
 * loopj handler that every backend call uses: the caller parses the raw text in parseResponse
 * and gets onSuccess/onFailure; this base turns a dropped session (401), a server error (500) and
 * a PHP page in place of JSON into the EventBus items the open screen shows as dialogs.
 */
public class BaseResponseHandler<T> extends BaseJsonHttpResponseHandler<T> {

    public BaseResponseHandler() {
        super("UTF-8");
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String rawJsonResponse, T response) {
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, T errorResponse) {
        LogApp.debug("BaseResponseHandler", "onFailure " + statusCode + " " + (throwable != null ? throwable.getMessage() : ""));
        if (statusCode == 401) {
            EventBus.getDefault().post(new DroppedSessionItemBus(rawJsonData));
        } else if (statusCode == 500) {
            EventBus.getDefault().post(new Server500ErrorBus(rawJsonData));
        } else if (rawJsonData != null && rawJsonData.trim().startsWith("<")
                && rawJsonData.contains("message") && rawJsonData.contains("},")) {
            // Server notices printed before the JSON body: the screen shows the message part.
            EventBus.getDefault().post(new ServerHtmlResponseBus(rawJsonData));
        }
    }

    @Override
    protected T parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
        return null;
    }
}
