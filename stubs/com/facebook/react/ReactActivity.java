// Stand-in for React Native (the real runtime needs native libraries and a JavaScript engine that
// cannot run on the JVM):  the activity hosting the JavaScript app: creates the React context
// with the modules and view managers of the host's packages, gives the UIManager a root view, and
// passes resume, pause and destroy to the LifecycleEventListeners.
package com.facebook.react;

import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public abstract class ReactActivity extends AppCompatActivity {
    private static final String TAG = "ReactActivity";
    private ReactApplicationContext m_reactContext;

    /** The JavaScript component the root view shows. */
    protected @Nullable String getMainComponentName() {
        return null;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ReactNativeHost host = ((ReactApplication) getApplication()).getReactNativeHost();
        if (host.m_reactContext == null) {
            host.m_reactContext = createReactContext(host.getPackages());
        }
        m_reactContext = host.m_reactContext;
        // A plain FrameLayout stands in for ReactRootView. Unlike React Native, no JavaScript
        // bundle runs, and the component name is only logged.
        FrameLayout rootView = new FrameLayout(this);
        m_reactContext.getNativeModule(UIManagerModule.class).setRootView(rootView);
        setContentView(rootView);
        Log.i(TAG, "Running component " + getMainComponentName());
    }

    private ReactApplicationContext createReactContext(List<ReactPackage> packages) {
        ReactApplicationContext reactContext = new ReactApplicationContext(this);
        List<ViewManager> viewManagers = new ArrayList<>();
        for (ReactPackage reactPackage : packages) {
            for (NativeModule module : reactPackage.createNativeModules(reactContext)) {
                reactContext.addNativeModule(module);
            }
            viewManagers.addAll(reactPackage.createViewManagers(reactContext));
        }
        reactContext.addNativeModule(new UIManagerModule(reactContext, viewManagers));
        return reactContext;
    }

    @Override
    protected void onResume() {
        super.onResume();
        m_reactContext.onHostResume();
    }

    @Override
    protected void onPause() {
        m_reactContext.onHostPause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        m_reactContext.onHostDestroy();
        super.onDestroy();
    }
}
