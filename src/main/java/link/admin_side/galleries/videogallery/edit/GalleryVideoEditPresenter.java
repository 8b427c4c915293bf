/*
 * Sends video edits and outcome duplicates to the server with one AsyncHttpClient and reports
 * results through the view state. updateVideo posts the id, title, description and a converted
 * date. When result.complete is true it calls onVideoUpdated with the original date string. The
 * view then calls duplicateVideo once for each selected outcome. On failure both requests hide
 * progress and show the throwable's message, or "ERROR" when there is none.
 */
package link.admin_side.galleries.videogallery.edit;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import link.general.LogApp;
import link.general.TotalApp;
import link.general.remote.BaseResponseHandler;
import link.general.utils.NetworkUtils;

import moxy.MvpPresenter;

import org.apache.http.Header;
import org.json.JSONObject;

public class GalleryVideoEditPresenter extends MvpPresenter<GalleryVideoEditContract> {

    private final AsyncHttpClient asyncHttpClient;
    private Context context;

    /**
     * The client comes from NetworkUtils for this context and serves every request this presenter
     * sends.
     */
    GalleryVideoEditPresenter(Context context) {
        this.context = context;
        asyncHttpClient = NetworkUtils.getAsyncHttp(context);
    }

    /**
     * Posts one outcome link for video idUpdate. eyoType, lower-cased, fills eyo[0][type], id_baby
     * fills the tab and id_purpose fills the item.
     */
    void duplicateVideo (String idUpdate,String type, String eyoType, String id_baby, String id_purpose){
        RequestParams requestParams= new RequestParams();
        requestParams.put("id",idUpdate);
        requestParams.put("eyo[0][type]", eyoType.toLowerCase());
        requestParams.put("eyo[0][tab]", id_baby);
        requestParams.put("eyo[0][item]", id_purpose);

        // Any type containing "parent" is sent as plain "parent"; other values pass through
        // unchanged.
        if(type.contains("parent"))
            type = "parent";
        // The log shows the parameters where the real request has the auth token. The posted URL
        // appends TotalApp.getAuthToken() directly after the gallery type.
        LogApp.debug("comm", TotalApp.getBaseUrl() +"/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax_videos_duplicate_newprogress&gallery_type="+type+ "" +requestParams);
        asyncHttpClient.post(TotalApp.getBaseUrl() +"/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax_videos_duplicate_newprogress&gallery_type="+type+ ""+TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {

            @Override
            public void onStart() {
                getViewState().showProgress();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String response, Boolean value) {
                super.onSuccess(statusCode, headers, response, value);
                getViewState().hideProgress();
                // A false complete flag only hides the progress; the view is told nothing else.
                if (value) {
                    getViewState().onVideoDuplicated();
                }
            }


            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response, Boolean value) {
                super.onFailure(statusCode, headers, throwable, response, value);
                getViewState().hideProgress();
                getViewState().showError(throwable!=null ? throwable.getLocalizedMessage() : "ERROR");
                LogApp.debug("comm", " FAIL " + response + " THROW " + throwable);
            }

            @Override
            protected Boolean parseResponse(String response, boolean isFailure) throws Throwable {
                LogApp.debug("comm", " Send " + response);
                JSONObject jsonObject = new JSONObject(response);
                return jsonObject.getJSONObject("result").getBoolean("complete");
            }

        });
    }


     /**
      * Posts the edited title, description and date for video idUpdate. id_child becomes the
      * gallery_type query value; the activity passes its task extra here.
      */
     void updateVideo (String idUpdate,String id_child,String videotitle, String videodesc, String dRB) {
         RequestParams requestParams=new RequestParams();

         // dRB needs at least 10 characters: characters 0-1 are the day, 3-4 the month and 6-9 the
         // year, and the separators are skipped. For example "12-34-5678" becomes "5678:34:12
         // 00:00:00". A shorter string throws StringIndexOutOfBoundsException before any request
         // is sent.
         String month = dRB.substring(3,5);
         String day = dRB.substring(0,2);
         String date = dRB.substring(6,10)+":"+month+":"+day+" 00:00:00";

         requestParams.put("videodesc",videodesc);
         requestParams.put("id",idUpdate);
         requestParams.put("title",videotitle);
         requestParams.put("dateuploaded",date);

         LogApp.debug("comm", TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax_update_video&gallery_type=" + id_child + "" +requestParams);
         asyncHttpClient.post(TotalApp.getBaseUrl() + "/index.php?option=com_sted_mobile&controller=video_gallery&task=ajax_update_video&gallery_type=" + id_child + "" + TotalApp.getAuthToken(), requestParams, new BaseResponseHandler<Boolean>() {


             @Override
             public void onStart() {
                 // Progress is hidden only on failure; on success the activity finishes
                 // instead.
                 getViewState().showProgress();
             }

             @Override
             public void onSuccess(int statusCode, Header[] headers, String response, Boolean value) {
                 super.onSuccess(statusCode, headers, response, value);
                 if (value) {
                     // Passes dRB itself, not the converted date, so the activity's broadcast
                     // keeps the day-first form.
                     getViewState().onVideoUpdated(dRB);
                 }
             }

             @Override
             public void onFailure(int statusCode, Header[] headers, Throwable throwable, String response, Boolean value) {
                 // A failed update hides the progress and shows an error.
                 super.onFailure(statusCode, headers, throwable, response, value);
                 getViewState().hideProgress();
                 getViewState().showError(throwable!=null ? throwable.getLocalizedMessage() : "ERROR");
             }

             @Override
             protected Boolean parseResponse(String response, boolean isFailure) throws Throwable {
                 LogApp.debug("comm", " Send " + response);
                 JSONObject jsonObject = new JSONObject(response);
                 return jsonObject.getJSONObject("result").getBoolean("complete");
             }

         });
     }

}
