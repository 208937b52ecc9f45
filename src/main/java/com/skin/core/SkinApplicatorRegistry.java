/*
 * Holds one shared map from view class to provider, filled by register and read by find when a
 * view is attached. Providers are kept in registration order. Registering a class already present
 * replaces its provider but keeps its original place, as LinkedHashMap does.
 */
package com.skin.core;

import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The applicators the layout factory attaches to each inflated view of a registered class.
 */
public class SkinApplicatorRegistry {
    public interface Provider {
        SkinApplicator<?>[] applicators();
    }

    private static final SkinApplicatorRegistry instance = new SkinApplicatorRegistry();

    private final Map<Class<? extends View>, Provider> providers = new LinkedHashMap<>();

    public static SkinApplicatorRegistry get() {
        return instance;
    }

    public void register(Class<? extends View> viewClass, Provider provider) {
        providers.put(viewClass, provider);
    }

    /**
     * New applicators from every provider registered for the view's class or a superclass of it.
     */
    public List<SkinApplicator<?>> find(View view) {
        List<SkinApplicator<?>> applicators = new ArrayList<>();
        for (Map.Entry<Class<? extends View>, Provider> entry : providers.entrySet()) {
            if (entry.getKey().isInstance(view)) {
                // Each matching provider is asked afresh on every call, so one view may collect
                // applicators from several classes. For example, providers for View and for
                // TextView both match a TextView, and their applicators follow registration order.
                applicators.addAll(Arrays.asList(entry.getValue().applicators()));
            }
        }
        return applicators;
    }
}
