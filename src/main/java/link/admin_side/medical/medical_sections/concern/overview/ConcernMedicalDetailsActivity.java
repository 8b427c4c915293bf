/*
 * Shows the concerns of one child under a card header. The child is picked by the "id" long extra
 * and the header is built from the "cardInfo" extra. onCreate asks the presenter for the concern
 * list and passes the inherited latch. The reply is parsed, matched to the child in the inherited
 * children list, and turned into one card per matching concern. View, edit and delete actions come
 * from swipe buttons, the card menu and a bottom sheet. Add and edit open
 * MedicalConcernAddActivity for a result, and a successful return or a deletion reloads the
 * general data and then the concerns.
 */
package link.admin_side.medical.medical_sections.concern.overview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import link.admin_side.children.data.Child;
import link.admin_side.medical.medical_sections.BaseMedicalSectionActivity;
import link.admin_side.medical.medical_sections.concern.manage.MedicalConcernAddActivity;
import link.admin_side.medical.medical_sections.concern.overview.models.ConcernMedicalOverviewSubItem;
import link.admin_side.medical.medical_sections.concern.view.MedicalConcernView;
import link.admin_side.medical.medical_sections.data.Concerns;
import link.babysdays.R;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.ui.activity.AlertType;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.ui.view.BaseCardHead;
import link.general.utils.NetworkUtils;
import link.general.utils.ToastUtilsKt;

import moxy.presenter.InjectPresenter;

public class ConcernMedicalDetailsActivity extends BaseMedicalSectionActivity implements ConcernMedicalOverviewContract, SwipeCardButtonsListener<Concerns.Concern>, DialogItemClickListener<Concerns.Concern> {

