/*
 * Presenter that fetches, lists and acts on daily-checklist notes through the shared
 * AsyncHttpClient and reports the outcome to ViewNotesContract. Each request parses the reply's
 * result.complete flag as its Boolean data. On success it either hands the view the "result"
 * member as a string or reports an error. viewNotes and doHiddenNotes show progress before posting
 * and hide it in both success and failure callbacks. getHiddenNotes issues a GET without any
 * progress handling. viewNotes also holds the response until the caller's latch opens.
 */
package link.admin_side.daily.dailychecklist.daily.note.view;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.concurrent.CountDownLatch;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ViewNotesPresenter extends MvpPresenter<ViewNotesContract> {

    private final AsyncHttpClient asyncHttpClient;

    public ViewNotesPresenter(AsyncHttpClient asyncHttpClient) {
        this.asyncHttpClient = asyncHttpClient;
    }

    /**
     * Posts the note id to the view_notes task. Parsing waits on countDownLatch, so the caller
     * must count it down to zero, or the response is never turned into a result.
     */
    protected void viewNotes(String id,  CountDownLatch countDownLatch) {
        getViewState().showProgress();

        RequestParams params = new RequestParams();
        params.add("id", id);

        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=daily_risk&task=view_notes" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {
            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean data) {
                super.onSuccess(statusCode, headers, rawJsonData, data);
                getViewState().hideProgress();
                // data is the result.complete flag. A false value, or a "result" member that
                // cannot be read as a string, both end in the same "No data" error.
                if (data) {
                    String result = null;
                    try {
                        // The whole "result" member goes to the view as text, so the view does its
                        // own parsing.
                        result = new JSONObject(rawJsonData).getString("result");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (result != null) {
                          getViewState().onGotNotesList(result);
                    } else {
                          getViewState().onGotNotesListError("No data");
                    }
                } else {
                      getViewState().onGotNotesListError("No data");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                getViewState().hideProgress();
                getViewState().onGotNotesListError("No data");
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("note", ""+ rawJsonData);
                // Wait until the caller allows the response to be handled
                countDownLatch.await();
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }
        });
    }

    /**
     * Requests the hidden notes list with hidden=1 by GET on the same view_notes task. It reports
     * to the hidden-notes callbacks and never touches the progress indicator.
     */
    protected  void getHiddenNotes(String id){
        RequestParams params = new RequestParams();
        params.add("hidden", "1");
        asyncHttpClient.get(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=daily_risk&task=view_notes" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean data) {
                super.onSuccess(statusCode, headers, rawJsonData, data);

                // The same complete-flag check as viewNotes, but the results and errors go to the
                // hidden-notes callbacks.
                if (data) {
                    String result = null;
                    try {
                        result = new JSONObject(rawJsonData).getString("result");

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (result != null) {
                        getViewState().onGotHiddenNotesList(result);
                    } else {
                        getViewState().onGotHiddenNotesListError("No data");
                    }
                } else {
                    getViewState().onGotHiddenNotesListError("No data");
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                LogApp.debug("notes", "throwable "+ throwable + " rawJsonData "+ rawJsonData);
                getViewState().onGotHiddenNotesListError("No data");
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }
        });
    }

    /**
     * Posts a note id and an action type to the note_action task. The raw response goes to the
     * view for both success and a false complete flag.
     */
    protected void doHiddenNotes(String id, String type){
        getViewState().showProgress();
        RequestParams params = new RequestParams();
        params.add("id", id);
        params.add("type", type);
        asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=daily_risk&task=note_action" + TotalApp.getAuthToken(), params, new BaseResponseHandler<Boolean>() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, String rawJsonData, Boolean data) {
                super.onSuccess(statusCode, headers, rawJsonData, data);
                getViewState().hideProgress();
                if (data) {
                   getViewState().onNotesActionSuccess(rawJsonData);
                } else {
                    getViewState().onNotesActionError(rawJsonData);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String rawJsonData, Boolean errorResponse) {
                super.onFailure(statusCode, headers, throwable, rawJsonData, errorResponse);
                // On transport failure only the progress is hidden and the error logged. No error
                // callback reaches the view.
                getViewState().hideProgress();
                LogApp.debug("notes", "throwable "+ throwable + " rawJsonData "+ rawJsonData);
            }

            @Override
            protected Boolean parseResponse(String rawJsonData, boolean isFailure) throws Throwable {
                LogApp.debug("notes", ""+ rawJsonData);
                // complete decides between onNotesActionSuccess and onNotesActionError.
                return new JSONObject(rawJsonData).getJSONObject("result").getBoolean("complete");
            }
        });
    }
}
