/*
 * Shows the crash screen once CustomActivityOnCrash reports an error, reading its config, stack
 * trace and error details from the launching intent. The retry button restarts the app at
 * SplashScreenActivity, a tap on the error label toggles between the label and the stack trace,
 * and the details are logged to Crashlytics.
 */
package link.general.error

import android.content.pm.ActivityInfo
import android.graphics.Paint
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import cat.ereza.customactivityoncrash.CustomActivityOnCrash
import com.google.firebase.crashlytics.FirebaseCrashlytics
import link.babysdays.R
import link.general.signmenu.SplashScreenActivity
import link.general.utils.AppUtils

/*
This class used for handling and displaying global error that may happen during runtime.
It lets the user restart the application and view the stack trace of the error.
*/
class GlobalErrorActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppUtils.setLocalization(this)
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        setContentView(R.layout.global_error_activity)

        // The !! throws if the activity is started without the crash library's config extra.
        val config = CustomActivityOnCrash.getConfigFromIntent(intent)!!

        config.apply {
            // The restart target must be set here, before the retry listener passes this config to
            // restartApplication.
            setRestartActivityClass(SplashScreenActivity::class.java)
        }

        findViewById<View>(R.id.btnRetry).setOnClickListener {
            CustomActivityOnCrash.restartApplication(this, config)
        }

        val txtError = findViewById<TextView>(R.id.txtError)
        txtError.setPaintFlags(txtError.getPaintFlags() or Paint.UNDERLINE_TEXT_FLAG)
        txtError.setOnClickListener {
            // The current text marks the state: while it equals the show label, the trace is
            // hidden.
            if (txtError.getText().toString() == getString(R.string.global_error_show)) {
                // Replacing all paint flags drops the underline while the trace is shown.
                txtError.setPaintFlags(Paint.ANTI_ALIAS_FLAG)
                txtError.text = CustomActivityOnCrash.getStackTraceFromIntent(intent)
            }
            else {
                txtError.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG)
                txtError.text = getString(R.string.global_error_show)
            }
        }
        FirebaseCrashlytics.getInstance().log("Error ${config.errorActivityClass} ${CustomActivityOnCrash.getAllErrorDetailsFromIntent(this, intent)}")
    }
}
