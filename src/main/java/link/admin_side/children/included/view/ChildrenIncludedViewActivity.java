/*
 * Edits which of eight features apply to one child. onCreate reads the child from the intent
 * extra, and initUI shows the child's card, sets eight checkboxes from the child's string flags,
 * and adds a check-all control that is kept in step with them. The save button packs the checkbox
 * states into a ChildToUpdate and hands it, with the child's id, to the presenter. The contract
 * callback showResultChanged then returns RESULT_OK and closes the screen, which makes the
 * overview reload its list.
 */
package link.admin_side.children.included.view;

import android.os.Bundle;
import android.widget.Button;

import link.admin_side.children.included.models.ChildToUpdate;
import link.admin_side.children.included.models.IncludedObject;
import link.babysdays.R;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.view.CheckableImageView;
import link.general.ui.view.LeftAvatarCard;
import link.general.ui.view.RightCheckboxSpoiler;
import link.general.utils.ToastUtilsKt;

import moxy.presenter.InjectPresenter;

/**
 * Children Included View Class
 */

public class ChildrenIncludedViewActivity extends BaseViewActivity implements
        ChildrenIncludedViewContract
{
    /**
     * Child received from the overview; it is the source of the values shown and of the id used on
     * save.
     */
    private IncludedObject.IncludeChild includedChild;

    /**
     * Extra key the overview uses when it puts the child into the intent.
     */
    public static final String EXTRAS_KEY_INCLUDED_CHILD  = "includedChild";

    // API keynames
    private static final String API_KEY_BOTTLE = "bottle";
    private static final String API_KEY_NAPPIES = "in_nappies";
    private static final String API_KEY_SLEEPS = "sleeps";
    private static final String API_KEY_SUN_CREAM = "suncream";
    private static final String API_KEY_FOOD = "food";
    private static final String API_KEY_REGISTER = "register";
    private static final String API_KEY_PROGRESS = "progress";
    private static final String API_KEY_DAILY_NOTES = "dailynotes";

    //UI
    private CheckableImageView bottlesChk, toiletChk, sleepsChk,
                                  sunCreamChk, foodChk, registerChk,
                                  progressChk, notesChk;
    private RightCheckboxSpoiler checkAllSpoiler;

    @InjectPresenter
    ChildrenIncludedViewPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stops setup when the base onCreate has already begun finishing the activity.
        if (isFinishing()) { return; }

        // The layout must be set before initUI looks up its views.
        setContentView(R.layout.activity_included_child_view);
        setTextToActionBar(getString(R.string.children_included_view_toolbar));
        toolbar.hideMoreButton();

        // Without a child extra there is nothing to show or save, so the screen closes before any
        // view is bound.
        if ((includedChild =
                (IncludedObject.IncludeChild) getIntent().getSerializableExtra(EXTRAS_KEY_INCLUDED_CHILD)) == null) {
            finish();
            return;
        }
        initUI();
    }

    /**
     * Fill in UI
     */
    private void initUI() {

        // The top card shows the child's avatar, name and room and, when they are known, the birth
        // details.
        LeftAvatarCard leftAvatarCard = findViewById(R.id.included_view_child_card);

        leftAvatarCard.loadAvatar(includedChild.getChild_image());
        leftAvatarCard.setChildName(includedChild.getFirst_name(), includedChild.getLast_name());
        // Clears any rows already in the card's table before the table is shown.
        leftAvatarCard.getTableView().removeAllViews();
        leftAvatarCard.showTableView();

        // Date of birth and age are shown only when a birth value is present.
        if(includedChild.getBirth() != null) {
            leftAvatarCard.setChildDOB(includedChild.getBirthFormatted());
            leftAvatarCard.setChildAge(includedChild.getAgeFormatted(this));
        }

        leftAvatarCard.setChildRoom(includedChild.getRoomTitle());

        Button btnSave = findViewById(R.id.included_view_btn_save);
        // Saving reads the boxes as they are when the button is tapped, not the values loaded from
        // the child.
        btnSave.setOnClickListener(v -> saveValues());

        final LeftAvatarCard bottleCard = findViewById(R.id.included_view_bottles_card);
        bottleCard.setTitle(R.string.child_manage_included_1);
        bottleCard.setLeftImageIcon(R.drawable.ic_bottle);

        //Bottles CheckBox
        bottlesChk = bottleCard.getButton3View();
        // A flag counts as on only when it equals "1"; null or any other string leaves the box
        // unchecked.
        bottlesChk.setChecked(includedChild.getBottle() != null && includedChild.getBottle().equals("1"));
        // Each box toggles itself on click and then recomputes the check-all state; the listener
        // reads checkAllSpoiler only on click, after initUI has assigned it.
        bottlesChk.setOnClickListener(v -> {
            bottlesChk.toggle();
            checkAllSpoiler.setChecked(isCheckedAll());
        });

        final LeftAvatarCard toiletCard = findViewById(R.id.included_view_toileting_card);
        toiletCard.setTitle(R.string.child_manage_included_2);
        toiletCard.setLeftImageIcon(R.drawable.ic_nappy);

        //Toileting CheckBox
        toiletChk = toiletCard.getButton3View();
        // The toileting box is driven by the in_nappies flag.
        boolean isChecked = includedChild.getIn_nappies() != null && includedChild.getIn_nappies().equals("1");
        toiletChk.setChecked(isChecked);
        toiletChk.setOnClickListener(v -> {
            toiletChk.toggle();
            checkAllSpoiler.setChecked(isCheckedAll());
        });

        final LeftAvatarCard sleepsCard = findViewById(R.id.included_view_sleeps_card);
        sleepsCard.setTitle(R.string.child_manage_included_3);
        sleepsCard.setLeftImageIcon(R.drawable.ic_sleeps);

        //Sleeps CheckBox
        sleepsChk = sleepsCard.getButton3View();
        sleepsChk.setChecked(includedChild.getSleeps() != null && includedChild.getSleeps().equals("1"));
        sleepsChk.setOnClickListener(v -> {
            sleepsChk.toggle();
            checkAllSpoiler.setChecked(isCheckedAll());
        });

        final LeftAvatarCard sunCreamCard = findViewById(R.id.included_view_suncream_card);
        sunCreamCard.setTitle(R.string.child_manage_included_7);
        sunCreamCard.setLeftImageIcon(R.drawable.ic_suncream);

        //Sun cream CheckBox
        sunCreamChk = sunCreamCard.getButton3View();
        sunCreamChk.setChecked(includedChild.getSuncream() != null && includedChild.getSuncream().equals("1"));
        sunCreamChk.setOnClickListener(v -> {
            sunCreamChk.toggle();
            checkAllSpoiler.setChecked(isCheckedAll());
        });

        final LeftAvatarCard foodCard = findViewById(R.id.included_view_food_card);
        foodCard.setTitle(R.string.child_manage_included_4);
        foodCard.setLeftImageIcon(R.drawable.ic_foodmenu);

        //Food CheckBox
        foodChk = foodCard.getButton3View();
        foodChk.setChecked(includedChild.getFood() != null && includedChild.getFood().equals("1"));
        foodChk.setOnClickListener(v -> {
            foodChk.toggle();
            checkAllSpoiler.setChecked(isCheckedAll());
        });

        final LeftAvatarCard registerCard = findViewById(R.id.included_view_register_card);
        registerCard.setTitle(R.string.child_manage_included_5);
        registerCard.setLeftImageIcon(R.drawable.ic_register);

        //Register CheckBox
        registerChk = registerCard.getButton3View();
        registerChk.setChecked(includedChild.getRegister() != null && includedChild.getRegister().equals("1"));
        registerChk.setOnClickListener(v -> {
            registerChk.toggle();
            checkAllSpoiler.setChecked(isCheckedAll());
        });

        final LeftAvatarCard progressCard = findViewById(R.id.included_view_progress_card);
        progressCard.setTitle(R.string.child_manage_included_6);
        progressCard.setLeftImageIcon(R.drawable.ic_progress);

        //Progress CheckBox
        progressChk = progressCard.getButton3View();
        progressChk.setChecked(includedChild.getProgress() != null && includedChild.getProgress().equals("1"));
        progressChk.setOnClickListener(v -> {
            progressChk.toggle();
            checkAllSpoiler.setChecked(isCheckedAll());
        });

        final LeftAvatarCard dailyNotesCard = findViewById(R.id.included_view_notes_card);
        dailyNotesCard.setTitle(R.string.child_manage_included_8);
        dailyNotesCard.setLeftImageIcon(R.drawable.ic_diary);

        //Daily notes CheckBox
        notesChk = dailyNotesCard.getButton3View();
        notesChk.setChecked(includedChild.getDailynotes() != null && includedChild.getDailynotes().equals("1"));
        notesChk.setOnClickListener(v -> {
            notesChk.toggle();
            checkAllSpoiler.setChecked(isCheckedAll());
        });

        // The check-all control is set up last because isCheckedAll reads all eight boxes, which
        // must already be assigned; for example, seven checked boxes and one unchecked box leave
        // it unchecked.
        checkAllSpoiler = findViewById(R.id.included_view_chk_all);
        checkAllSpoiler.setChecked(isCheckedAll());
        // Applies the control's current state to all eight boxes at once, so ticking it checks
        // everything and unticking it clears everything.
        checkAllSpoiler.setOnClickListener(v -> {
            boolean isChecked1 = checkAllSpoiler.isChecked();
            checkAllSpoiler.setChecked(isChecked1);
            bottlesChk.setChecked(isChecked1);
            toiletChk.setChecked(isChecked1);
            sleepsChk.setChecked(isChecked1);
            sunCreamChk.setChecked(isChecked1);
            foodChk.setChecked(isChecked1);
            registerChk.setChecked(isChecked1);
            progressChk.setChecked(isChecked1);
            notesChk.setChecked(isChecked1);
        });
    }

    /**
     * Change values
     */
    private void saveValues() {
        // Checked maps to 1 and unchecked to 0. The arguments are positional in the order bottle,
        // toileting, sleeps, food, register, progress, sun cream, daily notes, which differs from
        // the screen order, so each box must stay in its slot.
        ChildToUpdate childToUpdate = new ChildToUpdate(
                bottlesChk.isChecked() ? 1 : 0,
                toiletChk.isChecked() ? 1 : 0,
                sleepsChk.isChecked() ? 1 : 0,
                foodChk.isChecked() ? 1 : 0,
                registerChk.isChecked() ? 1 : 0,
                progressChk.isChecked() ? 1 : 0,
                sunCreamChk.isChecked() ? 1 : 0,
                notesChk.isChecked() ? 1 : 0
        );
        // Sends the update with the child's id from getChid().
        presenter.changeIncluded(childToUpdate, includedChild.getChid());
    }

    /**
     * True only when all eight boxes are checked; this drives the check-all control.
     */
    private boolean isCheckedAll() {
        return bottlesChk.isChecked() && toiletChk.isChecked() && sleepsChk.isChecked() &&
                sunCreamChk.isChecked() && foodChk.isChecked() && registerChk.isChecked() &&
                progressChk.isChecked() && notesChk.isChecked();
    }

    @Override
    public void showResultChanged() {
        // RESULT_OK is what makes the overview reload its list when this screen closes.
        setResult(RESULT_OK);
        // Confirms the save with a toast before the screen closes.
        ToastUtilsKt.showSuccessSave(this);
        finish();
    }

}
