// Stand-in for React Native (the real runtime needs native libraries and a JavaScript engine that
// cannot run on the JVM):  names the app's packages and keeps the React context that the
// first ReactActivity creates from them.
package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

import java.util.List;

import javax.annotation.Nullable;

public abstract class ReactNativeHost {
    private final Application m_application;
    @Nullable ReactApplicationContext m_reactContext;

    protected ReactNativeHost(Application application) {
        m_application = application;
    }

    protected final Application getApplication() {
        return m_application;
    }

    protected abstract List<ReactPackage> getPackages();

    public @Nullable ReactContext getCurrentReactContext() {
        return m_reactContext;
    }
}
