/*
 * Shows a fading logo while deciding whether to open PinActivity or LoginActivity. When
 * AppConfig.isWLApp() is true, the domains list is requested first and the loader starts from
 * onGotDomainsList; otherwise the loader starts at once. The loader reads the admins table. When
 * online and a last user id and domain are known, checkDomain, onDomainExists and checkPinExists
 * continue the check, and onPinExists sets isPinCreated. Each outcome, errors included, posts
 * goLoginOrPinActivity with the same delay, and the runnable picks its target from isPinCreated.
 */
package link.general.signmenu;

import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;

import link.babysdays.R;
import link.general.AppConfig;
import link.general.TotalApp;
import link.general.database.BabysContentProvider;
import link.general.models.BaseResult;
import link.general.signmenu.data.DomainsModel;
import link.general.signmenu.data.UserLoginModel;
import link.general.utils.AppUtils;
import link.general.utils.OtherUtils;

public class SplashScreenActivity extends BaseAuthActivity
        implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Created only after the brought-to-front check, so it stays null when onCreate finishes
     * early.
     */
    private Handler handlerSplash;
    /**
     * Delay in milliseconds applied to every post of goLoginOrPinActivity.
     */
    private final long duration = 1554;
    /**
     * False unless onPinExists runs, so every other path ends at LoginActivity.
     */
    private boolean isPinCreated;

    private String[] projection = {"admin_url", "admin_user"};

    /**
     * Left empty, so nothing progress-related is shown on this screen.
     */
    @Override
    public void showProgress() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        AppUtils.hideActionBar(this);
        setContentView(R.layout.splash_activity);

        // The app was brought back to front from an existing task; don't show the splash again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        handlerSplash = new Handler();
        if (AppConfig.isWLApp()) {
            TotalApp.domains.clear();
            presenter.getDomainsList(getString(R.string.userId));
        } else {
            initLoader();
        }

        startAnimation();
    }

    @Override
    public void onGotDomainsList(DomainsModel domains) {
        super.onGotDomainsList(domains);
        initLoader();
    }

    private void startAnimation() {
        AlphaAnimation alpha = new AlphaAnimation(0f, 1f);
        // The fade lasts 3000 ms, longer than the 1554 ms navigation delay, so the next screen can
        // open before the fade completes.
        alpha.setDuration(3000);

        View view = findViewById(R.id.imgLogo);
        view.startAnimation(alpha);
    }

    void initLoader() {
        // Loader id 0 with no arguments; this activity receives the loader callbacks.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
        // Rows come back ordered by admin_id ascending, holding only the admin_url and admin_user
        // columns.
        String sortOrder = "admin_id ASC";
        return new CursorLoader(SplashScreenActivity.this,
                BabysContentProvider.CONTENT_URI_ADMINS, projection, null, null, sortOrder);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Offline, no server check is made, so navigation goes to LoginActivity unless
        // isPinCreated was already set.
        if (OtherUtils.isOnline(SplashScreenActivity.this)) {
            // Only the cursor's row count is used, never its values. Any one of these skips the
            // server: no cursor, no rows, a last user id of "-1", or an empty last domain.
            if (data == null || data.getCount() <= 0 || lastLoggedInUserId.equals("-1")
                    || TextUtils.isEmpty(lastLoggedInUserDomain)) {
                handlerSplash.postDelayed(goLoginOrPinActivity, duration);
            } else {
                presenter.checkDomain(lastLoggedInUserDomain);
            }
        } else {
            handlerSplash.postDelayed(goLoginOrPinActivity, duration);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }


    /**
     * Create and start runnable that go to Login or Pin activity.
     */
    final Runnable goLoginOrPinActivity = new Runnable() {
        @Override
        public void run() {
            Intent intent;
            if (isPinCreated) {
                intent = new Intent(getApplicationContext(), PinActivity.class);
            } else {
                intent = new Intent(getApplicationContext(), LoginActivity.class);
            }
            startActivity(intent);
            // Several callbacks may each have posted this runnable. Removing the pending posts
            // here means the next screen is started once.
            handlerSplash.removeCallbacks(goLoginOrPinActivity);
            finish();
        }
    };

    @Override
    public void onDomainExists() {
        // The pin check runs only after the domain check reports that the domain exists, passing
        // the last user's id and name.
        presenter.checkPinExists(lastLoggedInUserId, lastLoggedInUser);
    }

    @Override
    public void showServerError(int errorCode) {
        // Server errors, like the other failure callbacks below, fall through to navigation
        // without setting isPinCreated.
        handlerSplash.postDelayed(goLoginOrPinActivity, duration);
    }

    @Override
    public void onPinExists(String user, UserLoginModel loginModel) {
        // Records the last user's id as AID before navigating, so PinActivity opens with it
        // already set.
        TotalApp.AID = lastLoggedInUserId;
        isPinCreated = true;
        handlerSplash.postDelayed(goLoginOrPinActivity, duration);
    }

    @Override
    public void showError(BaseResult baseResult) {
        handlerSplash.postDelayed(goLoginOrPinActivity, duration);
    }

    @Override
    public void showError(Throwable throwable) {
        handlerSplash.postDelayed(goLoginOrPinActivity, duration);
    }

    @Override
    public void onPinDoesNotExist(String user, UserLoginModel loginModel) {
        handlerSplash.postDelayed(goLoginOrPinActivity, duration);
    }

    @Override
    protected void onDestroy() {
        // Null when onCreate finished early. Otherwise a still-pending navigation is cancelled so
        // it cannot start an activity after this one is destroyed.
        if (handlerSplash != null) {
            handlerSplash.removeCallbacks(goLoginOrPinActivity);
        }
        super.onDestroy();
    }
 }
