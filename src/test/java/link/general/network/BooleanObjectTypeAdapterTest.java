package link.general.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.junit.Test;

/** The backend sends flags as true/false, 1/0 or "1"/"0"; the app reads them through this adapter. */
public class BooleanObjectTypeAdapterTest {

    static class Flags {
        Boolean flag;
    }

    private final Gson gson = new GsonBuilder().registerTypeAdapter(Boolean.class, new BooleanObjectTypeAdapter()).create();

    private Boolean read(String value) {
        return gson.fromJson("{\"flag\":" + value + "}", Flags.class).flag;
    }

    @Test
    public void readsEveryTrueFormAndTreatsOtherValuesAsFalse() {
        assertEquals(true, read("true"));
        assertEquals(true, read("1"));
        assertEquals(true, read("\"1\""));
        assertEquals(true, read("\"TRUE\""));
        assertEquals(false, read("\"0\""));
        assertEquals(false, read("\"yes\""));
        assertEquals(false, read("2"));
        assertEquals(false, read("{}"));
        assertNull(read("null"));
        // The app's own Gson reads a boxed Boolean through this adapter too.
        assertEquals(true, RemoteServiceFactory.INSTANCE.makeGson().fromJson("{\"flag\":1}", Flags.class).flag);
    }
}
