/*
 * Sends the accident screen's server requests through the inherited postTask and routes each reply
 * to the view state. Each method names a task, passes the record id as "id" where it needs one,
 * and picks one of two view methods from the reply's complete flag: a result method when it is
 * true, an error method when it is false. The raw JSON string goes to the view unparsed in both
 * cases.
 */
package link.admin_side.medical.medical_sections.accident;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import java.util.concurrent.CountDownLatch;

import link.admin_side.children.data.Child;
import link.admin_side.medical.medical_sections.MedicalSectionPresenter;
import link.admin_side.medical.medical_sections.data.Accident;

import moxy.InjectViewState;

/**
 * Accidents of the medical section: the list (all, or of one location), a record's view, its
 * removal and making it active again.
 */
@InjectViewState
public class AccidentMedicalOverviewPresenter extends MedicalSectionPresenter<AccidentMedicalOverviewView> {

    /**
     * Requests the list with empty params. The caller's latch is passed on to postTask, which lets
     * the caller count this request among others it waits for.
     */
    public void getAccidentList(AsyncHttpClient asyncHttpClient, CountDownLatch latch) {
        postTask(asyncHttpClient, "accident", new RequestParams(), latch, true, (json, complete) -> {
            if (complete) {
                getViewState().showAccidentResult(json);
            } else {
                getViewState().showAccidentError(json);
            }
        });
    }

    /**
     * Same pattern as the list request, but the location id is sent as "id" to the "locationview"
     * task.
     */
    public void getLocation(AsyncHttpClient asyncHttpClient, String locationId, CountDownLatch latch) {
        RequestParams params = new RequestParams();
        params.put("id", locationId);
        postTask(asyncHttpClient, "locationview", params, latch, true, (json, complete) -> {
            if (complete) {
                getViewState().showLocationResult(json);
            } else {
                getViewState().showLocationError(json);
            }
        });
    }

    /**
     * No latch is passed here, so this request is not counted with the list and location loads.
     */
    public void deleteAccident(AsyncHttpClient asyncHttpClient, String id) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        postTask(asyncHttpClient, "accidentRemove", params, null, true, (json, complete) -> {
            if (complete) {
                getViewState().showDeleteResult(json);
            } else {
                getViewState().showDeleteError(json);
            }
        });
    }

    /**
     * The view flag, child and item are not sent to the server. They travel in the closure and
     * come back unchanged with the JSON, so the view knows what to open for which record.
     */
    public void viewAccident(AsyncHttpClient asyncHttpClient, String id, boolean view, Child child, Accident.AccidentItem item) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        postTask(asyncHttpClient, "accidentview", params, null, true, (json, complete) -> {
            if (complete) {
                getViewState().showAccidentViewResult(json, view, child, item);
            } else {
                getViewState().showAccidentViewError(json);
            }
        });
    }

    /**
     * Posts the id to the "makeAccidentActive" task. The reply goes to the complete-course result
     * or error on the view.
     */
    public void completeCourse(AsyncHttpClient asyncHttpClient, String id) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        postTask(asyncHttpClient, "makeAccidentActive", params, null, true, (json, complete) -> {
            if (complete) {
                getViewState().showCompleteCourseResult(json);
            } else {
                getViewState().showCompleteCourseError(json);
            }
        });
    }
}
