/*
 * Checks the JSON that Gson builds from LoginRequestModel for a password login and for a PIN
 * login, including which fields are absent.
 */
package link.general.signmenu.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;


import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The login and PIN request bodies, as Gson writes them for the backend. */
@RunWith(RobolectricTestRunner.class)
public class LoginRequestModelTest {

    /**
     * toJsonTree keeps the same field names and omissions as Gson's string output, and a
     * JsonObject lets each field be checked on its own.
     */
    private JsonObject body(LoginRequestModel model) {
        return new Gson().toJsonTree(model).getAsJsonObject();
    }

    @Test
    public void loginSendsTrimmedCredentialsAndNoPinFields() {
        // The username and password are padded with spaces and a newline, so the assertions below
        // show they are trimmed before sending.
        JsonObject json = body(LoginRequestModel.Companion.getForLogin("  anna.smith ", " secret\n", "fcm", "en", true));

        assertEquals("anna.smith", json.get("username").getAsString());
        assertEquals("secret", json.get("password").getAsString());
        assertEquals("en", json.get("language").getAsString());
        assertEquals(true, json.get("receivePushNotifications").getAsBoolean());
        // Gson leaves out null fields by default, so a PIN field the model never set does not
        // appear as a key at all.
        assertFalse(json.has("user_id"));
        assertFalse(json.has("pin"));
        // The build number comes from the model itself, not from the arguments, and is written as
        // a string.
        assertEquals("1710", json.get("build").getAsString());
    }

    @Test
    public void pinLoginSendsUserIdAndPinWithoutPassword() {
        JsonObject json = body(LoginRequestModel.Companion.getForPin("42", "1234", "fcm", "msg_key"));

        assertEquals("42", json.get("user_id").getAsString());
        assertEquals("1234", json.get("pin").getAsString());
        assertFalse(json.has("password"));
        assertFalse(json.has("username"));
        // get returns null for a missing key, so this passes only because the flag is left out of
        // a PIN request.
        assertNull(json.get("receivePushNotifications"));
    }
}
