/*
 * Lets the user pick several videos from one device album at a time and returns their paths to the
 * caller. Each resume runs init, which binds the views, builds a new GalleryAdapter and scans
 * videos on a worker thread through MediaUtils.getGalleryVideos. The scan result is posted to the
 * main thread, where it fills the grid, sets the album field to the album the adapter chose and
 * builds the popup adapter that showPopup uses to switch albums. The OK button checks the count
 * against VIDEO_UPLOAD, then AsyncLoadImage copies the chosen paths into the static allPath and
 * finishes with RESULT_OK. The result intent carries only "tag" and "else"; the paths travel
 * through allPath.
 */
package link.admin_side.galleries.videogallery.multichoice;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import link.admin_side.galleries.videogallery.MediaUtils;
import link.babysdays.R;
import link.general.LogApp;
import link.general.ui.TextInputField;
import link.general.ui.activity.ActivityNavigateMoxy;
import link.general.utils.ImageUtils;
import link.general.utils.ToastUtilsKt;

@SuppressWarnings({"deprecation", "unchecked"})
public class CustomGalleryActivity extends ActivityNavigateMoxy implements View.OnClickListener {

	// Replaced on every init, so grid contents and selection flags start fresh each time the
	// activity resumes.
	private GalleryAdapter adapter;
	private GridView gridGallery;
	private Button btnGalleryOk;
	private TextView imgNoMedia;
    private ImageUtils imageUtils;
	private String action;
	private TextInputField editText;
	private GalleryPopUpAdapter galleryPopUpAdapter;

