/*
 * Sends the comment screen's three requests (post a comment, load comments, delete a photo) as
 * JSON-streamed POSTs through one AsyncHttpClient and reports each outcome to getViewState. Each
 * request builds RequestParams, appends the auth token to a fixed endpoint URL, and supplies a
 * BaseResponseHandler whose parseResponse reads the reply's data object. sendComment and
 * getComments wrap the request in showProgress and hideProgress; removePhoto shows no progress and
 * reports only success.
 */
package link.parent_side.gallery.photo.comment;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.utils.NetworkUtils;
import link.parent_side.gallery.data.NewPhotoParentItems;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

class GalleryPhotoParentCommentPresenter extends MvpPresenter<GalleryPhotoParentCommentContract> {

    /**
     * Built once per presenter from the context and reused for every request.
     */
    private final AsyncHttpClient asyncHttpClient;

    private Context context;

    GalleryPhotoParentCommentPresenter(Context context) {
        this.context = context;
        asyncHttpClient = NetworkUtils.getAsyncHttp(context);
    }

    /**
     * commenttext is always sent; id, chid and type are added only when image is non-null. type is
     * lower-cased first, so "Parent" goes out as "parent", and chid is sent as its decimal string.
     */
    void sendComment(NewPhotoParentItems.NewPhotoParentItem image, String type, String comment, long chid) {

        RequestParams requestParams = new RequestParams();
        requestParams.put("commenttext", comment);

        if (image != null) {
            requestParams.put("id", image.id);
            requestParams.put("chid", String.valueOf(chid));
            requestParams.put("type", type.toLowerCase());
        }

        LogApp.debug("comm", " image.id " + (image != null ? image.id : null) + " chid " + chid);

        requestParams.setContentEncoding("application/json");
        // setUseJsonStreamer(true) makes loopj send the params as a JSON body instead of
        // form-encoded fields.
        requestParams.setUseJsonStreamer(true);

        // The token from getAuthToken is joined straight onto the end of the query string, with no
        // separator added here.
        asyncHttpClient.post(TotalApp.getBaseUrl()
                        + "/index.php?option=com_sted_parent_mobile&controller=gallery_ajax&task=ajax_add_comment"
                        + TotalApp.getAuthToken(),
                requestParams,
                new BaseResponseHandler<Boolean>() {

                    @Override
                    public void onStart() {
                        getViewState().showProgress();
                    }

                    @Override
                    public void onSuccess(int status, Header[] header, String rawJsonResponse, Boolean data) {
                        super.onSuccess(status, header, rawJsonResponse, data);
                        getViewState().hideProgress();
                        getViewState().onSentComment(data, rawJsonResponse);
                    }

                    @Override
                    public void onFailure(int status, Header[] headerArray,
                                          Throwable error, String rawJsonData, Boolean data) {
                        super.onFailure(status, headerArray, error, rawJsonData, data);
                        LogApp.debug("comm", " FAIL " + rawJsonData + " THROW " + error);
                        // Progress is cleared before the error callback, so a failed send does not
                        // leave the view showing progress.
                        getViewState().hideProgress();
                        getViewState().onSendCommentError();
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean error) throws Throwable {

                        LogApp.debug("comm", " Send " + rawJsonData);
                        // Reads data.complete as a boolean; a reply without the data object or the
                        // complete key makes this throw a JSONException.
                        return new JSONObject(rawJsonData).getJSONObject("data").getBoolean("complete");
                    }
                });
    }

    /**
     * image must be non-null because its id is always read. name becomes the task parameter, so
     * the caller picks which comment endpoint is called.
     */
    void getComments(String type, String name, NewPhotoParentItems.NewPhotoParentItem image, boolean doShow) {

        RequestParams params = new RequestParams();
        // A type containing "progress", such as "progress" or "progress_photo", sends the image id
        // twice, under iid as well as iim.
        if (type.contains("progress")) {
            params.put("iid", image.id);
        }
        params.put("iim", image.id);

        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);

        asyncHttpClient.post(
                TotalApp.getBaseUrl()
                        + "/index.php?option=com_sted_parent_mobile&controller=gallery_comments"
                        + "&task=" + name
                        + TotalApp.getAuthToken(),
                params, new BaseResponseHandler<Boolean>() {

                    @Override
                    public void onStart() {
                        getViewState().showProgress();
                    }

                    @Override
                    public void onSuccess(int status, Header[] headerArray, String rawJsonData, Boolean data) {
                        super.onSuccess(status, headerArray, rawJsonData, data);
                        getViewState().hideProgress();
                        getViewState().onGotComments(data, rawJsonData, doShow);
                    }

                    @Override
                    public void onFailure(int status, Header[] headerArray, Throwable throwable, String rawJsonData, Boolean data) {
                        super.onFailure(status, headerArray, throwable, rawJsonData, data);
                        // A failed load only logs and clears progress; onGotComments is not
                        // called.
                        LogApp.debug("comm", " throwable " + throwable.getMessage() + " rawJsonData " + rawJsonData);
                        getViewState().hideProgress();
                    }

                    @Override
                    protected Boolean parseResponse(String rawJsonData, boolean error) throws Throwable {
                        LogApp.debug("comm", " Response " + rawJsonData);
                        // Both branches return an error flag. For "general" and "parent",
                        // data.error is read directly; other types take it from data.complete, so
                        // complete "true" gives false and "false" gives true. The match is exact,
                        // so "Parent" takes the second branch.
                        if (type.equals("general") || type.equals("parent"))
                            return new JSONObject(rawJsonData).getJSONObject("data").getBoolean("error");
                        else
                            return !new JSONObject(rawJsonData).getJSONObject("data").getString("complete").equals("true");
                    }
                });
    }

    void removePhoto(String type, String id) {

        RequestParams params = new RequestParams();

        // type and id are sent only when id is non-null; with a null id the request still goes
        // out, but with no parameters.
        if (id != null) {
            params.put("type", type);
            params.put("id", id);
        }

        params.setContentEncoding("application/json");
        params.setUseJsonStreamer(true);

        asyncHttpClient.post(
                TotalApp.getBaseUrl()
                        + "/index.php?option=com_sted_parent_mobile&controller=gallery_ajax"
                        + "&task=ajax_photographs_delete"
                        + TotalApp.getAuthToken(),
                params, new BaseResponseHandler<String>() {

                    @Override
                    public void onSuccess(int status, Header[] headerArray, String rawJsonData, String data) {
                        super.onSuccess(status, headerArray, rawJsonData, data);
                        // Only a complete value equal to "true" notifies the view, passing back
                        // the id captured from the call; any other value produces no callback.
                        if (data.equals("true")) {
                            getViewState().onRemovedPhoto(id);
                        }
                    }

                    @Override
                    public void onFailure(int status, Header[] headerArray, Throwable error, String rawJsonData, String data) {
                        // Adds nothing beyond the base handler, so a failed delete produces no
                        // view callback.
                        super.onFailure(status, headerArray, error, rawJsonData, data);
                    }

                    @Override
                    protected String parseResponse(String rawJsonData, boolean error) throws Throwable {
                        LogApp.debug("GalleryRem", "Data " + rawJsonData);
                        // complete is read as a string, so the success check above compares text
                        // rather than a boolean.
                        return new JSONObject(rawJsonData).getJSONObject("data").getString("complete");
                    }
                });
    }
}
