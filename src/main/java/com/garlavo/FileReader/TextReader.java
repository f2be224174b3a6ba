package com.garlavo.FileReader;

import androidx.media3.common.util.Util;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * Exposed to JavaScript as the native module "TextReader"; results come back only through the
 * callback.
 */
public class TextReader extends ReactContextBaseJavaModule {

    @Override
    public String getName() {
        return "TextReader";
    }

    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();

        return constants;
    }

    public TextReader(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void ReadText(String fileName, Callback callback) {

        InputStream inputStream = null;
        try {
            inputStream = this.getReactApplicationContext().openFileInput(fileName);
        } catch (FileNotFoundException | IllegalArgumentException e) {
            // Not in app storage (or a name with a folder, which openFileInput refuses), fall back
            // to bundled assets
            try {
                inputStream = this.getReactApplicationContext().getAssets().open(fileName);
            } catch (IOException e1) {
                e1.printStackTrace();
                callback.invoke("");
                return;
            }
        }

        // A read failure inside the helper reaches the callback as null, not as an empty string.
        String text = loadTextFromInputStream(inputStream);
        callback.invoke(text);
    }

    /**
     * Reads the whole stream as UTF-8 and always closes it; returns null if reading throws.
     */
    public String loadTextFromInputStream(InputStream is) {
        String text = null;
        try {
            // Reads until the end, since available() and a single read may give less than the
            // whole content (as a compressed asset does).
            text = Util.fromUtf8Bytes(Util.toByteArray(is));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return text;
    }
}
