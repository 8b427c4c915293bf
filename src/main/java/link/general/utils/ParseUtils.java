/*
 * Reads text from bundled asset files or any stream into one String, decoding UTF-8 line by line.
 * loadJSONFromAsset opens the asset, delegates to getStringFromInputStream, and turns any read
 * failure into null.
 */
package link.general.utils;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import link.general.LogApp;

/**
 * Reading text: JSON files bundled in the assets, and response streams.
 */
public class ParseUtils {

    /**
     * The text of an assets JSON file, named with or without ".json"; null when it cannot be read.
     */
    public static String loadJSONFromAsset(Context context, String path) {
        if (context == null || path == null) {
            return null;
        }
        // "settings" is opened as "settings.json"; "a.json" is used as given.
        String fileName = path.endsWith(".json") ? path : path + ".json";
        try (InputStream inputStream = context.getAssets().open(fileName)) {
            return getStringFromInputStream(inputStream);
        } catch (IOException e) {
            LogApp.debug("ParseUtils", "loadJSONFromAsset " + fileName + ": " + e.getMessage());
            return null;
        }
    }

    public static String getStringFromInputStream(InputStream inputStream) throws IOException {
        StringBuilder builder = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // Every line, the last included, gets '\n'. So "a\r\nb" yields "a\nb\n", and an
                // empty stream yields "".
                builder.append(line).append('\n');
            }
        } catch (IOException e) {
            LogApp.debug("ParseUtils", "getStringFromInputStream " + e.getMessage());
            // Rethrown after logging so the caller decides; loadJSONFromAsset maps it to null.
            throw e;
        }
        return builder.toString();
    }
}