	// Selects which limit message showAlertDialog shows; stringTag and isElse come from the
	// launching intent and are returned unchanged in the result intent.
	private boolean isParent;
	private String stringTag;
	private boolean isElse;
	private static final String FILE_TYPE_NO_MEDIA = ".nomedia";
	// Upper bound on one pick: a selection of 15 passes the check in onClick, while 16 shows the
	// limit alert instead.
	public static final int VIDEO_UPLOAD = 15;
    public static final long VIDEO_TIME = 180000;
	// A tap toggles the selection flag of that grid position and updates only the tapped cell's
	// check mark, without refreshing the whole grid.
	AdapterView.OnItemClickListener mItemMulClickListener =
            new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> l, View v, int position, long id) {
			adapter.changeSelection(v, position);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the activity is already finishing after super.onCreate, the layout and intent extras
		// are skipped.
		if (isFinishing())
			return;
		setContentView(R.layout.gallerymain);
		setTextToActionBar(getString(R.string.gallery_multiply_video_title));
		isParent = getIntent().getBooleanExtra("isParent", false);
		stringTag = getIntent().getStringExtra("tag");
		isElse = getIntent().getBooleanExtra("else", false);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Because init runs here rather than in onCreate, coming back to the screen rescans the
		// media and rebuilds the adapter.
		init();
	}
	// The dialog cannot be cancelled by back or by an outside touch, so only the OK button closes
	// it.
	public void showAlertDialog() {

		AlertDialog.Builder builder = new AlertDialog.Builder(this);

		builder.setCancelable(false)
				.setPositiveButton(
						getString(R.string.application_alert_action_ok),
						(dialog, which) -> {
							dialog.dismiss();

						});
		AlertDialog alert = builder.create();
		alert.setTitle(getString(R.string.application_alert_attention));
		if (isParent) {
			alert.setMessage(getString(R.string.ps_upload_overview_alert_videosLimit));
		}
		else
			alert.setMessage(getString(R.string.videos_upload_alert_videosLimit));
		alert.setCanceledOnTouchOutside(false);
		alert.show();

	}
	private void init() {
		editText=findViewById(R.id.selectImgs);
		editText.setHint(getString(R.string.duplicationPhoto_edittext_album));
		// Until the scan has posted back, getStrings is null, so a tap shows the "no videos" toast
		// instead of an empty popup.
		editText.setPickerMode(view -> {
			if (adapter.getStrings()!=null&&adapter.getStrings().size()>0)
				showPopup(adapter.getStrings());
			else
				ToastUtilsKt.showErrorToast(this,getString(R.string.videos_upload_alert_no_videos));
		});
		gridGallery =  findViewById(R.id.gridGallery);
        adapter = new GalleryAdapter(getApplicationContext());
        adapter.setMultiplePick(true);
		gridGallery.setOnItemClickListener(mItemMulClickListener);
		gridGallery.setAdapter(adapter);
		imgNoMedia = findViewById(R.id.imgNoMedia);
		imgNoMedia.setText(R.string.gallery_video_no);

		btnGalleryOk = findViewById(R.id.btnGalleryOk);
        btnGalleryOk.setEnabled(true);
        btnGalleryOk.setOnClickListener(this);
		// The progress dialog is made non-cancellable so it stays up until the posted block closes
		// it; the null check guards the returned dialog.
		ProgressDialog pd = showProgressDialog();
		if (pd != null)
			pd.setCancelable(false);
		Thread thread = new Thread() {

			public void run() {
				// The worker thread gets its own Looper, which is quit once the scan is done so the
				// thread ends; all UI work is posted through the main-thread handler.
				Looper.prepare();
				// inProgress is set to false right after handler.post returns, which can be before
				// the posted UI block has actually run.
				inProgress.set(true);
				final HashMap<String, ArrayList<CustomGallery>> cursor = MediaUtils.getGalleryVideos(getApplicationContext());
				// Every adapter and view change is posted to the main-thread handler because the
				// grid and the text field may only be touched on the UI thread.
				handler.post(() -> {
					disProgressDialog();
                    adapter.addAll(cursor);
                    if (adapter.getStrings()!=null&&adapter.getStrings().size()>0)
					editText.setText(adapter.getStrings().get(adapter.indexCamera));
                    checkImageStatus();
					// The popup adapter receives the same lists as the grid adapter, so a row
					// position in the popup matches an index into getValues.
					galleryPopUpAdapter=new GalleryPopUpAdapter(CustomGalleryActivity.this,adapter.getStrings(),adapter.getValues());
					LogApp.debug("PathFinder",  adapter.getStrings().size() +" - "+ adapter.getValues().size());
				});
				inProgress.set(false);
				Looper.myLooper().quit();
			}
		};
		thread.setPriority(Thread.MAX_PRIORITY);
		thread.start();
	}

	private void checkImageStatus() {
		if (adapter.isEmpty()) {
			imgNoMedia.setVisibility(View.VISIBLE);
		} else {
			imgNoMedia.setVisibility(View.GONE);
		}
	}



	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent imageReturnedIntent) {
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		// A RESULT_OK result must carry a serializable "list"; it takes the same AsyncLoadImage
		// path, overwriting allPath and finishing this activity.
		if (resultCode == RESULT_OK) {
			ArrayList<CustomGallery> list = (ArrayList<CustomGallery>) imageReturnedIntent.getSerializableExtra("list");
			AsyncLoadImage asyncLoadImage = new AsyncLoadImage(list);
			asyncLoadImage.execute();
		}
	}

	// Static and overwritten by every completed pick, so it holds only the most recent selection.
	public static String[] allPath;
    private final Handler handler=new Handler(Looper.getMainLooper());
	// A new dialog is built on each call; the tapped position sets the field text and swaps the
	// grid to the album list at that same index.
	public void showPopup(List<String> stringList) {
		builder = new Dialog(this, R.style.AppCompatAlertDialogStyle);
		builder.setCanceledOnTouchOutside(true);
		WindowManager.LayoutParams wmlp = builder.getWindow().getAttributes();

		wmlp.windowAnimations = R.style.AppCompatAlertDialogStyle;

		View view = getLayoutInflater().inflate(R.layout.popup_list, null);
		final ListView listView = view.findViewById(R.id.listView);
        listView.setOnItemClickListener((parent, view1, position, id) -> {
            if (stringList.size()>position)
                editText.setText(stringList.get(position));

            // Swapping the grid data removes the previous album's items, so getSelected only sees
            // selections made in the album shown now.
            adapter.addValues(adapter.getValues().get(position));
            builder.dismiss();
        });
		listView.setAdapter(galleryPopUpAdapter);
        builder.setContentView(view);
        builder.show();
	}
	@Override
	public void onClick(View v) {
		if (v == btnGalleryOk) {
			ArrayList<CustomGallery> selected = adapter.getSelected();

		    int sizeLegth=selected.size();
            ArrayList<CustomGallery> galleryMoreDuration = new ArrayList<>();
            // An empty selection also passes this check and finishes with an empty allPath.
            if(sizeLegth<=VIDEO_UPLOAD) {
                if (sizeLegth>0) {
                    for (int i = 0; i < sizeLegth; i++) {
                        LogApp.debug("galleryAll" , "getDuration " + Long.parseLong((selected.get(i).getDuration())));

                        galleryMoreDuration.add(selected.get(i));
                    }
                }
                LogApp.debug("galleryAll", "moreDuration " + galleryMoreDuration.size());
                // Disabling OK stops a second tap from starting another AsyncLoadImage while the
                // first one runs.
                btnGalleryOk.setEnabled(false);
                AsyncLoadImage asyncLoadImage = new AsyncLoadImage(selected);
                asyncLoadImage.execute();
            }
            else{
                showAlertDialog();
            }
		}
	}



	 // Atomic because the scan thread writes it while other code may read it on the main thread.
	 final AtomicBoolean inProgress = new AtomicBoolean(false);

	// Shows progress, copies the selected paths into allPath in the background, then returns
	// RESULT_OK and finishes the activity.
	private class AsyncLoadImage extends AsyncTask<Void, Void, Void> {

		ArrayList<CustomGallery> selected;

		AsyncLoadImage( ArrayList<CustomGallery> selected) {
			this.selected = selected;
		}
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showProgressDialog();
		}

		@Override
		protected Void doInBackground(Void... params) {
			LogApp.debug("TAGvideo", " selected.size() "+selected.size());
			// An empty selection leaves allPath empty, so a caller reading it after RESULT_OK
			// adds nothing rather than an earlier pick.
			if (selected != null) {

				// Example: three selected videos give a three-element allPath, in grid order,
				// holding each item's sdcardPath.
				allPath = new String[selected.size()];
				for (int i = 0; i < allPath.length; i++) {
					allPath[i] = selected.get(i).sdcardPath;

					LogApp.debug("TAGvideo", " allPath[i] "+allPath[i]);
				}


			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			disProgressDialog();

			Intent intent = new Intent().putExtra("tag", stringTag)
					.putExtra("else",isElse);
			setResult(RESULT_OK, intent);
			CustomGalleryActivity.this.finish();
		}
	}
}
