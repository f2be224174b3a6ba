// Stand-in for React Native (the real runtime needs native libraries and a JavaScript engine that
// cannot run on the JVM):  the module through which JavaScript makes views (added to the
// activity's root view, the tag as id), sets their props and sends them commands; it holds the
// EventDispatcher of view events.
package com.facebook.react.uimanager;

import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.events.EventDispatcher;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

public class UIManagerModule extends ReactContextBaseJavaModule {
    private final Map<String, ViewManager> m_viewManagers = new LinkedHashMap<>();
    private final SparseArray<View> m_views = new SparseArray<>();
    private final SparseArray<ViewManager> m_managerOfView = new SparseArray<>();
    private final EventDispatcher m_eventDispatcher;
    private ViewGroup m_rootView;

    public UIManagerModule(ReactApplicationContext reactContext, List<ViewManager> viewManagers) {
        super(reactContext);
        for (ViewManager viewManager : viewManagers) {
            m_viewManagers.put(viewManager.getName(), viewManager);
        }
        m_eventDispatcher = new EventDispatcher(reactContext);
    }

    @Override
    public String getName() {
        return "UIManager";
    }

    public EventDispatcher getEventDispatcher() {
        return m_eventDispatcher;
    }

    public Collection<ViewManager> getViewManagers() {
        return m_viewManagers.values();
    }

    public @Nullable ViewManager getViewManager(String className) {
        return m_viewManagers.get(className);
    }

    public void setRootView(ViewGroup rootView) {
        m_rootView = rootView;
    }

    /**
     * Unlike React Native, where view creation is queued for the UI thread and JavaScript later
     * places the view with manageChildren, this stub builds the view at once on the calling
     * thread, adds it straight to the root view from setRootView and returns it.
     */
    @SuppressWarnings("unchecked")
    public View createView(int tag, String className, @Nullable ReadableMap props) {
        ViewManager viewManager = m_viewManagers.get(className);
        if (viewManager == null) {
            throw new IllegalArgumentException("No view manager " + className);
        }
        View view = viewManager.createView(new ThemedReactContext(getReactApplicationContext(), m_rootView.getContext()));
        view.setId(tag);
        if (props != null) {
            viewManager.updateProperties(view, props);
        }
        m_views.put(tag, view);
        m_managerOfView.put(tag, viewManager);
        m_rootView.addView(view);
        return view;
    }

    public @Nullable View resolveView(int tag) {
        return m_views.get(tag);
    }

    @SuppressWarnings("unchecked")
    public void dispatchViewManagerCommand(int tag, int commandId, @Nullable ReadableArray args) {
        m_managerOfView.get(tag).receiveCommand(m_views.get(tag), commandId, args);
    }
}
