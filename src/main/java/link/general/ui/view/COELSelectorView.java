/*
 * Compound view holding a list of COEL selector rows. Tapping a row's selector or its add button
 * opens DiaryCoelListActivity with the COEL data loaded from the json/coel asset and this view's
 * random uuid. The pick returns as a local broadcast that only the instance with the matching uuid
 * handles. onReceive writes the choice into the row held in tvCoel and the curr fields, appending
 * a row first when the add button started the pick. idsInUse rejects duplicate picks, and remove
 * frees a row's id.
 */
package link.general.ui.view;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.gson.GsonBuilder;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import link.admin_side.diaries.view.create.DiaryCoelListActivity;
import link.admin_side.diaries.view.model.DiariesCOEL;
import link.babysdays.R;
import link.general.LogApp;
import link.general.TotalApp;
import link.general.utils.ParseUtils;

public class COELSelectorView extends RelativeLayout {

	/**
	 * Static and shared by every instance, so all selectors register for the same action and are
	 * told apart only by the uuid extra.
	 */
	public static String SELECTOR_NOTIFY_COEL = "notify_COELSelectorView";
	public static final String SELECTOR_NOTIFY_COEL_NUMBER = "COELSelectorView_Number";

	public Button currBtnAdd;
	public Button currBtnRemove;
	public LinearLayout currFrameButtonsLayout;
	/**
	 * isClicked means the add button started the pick, so onReceive appends a row; isReplaced
	 * means an existing selector was tapped, so its old id is released on a new pick.
	 */
	boolean isClicked;
	boolean isReplaced;
	SelectorView tvCoel;
	private LinearLayout layoutGeneral;
	private DiariesCOEL itemsCOEL;
	/**
	 * Ids currently shown, mirroring each selector's tag; returned as the live set by getIdsInUse.
	 */
	private Set<String> idsInUse;
	private String uuid;

	public COELSelectorView(Context context) {
		super(context);
		init(context);
	}

