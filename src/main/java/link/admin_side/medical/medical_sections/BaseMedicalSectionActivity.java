/*
 * Abstract base for medical section screens that loads three reference lists. onCreate locks
 * portrait, sets the toolbar text from the subclass, finds the list view and fires the admin, room
 * and children requests through the presenter. Each result or error callback parses what it can
 * into the admins, roomList or children field and counts down the shared three-count latch. The
 * latch therefore reaches zero once every request has answered.
 */
package link.admin_side.medical.medical_sections;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.CountDownLatch;

import link.admin_side.children.data.Children;
import link.admin_side.manage.rooms.data.RoomList;
import link.admin_side.staff.administartors.Admins;
import link.babysdays.R;
import link.general.ui.activity.BaseOverviewActivity;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseMedicalSectionActivity extends BaseOverviewActivity implements BaseMedicalSectionContract {
    @InjectPresenter
    BaseMedicalSectionPresenter presenter;
    protected RecyclerView rvList;

    protected CountDownLatch downLatch;
    protected Admins admins;
    protected Children children;
    protected RoomList roomList;

    protected String locationId;

    @ProvidePresenter
    public BaseMedicalSectionPresenter providePresenter() {
        return new BaseMedicalSectionPresenter(NetworkUtils.getAsyncHttp(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the super class has already decided to finish, setup and the network requests are
        // skipped.
        if (isFinishing()) return;
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setTextToActionBar(getToolbarText());
        initUI();
        makeGeneralRequest();
    }

    public void initUI() {
        rvList = findViewById(R.id.rvList);
    }

    public abstract String getToolbarText();

    /**
     * A new latch is made on every call, so a repeat call drops the old count. It is created
     * before the requests go out because their callbacks count it down.
     */
    protected void makeGeneralRequest() {
        // one count per request: admins, rooms and children
        downLatch = new CountDownLatch(3);
        presenter.getAdminList();
        presenter.getRoomsList();
        presenter.getChildrenList();
    }

    /**
     * Error callbacks hide progress and count down, so a waiter on the latch is not blocked by a
     * failed request.
     */
    @Override
    public void showAdminsError(String response) {
        hideProgress();
        downLatch.countDown();
    }

    @Override
    public void showAdminsResult(String response) {
        admins = gson.fromJson(response, Admins.class);
        downLatch.countDown();
    }

    @Override
    public void showChildrenError(String response) {
        hideProgress();
        downLatch.countDown();
    }

    @Override
    public void showChildrenResult(String response) {
        // Only the "result_active" object is read. When it is missing or JSON null, children keeps
        // its previous value. A malformed body is printed and skipped, and the latch is still
        // counted down below.
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject activeObject = null;
            if (!jsonObject.isNull("result_active")) {
                activeObject = jsonObject.getJSONObject("result_active");
            }
            if (activeObject != null) {
                children = gson.fromJson(activeObject.toString(), Children.class);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        downLatch.countDown();
    }

    @Override
    public void showRoomsError(String response) {
        hideProgress();
        downLatch.countDown();
    }

    @Override
    public void showRoomsResult(String response) {
        roomList = gson.fromJson(response, RoomList.class);
        downLatch.countDown();
    }
}
