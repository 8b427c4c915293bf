package link.general.utils

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.google.gson.Gson
import link.general.TotalApp
import link.general.push.PushModel
import link.general.signmenu.data.UserLoginModel

/**
 * Session flags and the last logged-in account, kept across restarts. The last account is also
 * written to the "admin" and "name" preferences, which the PIN screens and the network clients
 * read directly.
 */
object SharedPrefs {

    private const val PREFS_SESSION = "session"
    private const val KEY_LOGGED_IN = "logged_in"
    private const val KEY_LOGGED_OUT = "logged_out"
    private const val KEY_LAST_USER = "last_user"
    private const val KEY_LAST_INTERACTION = "last_interaction_time"
    private const val KEY_FCM_TOKEN = "fcm_token"
    private const val KEY_PUSH_MODEL = "push_model"
    private const val KEY_PUSH_ID = "push_id"

    private fun session(): SharedPreferences =
            TotalApp.getContext().getSharedPreferences(PREFS_SESSION, Context.MODE_PRIVATE)

    private fun admin(): SharedPreferences =
            TotalApp.getContext().getSharedPreferences("admin", Context.MODE_PRIVATE)

    private fun name(): SharedPreferences =
            TotalApp.getContext().getSharedPreferences("name", Context.MODE_PRIVATE)

    @JvmStatic
    val isLoggedIn: Boolean
        get() = session().getBoolean(KEY_LOGGED_IN, false)

    /**
     * Set by the idle and access-time logouts; the next screen that resumes carries it out.
     */
    @JvmStatic
    var isLoggedOut: Boolean
        get() = session().getBoolean(KEY_LOGGED_OUT, false)
        set(value) = session().edit().putBoolean(KEY_LOGGED_OUT, value).apply()

    @JvmStatic
    fun clearLoggedOut() {
        session().edit().remove(KEY_LOGGED_OUT).apply()
    }

    /**
     * Called after a successful login: marks the session as logged in and remembers the account
     * for the next start (splash, PIN screen, login prefill).
     */
    @JvmStatic
    fun saveLoggedUser(user: UserLoginModel) {
        session().edit()
                .putBoolean(KEY_LOGGED_IN, true)
                .putBoolean(KEY_LOGGED_OUT, false)
                .putString(KEY_LAST_USER, Gson().toJson(user))
                .apply()
        admin().edit()
                .putString("user", user.name)
                .putString("AID", user.id)
                .putString("SUBDOMAIN", user.system)
                .apply()
        name().edit().putString("last_domain", user.system).apply()
    }

    @JvmStatic
    fun logout() {
        session().edit().putBoolean(KEY_LOGGED_IN, false).remove(KEY_LAST_INTERACTION).apply()
    }

    @JvmStatic
    fun clearDefaultStorage() {
        PreferenceManager.getDefaultSharedPreferences(TotalApp.getContext()).edit().clear().apply()
    }

    @JvmStatic
    fun getLastLoggedDomain(): String? = name().getString("last_domain", "")

    @JvmStatic
    fun getLastLoggedUserName(): String? = admin().getString("user", "")

    /**
     * "-1" when nobody has logged in on this device yet.
     */
    @JvmStatic
    fun getLastLoggedUserId(): String? = admin().getString("AID", "-1")

    @JvmStatic
    fun getLastLoggedUser(): UserLoginModel? {
        val json = session().getString(KEY_LAST_USER, null) ?: return null
        return Gson().fromJson(json, UserLoginModel::class.java)
    }

    @JvmStatic
    fun saveLastInteractionTime() {
        session().edit().putLong(KEY_LAST_INTERACTION, System.currentTimeMillis()).apply()
    }

    /**
     * Null when no interaction has been recorded since the last logout.
     */
    @JvmStatic
    fun getLastUserInteractionTime(context: Context): Long? {
        val prefs = context.getSharedPreferences(PREFS_SESSION, Context.MODE_PRIVATE)
        return if (prefs.contains(KEY_LAST_INTERACTION)) prefs.getLong(KEY_LAST_INTERACTION, 0L) else null
    }

    @JvmStatic
    fun saveFcmToken(token: String?) {
        session().edit().putString(KEY_FCM_TOKEN, token).apply()
    }

    @JvmStatic
    fun getFcmToken(): String = session().getString(KEY_FCM_TOKEN, "") ?: ""

    /**
     * A push that arrived while logged out; the main menu opens its screen after the next login.
     */
    @JvmStatic
    fun savePush(pushModel: PushModel, msgId: Int) {
        session().edit()
                .putString(KEY_PUSH_MODEL, Gson().toJson(pushModel))
                .putInt(KEY_PUSH_ID, msgId)
                .apply()
    }

    @JvmStatic
    fun getPushModel(): PushModel? {
        val json = session().getString(KEY_PUSH_MODEL, null) ?: return null
        return Gson().fromJson(json, PushModel::class.java)
    }

    @JvmStatic
    fun getSavedPushId(): Int = session().getInt(KEY_PUSH_ID, 0)

    @JvmStatic
    fun removeSavedPush() {
        session().edit().remove(KEY_PUSH_MODEL).remove(KEY_PUSH_ID).apply()
    }
}
