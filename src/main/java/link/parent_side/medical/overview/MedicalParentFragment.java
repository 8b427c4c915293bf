/*
 * Shows a parent's medical overview list and routes card actions to the detail, accident, and
 * short- or long-term medication screens. initData asks the presenter for data, and the presenter
 * answers through the contract's show methods. Those methods parse JSON with the base class's gson
 * and rebuild the list or launch screens. The dob and age from the last info answer are kept on
 * the fragment and forwarded to medication screens. Any screen launched for a result that returns
 * RESULT_OK causes a reload.
 */
package link.parent_side.medical.overview;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import eu.davidea.flexibleadapter.items.AbstractFlexibleItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import link.admin_side.medical.medical_sections.accident.accidents.MedicalAccidentActivity;
import link.admin_side.medical.overview.data.MedicalViewItem;
import link.admin_side.medical.overview.view.add_med.MedicalShortMedActivity;
import link.babysdays.R;
import link.general.TotalApp;
import link.general.models.BottomSheetDialogItem;
import link.general.models.CardInfo;
import link.general.ui.activity.BaseOverviewFragment;
import link.general.ui.activity.BottomSheetFragment;
import link.general.ui.activity.DialogItemClickListener;
import link.general.ui.interfaces.SwipeCardButtonsListener;
import link.general.ui.view.BaseFlexibleHeader;
import link.general.utils.NetworkUtils;
import link.parent_side.medical.details.MedicalParentViewActivity;
import link.parent_side.medical.model.MedicalParentItem;
import link.parent_side.medical.model.MedicalParentOverviewHead;
import link.parent_side.medical.model.MedicalViewModel;
import link.parent_side.medical.overview.models.ParentMedicalOverviewItem;
import link.parent_side.register.RegisterClockParentActivity;

import moxy.presenter.InjectPresenter;
import moxy.presenter.ProvidePresenter;

