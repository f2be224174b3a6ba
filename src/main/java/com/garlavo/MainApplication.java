package com.garlavo;

import android.app.Application;

import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;

import java.util.Collections;
import java.util.List;

/**
 * The application named in the manifest; its host gives MainActivity the app's one package.
 */
public class MainApplication extends Application implements ReactApplication {

    /**
     * Built once per application, so every activity shares this host and its React instance.
     */
    private final ReactNativeHost m_reactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            // The list cannot be modified; another package must be added here.
            return Collections.<ReactPackage>singletonList(new AppPackage());
        }
    };

    @Override
    public ReactNativeHost getReactNativeHost() {
        return m_reactNativeHost;
    }
}
