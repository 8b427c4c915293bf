/*
 * Queues every contract call and forwards it to the presenter's attached views. Each method wraps
 * its arguments in a command and hands it to viewCommands, which applies the command's strategy.
 * If views are attached, it calls the same method on each one and then reports the command as
 * applied. With no view attached, the command stays queued, so a view that attaches later gets it
 * replayed through the command's apply method. Every command uses AddToEndSingleStrategy under its
 * own tag.
 */
package link.parent_side.medical.overview;

import link.admin_side.medical.overview.data.MedicalViewItem;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

public class MedicalParentOverviewContract$$State extends MvpViewState<MedicalParentOverviewContract>
        implements MedicalParentOverviewContract {

    @Override
    public void showProgress() {
        MedicalParentOverviewContract$$State.ShowProgressCommand showProgressCommand = new MedicalParentOverviewContract$$State.ShowProgressCommand();
        // beforeApply runs before the view check so the command is queued even when no view can
        // receive it now.
        this.viewCommands.beforeApply(showProgressCommand);

        // With no view attached the call ends here, and the queued command is what later views
        // receive.
        if (hasNotView()){
            return;
        }

        // Several views may be attached, and each gets the same call in turn.
        for(MedicalParentOverviewContract view : this.views) {
            view.showProgress();
        }

        // Reached only after the attached views have received the call.
        this.viewCommands.afterApply(showProgressCommand);
    }

    @Override
    public void hideProgress() {
        MedicalParentOverviewContract$$State.HideProgressCommand hideProgressCommand = new MedicalParentOverviewContract$$State.HideProgressCommand();
        this.viewCommands.beforeApply(hideProgressCommand);

        if (hasNotView()){
            return;
        }

        for(MedicalParentOverviewContract view : this.views) {
            view.hideProgress();
        }

        this.viewCommands.afterApply(hideProgressCommand);
    }

    @Override
    public void showError(String error) {
        // The error text is captured in the command so an error raised while detached is still
        // shown once a view attaches.
        MedicalParentOverviewContract$$State.ShowErrorCommand showErrorCommand = new MedicalParentOverviewContract$$State.ShowErrorCommand(error);
        this.viewCommands.beforeApply(showErrorCommand);

        if (hasNotView()){
            return;
        }

        for(MedicalParentOverviewContract view : this.views) {
            view.showError(error);
        }

        this.viewCommands.afterApply(showErrorCommand);
    }

    @Override
    public void showMedicalResult(String result) {
        MedicalParentOverviewContract$$State.ShowMedicalResultCommand showMedicalResultCommand = new MedicalParentOverviewContract$$State.ShowMedicalResultCommand(result);
        // Under AddToEndSingleStrategy, queuing this command drops an earlier queued one of the
        // same kind. So if two answers arrive while detached, only the second is replayed.
        this.viewCommands.beforeApply(showMedicalResultCommand);

        if (hasNotView()){
            return;
        }

        for(MedicalParentOverviewContract view : this.views) {
            view.showMedicalResult(result);
        }

        this.viewCommands.afterApply(showMedicalResultCommand);
    }

    @Override
    public void showMedicationInfoResult(MedicalViewItem.Medication medic, String dob,String age) {
        // dob and age are stored alongside medic so a replay passes all three unchanged, including
        // a null medic.
        MedicalParentOverviewContract$$State.ShowMedicationInfoResultCommand showMedicationInfoResultCommand = new MedicalParentOverviewContract$$State.ShowMedicationInfoResultCommand(medic, dob,age);
        this.viewCommands.beforeApply(showMedicationInfoResultCommand);

        if (hasNotView()){
            return;
        }

        for(MedicalParentOverviewContract view : this.views) {
            view.showMedicationInfoResult(medic, dob,age);
        }

        this.viewCommands.afterApply(showMedicationInfoResultCommand);
    }

    @Override
    public void showMedicationShortLongResult(String result,boolean isLongTerm,MedicalViewItem.Medication medic) {
        MedicalParentOverviewContract$$State.ShowMedicationShortLongResultCommand showMedicationShortLongResultCommand = new MedicalParentOverviewContract$$State.ShowMedicationShortLongResultCommand(result, isLongTerm, medic);
        this.viewCommands.beforeApply(showMedicationShortLongResultCommand);

        if (hasNotView()){
            return;
        }

        for(MedicalParentOverviewContract view : this.views) {
            view.showMedicationShortLongResult(result, isLongTerm, medic);
        }

        this.viewCommands.afterApply(showMedicationShortLongResultCommand);
    }

    /**
     * Each command class stores its call's arguments in final fields and replays them in apply.
     * The string passed to super is the command's tag.
     */
    public class HideProgressCommand extends ViewCommand<MedicalParentOverviewContract> {
        HideProgressCommand() {
            super("hideProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(MedicalParentOverviewContract mvpView) {
            mvpView.hideProgress();
        }
    }

    public class ShowProgressCommand extends ViewCommand<MedicalParentOverviewContract> {
        ShowProgressCommand() {
            super("showProgress", AddToEndSingleStrategy.class);
        }

        @Override
        public void apply(MedicalParentOverviewContract mvpView) {
            mvpView.showProgress();
        }
    }

    public class ShowErrorCommand extends ViewCommand<MedicalParentOverviewContract> {
        public final String error;
        ShowErrorCommand(String error) {
            super("showError", AddToEndSingleStrategy.class);
            this.error = error;
        }

        @Override
        public void apply(MedicalParentOverviewContract mvpView) {
            mvpView.showError(error);
        }
    }

    public class ShowMedicalResultCommand extends ViewCommand<MedicalParentOverviewContract> {
        public final String result;
        ShowMedicalResultCommand(String result) {
            super("showMedicalResult", AddToEndSingleStrategy.class);
            this.result = result;
        }

        @Override
        public void apply(MedicalParentOverviewContract mvpView) {
            mvpView.showMedicalResult(result);
        }
    }

    public class ShowMedicationInfoResultCommand extends ViewCommand<MedicalParentOverviewContract> {
        public final MedicalViewItem.Medication medication;
        public final String dob,age;
        ShowMedicationInfoResultCommand(MedicalViewItem.Medication medication, String dob,String age) {
            super("showMedicationInfoResult", AddToEndSingleStrategy.class);
            this.medication = medication;
            this.dob=dob;
            this.age=age;
        }

        @Override
        public void apply(MedicalParentOverviewContract mvpView) {
            mvpView.showMedicationInfoResult(medication, dob,age);
        }
    }

    /**
     * isLong carries the contract's isLongTerm flag. A replay on a newly attached view runs
     * showMedicationShortLongResult again, and in the fragment that starts the medication screen
     * again.
     */
    public class ShowMedicationShortLongResultCommand extends ViewCommand<MedicalParentOverviewContract> {
        public final String result;
        public final boolean isLong;
        public final MedicalViewItem.Medication medic;
        ShowMedicationShortLongResultCommand(String result, boolean isLong, MedicalViewItem.Medication medic) {
            super("showMedicationShortLongResult", AddToEndSingleStrategy.class);
            this.result = result;
            this.isLong = isLong;
            this.medic=medic;
        }

        @Override
        public void apply(MedicalParentOverviewContract mvpView) {
            mvpView.showMedicationShortLongResult(result, isLong, medic);
        }
    }

}