public class MedicalParentFragment extends BaseOverviewFragment implements MedicalParentOverviewContract,
        SwipeCardButtonsListener<MedicalViewItem.Medication>,
        DialogItemClickListener<MedicalViewItem.Medication>{


    @InjectPresenter
    MedicalParentOverviewPresenter presenter;
    /**
     * Set by the latest showMedicationInfoResult call and later read by
     * showMedicationShortLongResult, so both stay null until an info answer has arrived.
     */
    String dob,age;
    public static final String EXTRAS_KEY_CHILD_PAR = "childPar";
    private MedicalViewModel parentItem;
    /**
     * Replaced by a fresh one-count latch before each presenter request, so each request, or pair
     * of requests, gets a latch that has not been counted down yet.
     */
    private CountDownLatch countDownLatch = new CountDownLatch(1);

    @ProvidePresenter
    public MedicalParentOverviewPresenter providePresenter() {
        return new MedicalParentOverviewPresenter(NetworkUtils.getAsyncHttp(getActivity()));
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.ps_medical_overview_toolbar;
    }

    @Override
    public BaseFlexibleHeader getHeader() {
        return new MedicalParentOverviewHead();
    }

    @Override
    public void initData() {
        presenter.getMedical();
    }

    @Override
    public void showMedicalResult(String result) {
        // parentItem is replaced on every answer, and createFlexibleList reads it, so this parse
        // must come first.
        parentItem = gson.fromJson(result, MedicalViewModel.class);
        // TotalApp.regParentItems is app-wide state. If any active child has a non-empty
        // registerList, the sign dialog is shown and the state is kept. If the loop reaches the
        // last child with every list empty, the state is set to null so later loads skip the
        // check. Example: sizes 0, 0, 2 show the dialog at i = 2, while sizes 0, 0, 0 clear the
        // state at i = 2.
        if (TotalApp.regParentItems!=null&&TotalApp.regParentItems.ActiveChildrenList.size()>0) {
            int size = TotalApp.regParentItems.ActiveChildrenList.size();
            for (int i = 0; i < size; i++) {
                if (TotalApp.regParentItems.ActiveChildrenList.get(i).registerList.size() > 0) {
                    dialogRegisterAccept();
                    break;
                } else if (i == size - 1) {
                    TotalApp.regParentItems = null;
                    break;
                }
            }
        }
        updateAdapter(createFlexibleList());
    }



    @Override
    public void showMedicationInfoResult(MedicalViewItem.Medication medic, String dob, String age) {
        this.dob=dob;
        this.age=age;
        // A null medic means the call only refreshed dob and age, which is what the term menu
        // paths request. Otherwise the accident screen opens with request code 1200.
        if (medic!=null){
            Intent intent = new Intent(getActivity(), MedicalAccidentActivity.class);
            intent.putExtra(EXTRAS_KEY_CHILD_PAR, medic).putExtra("age",age).putExtra("dob",dob);
            startActivityForResult(intent, 1200);
        }

    }

    @Override
    public void showMedicationShortLongResult(String result,boolean isLongTerm,MedicalViewItem.Medication medic) {
        MedicalParentItem item = gson.fromJson(result, MedicalParentItem.class);
        Intent intent = new Intent(getActivity(), MedicalShortMedActivity.class);
        // Request code 653 marks the long-term screen and 652 the short-term one. Either returns
        // through onActivityResult, which reloads only on RESULT_OK.
        int value = isLongTerm ? 653 : 652;
        intent.putExtra("long", isLongTerm).putExtra("age",age).putExtra("dob",dob).putExtra("med", item).putExtra("medic_parent",medic);
        startActivityForResult(intent, value);
    }

    /**
     * Sorts parentItem.result in place by first name with case-sensitive String.compareTo, so
     * uppercase initials come first. Each entry is then wrapped with an id of
     * "ParentMedicalOverviewItem_" plus its sorted index, so the third entry ends in 2. A null
     * result gives an empty list.
     */
    private List<AbstractFlexibleItem<?>> createFlexibleList() {
        List<AbstractFlexibleItem<?>> items = new ArrayList<>();
        if (parentItem.result!=null) {
            int count = this.parentItem.result.size();
            Collections.sort(this.parentItem.result, (medication, medication1) -> medication.getFirst_name().compareTo(medication1.getFirst_name()));
            for (int x = 0; x < count; x++) {
                items.add(new ParentMedicalOverviewItem(getActivity(),"ParentMedicalOverviewItem_" + x, this.parentItem.result.get(x), this));
            }
        }
        return items;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any child screen that finishes with OK triggers a reload of the overview.
        if (Activity.RESULT_OK == resultCode) {
            this.presenter.getMedical();
        }
    }

    private void dialogRegisterAccept() {
        // The dialog cannot be dismissed by back press or by touching outside it. The positive
        // button opens the parent register screen, and the negative button only closes the dialog.
        AlertDialog.Builder builder= new AlertDialog.Builder(getActivity());
        builder.setCancelable(false)
                .setPositiveButton(getString(R.string.application_alert_sign), (di, i) -> {
                    startActivity(new Intent(getActivity(), RegisterClockParentActivity.class));
                }).setNegativeButton(R.string.application_alert_action_cancel, (di, i) -> {
                    di.dismiss();
        });
        AlertDialog alert = builder.create();
        alert.setTitle(R.string.application_alert_warning);
        alert.setMessage(getString(R.string.register_accept));
        alert.setCanceledOnTouchOutside(false);
        alert.show();
    }


    @Override
    public void onSwipeBtn1Clicked(MedicalViewItem.Medication item, CardInfo info, int position) {
        onViewClicked(item);
    }

    @Override
    public void onLACButton1Clicked(MedicalViewItem.Medication item, CardInfo info, int position) {
        notifyVisibleItems();
        onViewClicked(item);
    }
    @Override
    public void onLACMenuClicked(MedicalViewItem.Medication item, CardInfo info, int position) {
        notifyVisibleItems();
        // onItemClicked switches on the icon resource of the chosen entry, so the icons added here
        // must match its cases.
        ArrayList<BottomSheetDialogItem> list = new ArrayList<>();
        list.add(BottomSheetDialogItem.Companion.getView());
        list.add(new BottomSheetDialogItem(R.drawable.ic_accident, getString(R.string.ps_medical_overview_helper_existingInjury)));
        list.add(new BottomSheetDialogItem(R.drawable.ic_shortterm, getString(R.string.ps_medical_overview_helper_shortTerm)));
        list.add(new BottomSheetDialogItem(R.drawable.ic_longterm, getString(R.string.ps_medical_overview_helper_longTerm)));
        BottomSheetFragment.newInstance(list,this,item,info).show(getChildFragmentManager(), "BottomDialogFragment");
    }

    @Override
    public void onSwipeBtn2Clicked(MedicalViewItem.Medication item, CardInfo info, int position) {
        // Same as the sheet's accident entry: passing the card's item makes
        // showMedicationInfoResult open the accident screen.
        countDownLatch = new CountDownLatch(1);
        presenter.getMedicalInfo(item.id,item,countDownLatch);
    }

    @Override
    public void onSwipeBtnDelClicked(MedicalViewItem.Medication item, CardInfo info, int position) {}


    @Override
    public void onItemClicked(int res, MedicalViewItem.Medication item, CardInfo info, int position) {
        // A resource without a matching case does nothing.
        switch (res){
            case R.drawable.ic_magnifier:
                onViewClicked(item);
                break;
            case R.drawable.ic_accident:
                countDownLatch = new CountDownLatch(1);
                presenter.getMedicalInfo(item.id, item,countDownLatch);
                break;
            case R.drawable.ic_longterm:
                // Both term cases request info with a null item, so that answer only stores dob
                // and age. The medication request follows, and both calls share the same latch.
                countDownLatch = new CountDownLatch(1);
                presenter.getMedicalInfo(item.id, null,countDownLatch);
                presenter.getMedications(true, item, countDownLatch);
                break;
            case R.drawable.ic_shortterm:
                countDownLatch = new CountDownLatch(1);
                presenter.getMedicalInfo(item.id, null,countDownLatch);
                presenter.getMedications(false, item, countDownLatch);
                break;
        }
    }

    /**
     * Started without a request code, so finishing this screen never triggers the reload in
     * onActivityResult.
     */
    private void onViewClicked(MedicalViewItem.Medication item) {
        Intent intent = new Intent(getActivity(), MedicalParentViewActivity.class);
        intent.putExtra(EXTRAS_KEY_CHILD_PAR, item);
        startActivity(intent);
    }
}
