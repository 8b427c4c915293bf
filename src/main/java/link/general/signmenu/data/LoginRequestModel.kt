/*
 * Builds the request sent by the login flows: username with password, PIN, PIN reset, fingerprint
 * and PIN check. The constructor is private, so instances come only from the companion factories.
 * Each factory fills a different subset of the credential fields and leaves the rest null. The
 * init block copies the arguments, trims the username and password, and adds device and app fields
 * taken from android.os.Build and fixed literals.
 */
package link.general.signmenu.data

import android.os.Build

class LoginRequestModel private constructor(username: String? = null, password: String? = null, userId: String? = null, pin: String? = null, touchId: String? = null, token: String? = null, language: String? = null, receivePushNotifications: Boolean? = null) {
    val username: String?
    val password: String?
    //for pin
    val user_id: String?
    val pin: String?
    val touch_id: String?

    val token: String?
    val receivePushNotifications: Boolean?
    val language: String?

    private val android: String?

    val device: String
    val api_vers: String
    val build: String
    val osVersion: String?
    val bundle_id: String

    init {
        // Trimming with the predicate it <= ' ' removes leading and trailing spaces and control
        // characters, so "  bob\n" becomes "bob". A null value stays null.
        this.username = username?.trim { it <= ' ' }
        this.password = password?.trim { it <= ' ' }
        this.user_id = userId
        this.pin = pin
        this.touch_id = touchId
        this.token = token
        this.receivePushNotifications = receivePushNotifications
        this.language = language

        // replace strips spaces from the literals and from the device model, so a model "Model X
        // 1" is sent as "ModelX1".
        this.android = "2.1.12".replace(" ", "")
        this.device = Build.MODEL.replace(" ", "")
        // SDK_INT is the numeric API level turned into text. osVersion, set below, is the
        // user-visible release string.
        this.api_vers = Build.VERSION.SDK_INT.toString()
        this.build = "1710".replace(" ", "")
        this.osVersion = Build.VERSION.RELEASE
        this.bundle_id = "com.sysiq.starsdaynurseries"
    }

    /**
     * Exposes the private android field through an explicit getter rather than a public property.
     */
    fun getAndroid(): String? {
        return android
    }

    companion object {
        /**
         * Only this factory and the first getForPin overload send the push-notification flag; the
         * others send null. pass may be null here.
         */
        fun getForLogin(username: String, pass: String?, token_gcm: String, lang: String, receivePushes: Boolean): LoginRequestModel {
            return LoginRequestModel(username = username, password = pass, token = token_gcm, language = lang, receivePushNotifications = receivePushes)
        }

        fun getForLoginPass(username: String, pass: String, token_gcm: String, lang: String): LoginRequestModel {
            return LoginRequestModel(username = username, password = pass, token = token_gcm, language = lang, receivePushNotifications = null)
        }

        fun getForPin(userId: String, pin: String, token_gcm: String, lang: String, receivePushes: Boolean): LoginRequestModel {
            return LoginRequestModel(password = null, userId = userId, pin = pin, token = token_gcm, language = lang, receivePushNotifications = receivePushes)
        }

        fun getForPin(userId: String, pin: String, token_gcm: String, lang: String): LoginRequestModel {
            return LoginRequestModel(password = null, userId = userId, pin = pin, token = token_gcm, language = lang, receivePushNotifications = null)
        }

        /**
         * Keys the request by user id, unlike getForLoginPass, and sends a password rather than a
         * PIN, unlike getForPin.
         */
        fun getForPinReset(userId: String, pass: String, token_gcm: String, lang: String): LoginRequestModel {
            return LoginRequestModel(userId = userId, password = pass, token = token_gcm, language = lang, receivePushNotifications = null)
        }

        /**
         * Sends the touch id and no password or PIN.
         */
        fun getForFingerPrint(userId: String, touchId: String, token_gcm: String, lang: String): LoginRequestModel {
            return LoginRequestModel(userId = userId, touchId = touchId, token = token_gcm, language = lang, receivePushNotifications = null)
        }

        /**
         * Every credential, the token and the language are null. The request carries only the user
         * id plus the device fields set in init.
         */
        fun getForCheckPin(userId: String): LoginRequestModel {
            return LoginRequestModel(token = null, language = null, receivePushNotifications = null, touchId = null, userId = userId, password = null, pin = null, username = null)
        }
    }
}