	public COELSelectorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public COELSelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * A field initializer runs before the constructor body, so the receiver exists when init
	 * registers it. Broadcasts on this action must carry the uuid extra, since equals is called on
	 * it directly.
	 */
	BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getStringExtra(SELECTOR_NOTIFY_COEL_NUMBER).equals(uuid))
				COELSelectorView.this.onReceive(context, intent);
		}
	};

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
	}

	private void init(Context context) {
		isClicked = false;

		inflate(context, R.layout.layout_coel_select_view_frame, this);

		layoutGeneral = findViewById(R.id.llGeneral);
		uuid = UUID.randomUUID().toString();
		idsInUse = new HashSet<>();

		//initial coel item ("add/remove" or "select coel")
		if (TotalApp.isRegionBritish()) addElement(context);

		// Registered at construction and unregistered in onDetachedFromWindow.
		LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(SELECTOR_NOTIFY_COEL));

		String coelJson = ParseUtils.loadJSONFromAsset(context, "json/coel");
		// Read only by the click lambdas, so it is set before any pick can start.
		itemsCOEL = new GsonBuilder().create().fromJson(coelJson, DiariesCOEL.class);
	}

	@SuppressLint("SetTextI18n")
	public void addElement(Context context) {
		LogApp.debug("PendingObs", "addElement ");
		View view = View.inflate(context, R.layout.layout_coel_select_view, null);

		Button btnAdd = view.findViewById(R.id.buttonAdd);
		Button btnRemove = view.findViewById(R.id.buttonRemove);
		LinearLayout frameButtons = view.findViewById(R.id.frameButtons);

		SelectorView tvCoel = view.findViewById(R.id.spoilCoelSelect);

		// Replace mode: the curr fields and tvCoel point at this row, so the result overwrites its
		// text and tag.
		tvCoel.setOnClickListener(v -> {
			isClicked = false;
			isReplaced = true;
			LogApp.debug("CoelTag", "getParent " + tvCoel.getParent());

			currFrameButtonsLayout = ((View) tvCoel.getParent()).findViewById(R.id.frameButtons);
			currBtnAdd = ((View) tvCoel.getParent()).findViewById(R.id.buttonAdd);
			currBtnRemove = ((View) tvCoel.getParent()).findViewById(R.id.buttonRemove);
			this.tvCoel = tvCoel;

			Intent startIntent = new Intent(v.getContext(), DiaryCoelListActivity.class);
			startIntent.putExtra("coel", itemsCOEL);
			startIntent.putExtra(SELECTOR_NOTIFY_COEL_NUMBER, uuid);
			v.getContext().startActivity(startIntent);
		});

		// The new row is created only when the result arrives; until then the curr fields point at
		// the current last row.
		btnAdd.setOnClickListener(v -> {
			isClicked = true;
			isReplaced = false;
			Intent startIntent = new Intent(v.getContext(), DiaryCoelListActivity.class);
			startIntent.putExtra("coel", itemsCOEL);
			startIntent.putExtra(SELECTOR_NOTIFY_COEL_NUMBER, uuid);
			context.startActivity(startIntent);

			currFrameButtonsLayout = (LinearLayout) layoutGeneral.getChildAt(layoutGeneral.getChildCount() - 1).findViewById(R.id.frameButtons);
			currBtnAdd = layoutGeneral.getChildAt(layoutGeneral.getChildCount() - 1).findViewById(R.id.buttonAdd);
			currBtnRemove = layoutGeneral.getChildAt(layoutGeneral.getChildCount() - 1).findViewById(R.id.buttonRemove);
			this.tvCoel = layoutGeneral.getChildAt(layoutGeneral.getChildCount() - 1).findViewById(R.id.spoilCoelSelect);
		});

		btnRemove.setOnClickListener(v -> {
			LogApp.debug("CoelTag", "RemoveTAG " + ((View) tvCoel.getParent()).findViewById(R.id.spoilCoelSelect).getTag().toString());
			// Relies on the row's selector having a tag, which onReceive sets when a pick is
			// accepted.
			idsInUse.remove(((View) tvCoel.getParent()).findViewById(R.id.spoilCoelSelect).getTag().toString());
			LogApp.debug("CoelTag", "idsInUse " + idsInUse.size());

			// The only row is kept but reset to the placeholder text with its buttons hidden.
			if (layoutGeneral.getChildCount() == 1) {
				layoutGeneral.getChildAt(0).findViewById(R.id.frameButtons).setVisibility(View.GONE);
				((SelectorView) layoutGeneral.getChildAt(0).findViewById(R.id.spoilCoelSelect)).setText(context.getString(R.string.diary_duplicate_add_select_coel));
				((SelectorView) layoutGeneral.getChildAt(0).findViewById(R.id.spoilCoelSelect)).setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.figma_text_17));
			}

			// Otherwise the row is removed and the new last row gets its add button back, with a
			// weighted, left-margined remove button.
			if (layoutGeneral.getChildCount() > 1) {
				layoutGeneral.removeView(view);

				layoutGeneral.getChildAt(layoutGeneral.getChildCount() - 1).findViewById(R.id.buttonAdd).setVisibility(View.VISIBLE);

				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				params.setMargins((int) getResources().getDimension(R.dimen.figma_margin_8), 0, 0, 0);
				params.weight = 1f;
				layoutGeneral.getChildAt(layoutGeneral.getChildCount() - 1).findViewById(R.id.buttonRemove).setLayoutParams(params);
			}
			LinearLayout.LayoutParams paramsSingle = new LinearLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			paramsSingle.setMargins((int) getResources().getDimension(R.dimen.s34p), (int) getResources().getDimension(R.dimen.s27p), (int) getResources().getDimension(R.dimen.s34p), 0);
			layoutGeneral.getChildAt(layoutGeneral.getChildCount() - 1).findViewById(R.id.frameButtons).setLayoutParams(paramsSingle);
		});

		layoutGeneral.addView(view);

		currFrameButtonsLayout = (LinearLayout) layoutGeneral.getChildAt(layoutGeneral.getChildCount() - 1).findViewById(R.id.frameButtons);
		currBtnAdd = layoutGeneral.getChildAt(layoutGeneral.getChildCount() - 1).findViewById(R.id.buttonAdd);
		currBtnRemove = layoutGeneral.getChildAt(layoutGeneral.getChildCount() - 1).findViewById(R.id.buttonRemove);
		this.tvCoel = layoutGeneral.getChildAt(layoutGeneral.getChildCount() - 1).findViewById(R.id.spoilCoelSelect);
		// A lone first row hides its buttons until a COEL is chosen.
		if (layoutGeneral.getChildCount() == 1) {
			frameButtons.setVisibility(View.GONE);
		}
	}

	public void onReceive(Context context, Intent intent) {
		// Expects coelName, groupName and index extras; trim throws if either name is missing.
		String group = intent.getStringExtra("coelName").trim();
		String title = intent.getStringExtra("groupName").trim();
		String id = intent.getStringExtra("index");

		// add returns false for an id already shown, which skips the whole update, though the
		// buttons frame below is still made visible.
		boolean result = idsInUse.add(id);
		LogApp.debug("CoelTag", "onReceive idsInUse " + idsInUse.size() + " / " + result);
		if (result) {
			// addElement also moves tvCoel and the curr fields to the new row, so the text is
			// written there.
			if (isClicked) addElement(getContext());
			if (tvCoel.getTag() != null) {
				if (isReplaced && !tvCoel.getTag().toString().equals(id)) idsInUse.remove(tvCoel.getTag().toString());
			}

			// Only the last row keeps an add button; the previous last row loses it and its remove
			// button drops the weight and margin.
			if (layoutGeneral.getChildCount() >= 2) {
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				layoutGeneral.getChildAt(layoutGeneral.getChildCount() - 2).findViewById(R.id.buttonAdd).setVisibility(View.GONE);
				layoutGeneral.getChildAt(layoutGeneral.getChildCount() - 2).findViewById(R.id.buttonRemove).setLayoutParams(params);
			}
			// For title "A - B" and group "G" this gives "A -\nB\nG". Swapping " - " for " -\n"
			// keeps the length, so the bold span over title.length() covers exactly the title
			// part. A title without " - " still splits around its second character.
			String fullGroupString = title.substring(0, title.indexOf(" - ") + 2) + "\n" + title.substring(title.indexOf(" - ") + 3) + "\n" + group;
			Spannable word = new SpannableString(fullGroupString);
			word.setSpan(new StyleSpan(Typeface.BOLD), 0, title.length(), 0);

			tvCoel.setText(word);
			// The tag is what remove and replace use to free this row's id.
			tvCoel.setTag(id);
		}
		currFrameButtonsLayout.setVisibility(View.VISIBLE);
	}

	public Set<String> getIdsInUse() {
		return idsInUse;
	}
}
