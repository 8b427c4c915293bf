/*
 * Shows one week's food menu with the children it applies to. onCreate locks portrait, binds and
 * wires the views in init, reads the week info from the intent and asks the presenter to fetch the
 * menu by the "id" extra. The response comes back as a raw JSON string through showResult.
 * showResult parses its "result" object with Gson, fills the header card, groups the children by
 * room into rows, and then fills one card per meal with seven day values. Every step after parsing
 * reads the shared dailyFoodViewModel field, so that field must be set first.
 */
package link.admin_side.daily.foodmenus.view;

import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import link.admin_side.daily.foodmenus.data.DailyFoodOverviewModel;
import link.admin_side.daily.foodmenus.data.DailyFoodViewModel;
import link.admin_side.daily.foodmenus.data.DailyFoodViewModelData;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.activity.BaseViewActivity;
import link.general.ui.view.InfocellHelperView;
import link.general.ui.view.LeftAvatarCard;
import link.general.ui.view.LeftIconSpoiler;
import link.general.ui.view.ViewCard;
import link.general.utils.FilterUtils;
import link.general.utils.NetworkUtils;

import moxy.presenter.InjectPresenter;

import org.json.JSONObject;

public class DailyFoodViewActivity extends BaseViewActivity implements DailyFoodViewView {

	/**
	 * Moxy supplies this presenter. It is used only in onCreate to start the menu request.
	 */
	@InjectPresenter
	DailyFoodViewPresenter presenter;

	/**
	 * Set only by showResult. initParentViews and createModelData read it, so both depend on a
	 * successful parse first.
	 */
	DailyFoodViewModel dailyFoodViewModel;
	/**
	 * Taken from the "week_info" intent extra. Only its period is used, in the header card.
	 */
	DailyFoodOverviewModel.DailyFoodOverviewItem foodWeekInfo;

	/**
	 * Parent that receives one inflated child row per child, for every room group.
	 */
	LinearLayout llRoom1;
	/**
	 * Content area that spoilChildren shows or hides. It is hidden outright when the response
	 * lists no children.
	 */
	LinearLayout llRoomContent;
	/**
	 * Each meal content layout holds a ViewCard with id daily_food_meal_item_card, which
	 * initParentViews fills.
	 */
	LinearLayout llBreakfastContent;
	LinearLayout llMSnackContent;
	LinearLayout llLunchContent;
	LinearLayout llASnackContent;
	LinearLayout llDinnerContent;

	LeftIconSpoiler spoilChildren;
	LeftIconSpoiler spoilBreakfast;
	LeftIconSpoiler spoilMSnack;
	LeftIconSpoiler spoilLunch;
	LeftIconSpoiler spoilASnack;
	LeftIconSpoiler spoilDinner;
	LeftIconSpoiler spoilOther;

	FilterUtils filterUtils;
	private LeftAvatarCard leftAvatarCard;
	private InfocellHelperView infocell;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		// If the activity is already finishing after super.onCreate, layout, view binding and the
		// network request are all skipped.
		if (isFinishing()) return;

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		setContentView(R.layout.activity_daily_food_view);

		setTextToActionBar(getString(R.string.foodMenus_view_toolbar));

		// Views must be bound before the request starts, because showResult writes into them.
		init();

		// If the extra is absent this is null. Its later getPeriod call in showResult then throws,
		// which lands in that method's catch and shows the error message.
		foodWeekInfo = (DailyFoodOverviewModel.DailyFoodOverviewItem) getIntent().getSerializableExtra("week_info");

