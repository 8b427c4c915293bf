/*
 * Sends the concern screen's requests through the inherited postTask and turns each reply into a
 * view-state call. A complete reply goes to the result method and any other reply to the matching
 * error method, both with the raw JSON string.
 */
package link.admin_side.medical.medical_sections.concern.overview;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.concurrent.CountDownLatch;

import link.admin_side.medical.medical_sections.MedicalSectionPresenter;

import moxy.InjectViewState;

/**
 * Concerns of the medical section: the list and a concern's removal.
 */
@InjectViewState
public class ConcernMedicalOverviewPresenter extends MedicalSectionPresenter<ConcernMedicalOverviewContract> {

    /**
     * The caller's latch is passed straight on to postTask, while deleteConcern passes null in
     * that place.
     */
    public void getConcernsList(AsyncHttpClient asyncHttpClient, CountDownLatch latch) {
        postTask(asyncHttpClient, "concern", new RequestParams(), latch, true, (json, complete) -> {
            if (complete) {
                getViewState().showConcernResult(json);
            } else {
                getViewState().showConcernError(json);
            }
        });
    }

    public void deleteConcern(AsyncHttpClient asyncHttpClient, String id) {
        RequestParams params = new RequestParams();
        // The concern id is the only parameter sent to the remove endpoint.
        params.put("id", id);
        postTask(asyncHttpClient, "concernremove", params, null, true, (json, complete) -> {
            if (complete) {
                getViewState().showDeleteResult(json);
            } else {
                getViewState().showDeleteError(json);
            }
        });
    }
}