    @InjectPresenter(tag = "ConcernMedicalOverviewPresenter")
    ConcernMedicalOverviewPresenter presenter;
    private Concerns concerns;
    private long childId;
    private Child currentChild;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the extra is missing, childId is 0, and then only concerns whose chid is "0" are
        // shown.
        childId = getIntent().getLongExtra("id", 0);
        // presenter is injected by the binder during super.onCreate, so this call has to come
        // after it.
        presenter.getConcernsList(NetworkUtils.getAsyncHttp(this), downLatch);
    }

    @Override
    public void initUI() {
        CardInfo cardInfo = (CardInfo) getIntent().getSerializableExtra("cardInfo");
        setListHeader(new BaseCardHead(this, cardInfo));
        initAdapter();
    }

    @Override
    public String getToolbarText() {
        return getString(R.string.children_concerns_overview_toolbar);
    }

    @Override
    public boolean isSearchEnabled() {
        return false;
    }

    @Override
    public void showConcernError(String result) {
        super.showError(result);
    }

    @Override
    public void showConcernResult(String result) {
        concerns = gson.fromJson(result, Concerns.class);
        // Without the children list (its request failed) no card can be named, so a refresh
        // message is shown instead.
        if (children == null) {
            super.showError(getString(R.string.application_refreshCell_item));
            return;
        }
        // The loop stops at the first child with a matching id. If none matches, currentChild
        // keeps the value from the previous load.
        for (Child child : children.getChildList()) {
            if (child.getId() == childId) {
                currentChild = child;
                break;
            }
        }
        showData(createFlexibleList(concerns));
    }

    @Override
    public void showDeleteError(String result) {
        // A null error text shows no toast at all.
        if (result != null) {
            ToastUtilsKt.showErrorToast(this, result);
        }
    }

    @Override
    public void showDeleteResult(String result) {
        // The delete reply text is ignored. The general data is reloaded first, then the concerns
        // with the current latch.
        makeGeneralRequest();
        presenter.getConcernsList(NetworkUtils.getAsyncHttp(this), downLatch);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any screen returning RESULT_OK, add or edit (both use
        // 614), triggers a reload.
        if (Activity.RESULT_OK == resultCode) {
            makeGeneralRequest();
            presenter.getConcernsList(NetworkUtils.getAsyncHttp(this), downLatch);
        }
    }

    private List<ConcernMedicalOverviewSubItem> createFlexibleList(final Concerns concerns) {
        List<ConcernMedicalOverviewSubItem> list = new ArrayList<>();
        for (Concerns.Concern concern : concerns.concerns) {
            // chid is a string compared with the decimal form of childId; for example childId 42
            // matches "42" but not "042". Null entries are skipped.
            if (concern != null && concern.chid.equals(String.valueOf(childId))) {
                ConcernMedicalOverviewSubItem item = new ConcernMedicalOverviewSubItem("ConcernMedicalOverviewSubItem" + 0, concern, this);
                // Every card shows the same title, the current child's full name, because the list
                // only holds that child's concerns.
                item.setTitle(currentChild.getFirst_name() + " " + currentChild.getLast_name());
                list.add(item);
            }
        }
        return list;
    }

    private void showData(List<ConcernMedicalOverviewSubItem> list) {
        // An empty list is passed on too, so the last concern deleted leaves the screen.
        updateAdapter(list);
    }

    @Override
    protected void onAlertDialogBtnPositiveClick(AlertType tag) {
        super.onAlertDialogBtnPositiveClick(tag);
        // Only network-connection alerts retry the concern request; other tags are handled by the
        // superclass alone.
        if (tag == AlertType.NETWORK_CONNECTION) {
            presenter.getConcernsList(NetworkUtils.getAsyncHttp(this), downLatch);
        }
    }

    @Override
    public void onFooterButtonClick() {
        Intent intent = new Intent(this, MedicalConcernAddActivity.class);
        // The whole children list is passed, not only the current child.
        intent.putExtra("children", children);
        startActivityForResult(intent, 614);
    }

    @Override
    public void onItemClicked(int menuItemId, Concerns.Concern concern, CardInfo cardInfo, int position) {
        // The menu id is a drawable resource id used as the action key; any other id does nothing.
        switch (menuItemId) {
            case R.drawable.ic_magnifier:
                onViewClicked(concern);
                break;
            case R.drawable.ic_edit:
                onEditClicked(concern);
                break;
            case R.drawable.ic_delete:
                // Deletion starts with the removal dialog using the concern id; delete below sends
                // that id to the presenter, whose reply comes back through showDeleteResult or
                // showDeleteError.
                showDialogRemove(concern.id);
                break;
        }
    }

    @Override
    public void delete(String concernId) {
        presenter.deleteConcern(NetworkUtils.getAsyncHttp(this), concernId);
    }

    @Override
    public void onLACButton1Clicked(Concerns.Concern concern, CardInfo cardInfo, int position) {
        notifyVisibleItems();
        onViewClicked(concern);
    }

    @Override
    public void onLACMenuClicked(Concerns.Concern concern, CardInfo cardInfo, int position) {
        notifyVisibleItems();
        // The bottom sheet offers view, edit and delete. Passing this as the listener together
        // with the concern routes the choice back into onItemClicked.
        final ArrayList<BottomSheetDialogItem> itemList = new ArrayList<>();
        itemList.add(BottomSheetDialogItem.Companion.getView());
        itemList.add(BottomSheetDialogItem.Companion.getEdit());
        itemList.add(BottomSheetDialogItem.Companion.getDelete());
        BottomSheetFragment.newInstance(itemList, this, concern, cardInfo)
                .show(getSupportFragmentManager(), "BottomDialogFragment");
    }

    private void onViewClicked(Concerns.Concern concern) {
        Intent intent = new Intent(this, MedicalConcernView.class);
        // The extra keys "con", "children" and "childMan" are the same ones onEditClicked sends to
        // the add screen.
        intent.putExtra("con", concern)
                .putExtra("children", children)
                .putExtra("childMan", currentChild);
        startActivity(intent);
    }

    private void onEditClicked(Concerns.Concern concern) {
        Intent intent = new Intent(this, MedicalConcernAddActivity.class);
        intent.putExtra("con", concern)
                .putExtra("children", children)
                .putExtra("childMan", currentChild);
        // It is started for a result so that a successful edit reloads the list in
        // onActivityResult.
        startActivityForResult(intent, 614);
    }

    @Override
    public void onSwipeBtn1Clicked(Concerns.Concern concern, CardInfo cardInfo, int position) {
        onViewClicked(concern);
    }

    @Override
    public void onSwipeBtn2Clicked(Concerns.Concern concern, CardInfo cardInfo, int position) {
        onEditClicked(concern);
    }

    @Override
    public void onSwipeBtnDelClicked(Concerns.Concern concern, CardInfo cardInfo, int position) {
        showDialogRemove(concern.id);
    }
}