		presenter.getFoodView(NetworkUtils.getAsyncHttp(this), getIntent().getStringExtra("id"));

	}


	/**
	 * Looks up the header card, help cell, room and meal layouts and their spoilers. It pairs each
	 * spoiler with the layout it toggles.
	 */
	public void init() {

		filterUtils = new FilterUtils();

		leftAvatarCard = findViewById(R.id.daily_food_view_lac);
		leftAvatarCard.setTitleMaxLines(2);
		leftAvatarCard.setLeftImageIcon(R.drawable.ic_foodmenu);

		infocell = findViewById(R.id.textViewBody);

		llRoom1 = findViewById(R.id.llRoom1);
		llRoomContent = findViewById(R.id.llRoomContent);
		llBreakfastContent = findViewById(R.id.llBreakfastContent);
		llMSnackContent = findViewById(R.id.llMSnackContent);
		llLunchContent = findViewById(R.id.llLunchContent);
		llASnackContent = findViewById(R.id.llASnackContent);
		llDinnerContent = findViewById(R.id.llDinnerContent);

		spoilChildren = findViewById(R.id.spoilChildren);
		spoilBreakfast = findViewById(R.id.spoilBreakfast);
		spoilMSnack = findViewById(R.id.spoilMSnack);
		spoilLunch = findViewById(R.id.spoilLunch);
		spoilASnack = findViewById(R.id.spoilASnack);
		spoilDinner = findViewById(R.id.spoilDinner);

		// The LeftIconSpoiler overload is chosen here, so the toggle goes through
		// FilterUtils.showHideItems with the spoiler and its layout.
		spoilChildren.setOnClickListener(setListener(spoilChildren, llRoomContent));
		spoilBreakfast.setOnClickListener(setListener(spoilBreakfast, llBreakfastContent));
		spoilMSnack.setOnClickListener(setListener(spoilMSnack, llMSnackContent));
		spoilLunch.setOnClickListener(setListener(spoilLunch, llLunchContent));
		spoilASnack.setOnClickListener(setListener(spoilASnack, llASnackContent));
		spoilDinner.setOnClickListener(setListener(spoilDinner, llDinnerContent));

		// Each spoiler is clicked once in code so showHideItems sets each section's starting state
		// before any data arrives.
		spoilChildren.callOnClick();
		spoilBreakfast.callOnClick();
		spoilMSnack.callOnClick();
		spoilLunch.callOnClick();
		spoilASnack.callOnClick();
		spoilDinner.callOnClick();

	}

	private View.OnClickListener setListener(final ImageView iv, final LinearLayout linearLayout) {
		return view -> filterUtils.showHideItems(DailyFoodViewActivity.this, iv, linearLayout);
	}

	private View.OnClickListener setListener(final LeftIconSpoiler iv, final LinearLayout linearLayout) {
		return view -> filterUtils.showHideItems(iv, linearLayout);
	}

	@Override
	public void showResult(final String result) {


		LogApp.debug("DailyFood", "showResult " + result);

		Gson gson;

		// Any failure from here on is caught by the single catch: bad JSON, a missing "result"
		// key, a null nested object, or a null foodWeekInfo. It is logged and the generic error
		// message is shown. Views already filled before the failure stay as they are.
		try {
			JSONObject jsonObject = new JSONObject(result);
			gson = new GsonBuilder().create();

			// Only the "result" object is handed to Gson. Everything else in the response is
			// ignored.
			dailyFoodViewModel = gson.fromJson(jsonObject.getJSONObject("result").toString(),
												DailyFoodViewModel.class);

			LogApp.debug("DailyFood", "getWeek() " + dailyFoodViewModel.getPlan().getWeekPlan().getWeek());

			// The title and week both come from plan.weekPlan. The period row instead comes from
			// the intent's week info, not from the response.
			leftAvatarCard.setTitle(dailyFoodViewModel.getPlan().getWeekPlan().getTitle());

			leftAvatarCard.showTableView();

			leftAvatarCard.addTitleAndValue(R.string.ps_foodMenus_overview_item_week, foodWeekInfo.getPeriod());

			// Maps room id to that room's children. HashMap iteration order is unspecified, so
			// room groups may appear in any order. Children within a room keep their response
			// order.
			Map<String, List<DailyFoodViewModelData>> hashMap = new HashMap<>();

			// group children by room
			for (int i = 0; i < dailyFoodViewModel.getChildren().size(); i++) {
				// For example, children A (room 3), B (room 5) and C (room 3) give {3: [A, C], 5:
				// [B]}. The first child of a room creates its list, and later ones append to it.
				if (hashMap.containsKey(dailyFoodViewModel.getChildren().get(i).getRoom_id())) {
					hashMap.get(dailyFoodViewModel.getChildren().get(i).getRoom_id()).add(createModelData(i));
				} else {
					ArrayList<DailyFoodViewModelData> dailyFoodViewModelData = new ArrayList<>();
					dailyFoodViewModelData.add(createModelData(i));
					hashMap.put(dailyFoodViewModel.getChildren().get(i).getRoom_id(), dailyFoodViewModelData);
				}
			}

			// With no children the map stays empty, so no rows are added and the whole children
			// section is hidden.
			if (dailyFoodViewModel.getChildren().size() == 0) {
				spoilChildren.setVisibility(View.GONE);
				llRoomContent.setVisibility(View.GONE);
			}

			for (Map.Entry<String, List<DailyFoodViewModelData>> entry : hashMap.entrySet()) {
				showInScreen(llRoom1, entry);
			}

			// The numbers pick the meal in initParentViews: 1 breakfast, 2 morning snack, 3 lunch,
			// 4 afternoon snack, 5 dinner.
			initParentViews(llBreakfastContent, 1);
			initParentViews(llMSnackContent, 2);
			initParentViews(llLunchContent, 3);
			initParentViews(llASnackContent, 4);
			initParentViews(llDinnerContent, 5);

		} catch (Exception e) {
			LogApp.debug("DailyFood", "e " + e.getMessage());
			showError(getString(R.string.application_refreshCell_item));
		}

	}

	/**
	 * Reads one meal's text for each of the seven days from plan.weekPlan.days and appends them as
	 * titled rows to the card inside linearLayout. Each call appends rows, so calling it twice for
	 * the same layout repeats the seven rows.
	 */
	private void initParentViews(final LinearLayout linearLayout, int type){

		ViewCard viewCard = linearLayout.findViewById(R.id.daily_food_meal_item_card);

		String monday, tuesday, wednesday, thursday, friday, saturday, sunday;

		DailyFoodViewModel.DailyFoodWeekMenu dailyFoodWeekMenu = dailyFoodViewModel.getPlan().getWeekPlan().getDays();

		// Any type other than 1 to 5 falls to default and uses each day's "other" value.
		switch (type){
			case 1:
				monday = dailyFoodWeekMenu.getMonday().getBreakfast();
				tuesday = dailyFoodWeekMenu.getTuesday().getBreakfast();
				wednesday = dailyFoodWeekMenu.getWednesday().getBreakfast();
				thursday = dailyFoodWeekMenu.getThursday().getBreakfast();
				friday = dailyFoodWeekMenu.getFriday().getBreakfast();
				saturday = dailyFoodWeekMenu.getSaturday().getBreakfast();
				sunday = dailyFoodWeekMenu.getSunday().getBreakfast();
				break;
			case 2:
				monday = dailyFoodWeekMenu.getMonday().getM_snack();
				tuesday = dailyFoodWeekMenu.getTuesday().getM_snack();
				wednesday = dailyFoodWeekMenu.getWednesday().getM_snack();
				thursday = dailyFoodWeekMenu.getThursday().getM_snack();
				friday = dailyFoodWeekMenu.getFriday().getM_snack();
				saturday = dailyFoodWeekMenu.getSaturday().getM_snack();
				sunday = dailyFoodWeekMenu.getSunday().getM_snack();
				break;
			case 3:
				monday = dailyFoodWeekMenu.getMonday().getLunch();
				tuesday = dailyFoodWeekMenu.getTuesday().getLunch();
				wednesday = dailyFoodWeekMenu.getWednesday().getLunch();
				thursday = dailyFoodWeekMenu.getThursday().getLunch();
				friday = dailyFoodWeekMenu.getFriday().getLunch();
				saturday = dailyFoodWeekMenu.getSaturday().getLunch();
				sunday = dailyFoodWeekMenu.getSunday().getLunch();
				break;
			case 4:
				monday = dailyFoodWeekMenu.getMonday().getA_snack();
				tuesday = dailyFoodWeekMenu.getTuesday().getA_snack();
				wednesday = dailyFoodWeekMenu.getWednesday().getA_snack();
				thursday = dailyFoodWeekMenu.getThursday().getA_snack();
				friday = dailyFoodWeekMenu.getFriday().getA_snack();
				saturday = dailyFoodWeekMenu.getSaturday().getA_snack();
				sunday = dailyFoodWeekMenu.getSunday().getA_snack();
				break;
			case 5:
				monday = dailyFoodWeekMenu.getMonday().getDinner();
				tuesday = dailyFoodWeekMenu.getTuesday().getDinner();
				wednesday = dailyFoodWeekMenu.getWednesday().getDinner();
				thursday = dailyFoodWeekMenu.getThursday().getDinner();
				friday = dailyFoodWeekMenu.getFriday().getDinner();
				saturday = dailyFoodWeekMenu.getSaturday().getDinner();
				sunday = dailyFoodWeekMenu.getSunday().getDinner();
				break;
			default:
				monday = dailyFoodWeekMenu.getMonday().getOther();
				tuesday = dailyFoodWeekMenu.getTuesday().getOther();
				wednesday = dailyFoodWeekMenu.getWednesday().getOther();
				thursday = dailyFoodWeekMenu.getThursday().getOther();
				friday = dailyFoodWeekMenu.getFriday().getOther();
				saturday = dailyFoodWeekMenu.getSaturday().getOther();
				sunday = dailyFoodWeekMenu.getSunday().getOther();
		}

		// Each row allows up to 50 lines, so long menu text stays readable rather than being cut
		// short.
		viewCard.addTitleAndValue(R.string.foodMenus_view_item_monday_android , monday).setMaxLines(50);
		viewCard.addTitleAndValue(R.string.foodMenus_view_item_tuesday_android, tuesday).setMaxLines(50);
		viewCard.addTitleAndValue(R.string.foodMenus_view_item_wednesday_android, wednesday).setMaxLines(50);
		viewCard.addTitleAndValue(R.string.foodMenus_view_item_thursday_android, thursday).setMaxLines(50);
		viewCard.addTitleAndValue(R.string.foodMenus_view_item_friday_android, friday).setMaxLines(50);
		viewCard.addTitleAndValue(R.string.foodMenus_view_item_saturday_android, saturday).setMaxLines(50);
		viewCard.addTitleAndValue(R.string.foodMenus_view_item_sunday_android, sunday).setMaxLines(50);

	}

	private SpannableString getSizeString(final String title, final String value) {

		String source = title + " " + value;

		SpannableString str = new SpannableString(source);

		if (source.contains(")")) {
			str.setSpan(new StyleSpan(Typeface.BOLD), source.indexOf(":") + 1, source.length(), 0);
		}

		return str;
	}


	/**
	 * Adds one row per child in this room group to ll. Every group goes into the same parent, so
	 * groups appear one after another.
	 */
	private void showInScreen(final LinearLayout ll, final Map.Entry<String, List<DailyFoodViewModelData>> entry) {

		List<DailyFoodViewModelData> list = entry.getValue();
		LogApp.debug("DailyFood", "list " + list.size());

		for (int i = 0; i < list.size(); i++) {

			// No root is passed, so the row's XML layout parameters are not applied. addView then
			// gives it the LinearLayout defaults.
			View view = View.inflate(this, R.layout.layout_daily_food_view_child_item, null);

			TextView tvRoom = view.findViewById(R.id.tvRoom);
			TextView tvChildren = view.findViewById(R.id.tvChildren);

			ll.addView(view);

			// The room title is repeated on every child's row, followed by " - " so that the name
			// reads after it.
			tvRoom.setText(list.get(i).getRoomTitle() + " - ");
			tvChildren.setText(list.get(i).getChildFirstName() + " " + list.get(i).getChildLastName());
		}

	}

	/**
	 * Copies the first name, last name, room id and room name of child i into a new row model. i
	 * must be a valid index into getChildren().
	 */
	private DailyFoodViewModelData createModelData(final int i) {
		DailyFoodViewModelData dailyFoodViewModelData = new DailyFoodViewModelData();

		dailyFoodViewModelData.setChildFirstName(dailyFoodViewModel.getChildren().get(i).getFirst_name());
		dailyFoodViewModelData.setChildLastName(dailyFoodViewModel.getChildren().get(i).getLast_name());
		dailyFoodViewModelData.setRoomId(dailyFoodViewModel.getChildren().get(i).getRoom_id());
		dailyFoodViewModelData.setRoomTitle(dailyFoodViewModel.getChildren().get(i).getRoom_name());

		return dailyFoodViewModelData;
	}

	@Override
	public void manageHelpersVisibility() {
		// Shows the help cell only while the info option is selected. isInfoOptionSelected is a
		// field inherited from the base activity.
		infocell.setVisibility( isInfoOptionSelected ? View.VISIBLE : View.GONE );
	}

}
