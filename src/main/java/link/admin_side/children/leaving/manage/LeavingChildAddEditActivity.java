/*
 * Screen for adding a child's leaving date or editing an existing one. onCreate reads an optional
 * departed-child record and a children list from the intent, and the record's presence switches
 * init into edit mode, with the date and child card prefilled. The child is picked in
 * ChildrenSelectActivity and comes back through onActivityResult, which stores its id both in chid
 * and in the selector's tag. The save button checks the child and the date, then calls the
 * presenter's add or edit method. The presenter's no-argument onComplete broadcasts the change
 * locally and closes the screen.
 */
package link.admin_side.children.leaving.manage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.Serializable;
import java.util.List;

import link.admin_side.children.data.Child;
import link.admin_side.children.leaving.overview.LeavingChildContract;
import link.admin_side.children.leaving.overview.LeavingChildPresenter;
import link.admin_side.children.leaving.overview.models.LeavingChildrenItems;
import link.babysdays.R;
import link.general.LogApp;
import link.general.models.BaseChild;
import link.general.models.BaseUser;
import link.general.selectors.children.ChildrenSelectActivity;
import link.general.ui.TextInputField;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.LeftAvatarCard;
import link.general.utils.ActivityNavigateMoxyExtKt;
import link.general.utils.DateFormat;
import link.general.utils.DateUtils;
import link.general.utils.ToastUtilsKt;

import moxy.presenter.InjectPresenter;

public class LeavingChildAddEditActivity extends BaseViewActivity implements LeavingChildContract {

	@InjectPresenter
	LeavingChildPresenter presenter;
	LeftAvatarCard card;
	/**
	 * Id of the chosen child sent to the server. onActivityResult sets it, or at save time it is
	 * taken from the edited record when no new child was picked.
	 */
	String chid;
	LeavingChildrenItems.DepartedChildItem.DepartedChild child;
	List<LeavingChildrenItems.DepartedChildItem.DepartedChild> departedChildren;
	/**
	 * True only when the intent carried a "departedChild" record; on save it selects edit over
	 * add.
	 */
	public boolean edited;
	private LeftAvatarCard childSelector;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the activity is already finishing after super.onCreate, no layout is inflated and
		// init never runs.
		if (isFinishing())
			return;
		setContentView(R.layout.activity_leaving_child_add_edit);
		child = (LeavingChildrenItems.DepartedChildItem.DepartedChild) getIntent().getSerializableExtra("departedChild");
		// This list is used only as the extra passed to the child picker in
		// startChildSelectActivity.
		departedChildren = (List<LeavingChildrenItems.DepartedChildItem.DepartedChild>) getIntent().getSerializableExtra("children");
		if (child != null) {
			edited = true;
		}
		init();
	}

	public void init() {
		InfocellHelperView infoCell = findViewById(R.id.activity_leaving_child_manage_infocell);
		addInfoCellHelper(infoCell);
		if (child != null) {
			setTextToActionBar(getString(R.string.children_leaving_edit_toolbar));
			infoCell.setText(getString(R.string.children_leaving_edit_infocell));
		} else {
			setTextToActionBar(getString(R.string.children_leaving_add_toolbar));
		}
		card = findViewById(R.id.activity_leaving_child_manage_card);
		childSelector = findViewById(R.id.activity_leaving_child_manage_child_selector);
		childSelector.setBorderBackground();
		childSelector.setLeftImageIcon(R.drawable.ic_children);
		childSelector.setCardListener(v -> {
			startChildSelectActivity();
		});
		childSelector.getButton1View().setOnClickListener(v -> {
			startChildSelectActivity();
		});
		TextInputField dateInp = findViewById(R.id.activity_leaving_child_date_picker);
		dateInp.setPickerMode(v -> {
			DateUtils.showNewDateDialog(this, dateInp.getEditText());
		});
		if (child != null) {
			dateInp.setText(new DateFormat(DateUtils.getRightDate(child.getDate_leaving())).getCurrentDateFormat());
			// The value sent to the server is read from this tag, not from the formatted text
			// shown in the field.
			dateInp.getEditText().setTag(DateUtils.getRightDate(child.getDate_leaving()));
			childSelector.setTitle(this.getString(R.string.application_selectChild_selected_text));
			// A non-null selector tag is what the save handler treats as "a child has been
			// chosen".
			childSelector.setTag(child.getChild_id());
			childSelector.setLeftImageIcon(R.drawable.ic_children);
			card.setTitle(child.getFirst_name() + " " + child.getLast_name());
			card.loadAvatar(child.getImage());
			card.setChildDOB(child.getBirthFormatted());
			card.setChildAge(child.getAgeFormatted(this));
			card.setChildRoom(child.getRoom_name());
			card.setVisibility(View.VISIBLE);
		}
		dateInp.setRequired(true);
		findViewById(R.id.button).setOnClickListener(v -> {
			ActivityNavigateMoxyExtKt.validateInputFields(this);
			if (childSelector.getTag() == null) {
				showAlertDialog(getString(R.string.children_leaving_add_alert_child));
			} else if (TextUtils.isEmpty(dateInp.getText())) {
				showAlertDialog(getString(R.string.children_leaving_add_alert_date));
			} else {
				// In edit mode with no new pick, chid is still null, so the edited record's child
				// id is used. In add mode the tag check above means onActivityResult has already
				// set chid together with the tag.
				if (chid == null) {
					chid = child.getChild_id();
				}
				// Edit also sends the departed record's own id, so the server updates that entry
				// instead of creating one.
				if (edited)
					presenter.editDepartedChild(chid, dateInp.getEditText().getTag().toString(), child.getId());
				else
					presenter.addDepartedChild(chid, dateInp.getEditText().getTag().toString());
			}
		});
	}

	private void startChildSelectActivity() {
		Intent childSelectIntent = new Intent(this, ChildrenSelectActivity.class);
		childSelectIntent.putExtra("children", (Serializable) departedChildren);
		// onActivityResult never compares this request code; it looks only at the result code.
		startActivityForResult(childSelectIntent, 8000);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result is treated as a child pick. The card is reset and refilled from the
		// returned Child, whose room comes from getRoom_title, whereas an edited record uses
		// getRoom_name.
		if (resultCode == Activity.RESULT_OK) {
			Child selectedChild = (Child) data.getSerializableExtra("child");
			LogApp.debug("departChild", "child " + selectedChild);
			chid = String.valueOf(selectedChild.getId());
			childSelector.setTag(chid);
			childSelector.setTitle(this.getString(R.string.application_selectChild_selected_text));
			childSelector.setLeftImageIcon(R.drawable.ic_children);
			card.resetTable();
			card.setTitle(selectedChild.getFirst_name() + " " + selectedChild.getLast_name());
			card.loadAvatar(selectedChild.getImage());
			card.setChildDOB(selectedChild.getBirthFormatted());
			card.setChildAge(selectedChild.getAgeFormatted(this));
			card.setChildRoom(selectedChild.getRoom_title());
			card.setVisibility(View.VISIBLE);

		}
	}

	@Override
	public void showProgress() {
		showProgressDialog();
	}

	@Override
	public void hideProgress() {
		disProgressDialog();
	}

	@Override
	public void onComplete() {
		// Sends two local broadcasts, so screens listening for these actions can refresh before
		// this one closes.
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("babys_departed_child_changed"));
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("changes_happened"));
		finish();
	}

	@Override
	public void onComplete(List<? extends LeavingChildrenItems.DepartedChildItem> items) {

	}

	@Override
	public void onRemove(String id) {

	}

	@Override
	public void onComplete(LeavingChildrenItems.DepartedChildItem.DepartedChild departedChild, BaseChild<Object> children, List<? extends BaseUser> parent1, List<Long> signature) {

	}

	@Override
	public void onSigned(int signer) {
	}

	@Override
	public void showError(String message) {
		ToastUtilsKt.showErrorToast(this, message);
	}
}
