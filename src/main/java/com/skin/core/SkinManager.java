/*
 * Central skin state. install builds the single instance from the default skin followed by the
 * skins the Initializer adds, then hooks every later activity so its inflater uses the skin layout
 * factory. Attached views arrive through addSkinView and are kept as AttrSource entries. setSkin
 * swaps the current skin and applies it to each entry, removing those whose view has been
 * collected. getInstance returns null until install has run.
 */
package com.skin.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import androidx.core.view.LayoutInflaterCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.fxlcy.skin2.SkinLayoutInflaterFactory;
import skin.drawable.AttrSource;
import skin.drawable.SkinResources;

/**
 * Keeps the skins (the default one first, then the SkinSet's) and the current one, gives the
 * current skin to every attached view and gives it again when a caller selects another.
 */
public class SkinManager {
    public interface Initializer {
        void configure(SkinSet skinSet);

        SkinResources defaultSkin();
    }

    public static class SkinSet {
        private final Context context;
        /**
         * Filled by install: index 0 is the default skin, then each added skin in call order.
         */
        private final List<SkinResources> skins = new ArrayList<>();

        SkinSet(Context context) {
            this.context = context;
        }

        public void add(int... xmlIds) {
            for (int xmlId : xmlIds) {
                // Each id is parsed at once, so a malformed skin resource throws from here, during
                // install.
                skins.add(SkinResources.inflate(context, xmlId));
            }
        }
    }

    public static class Builder {
        private final Initializer initializer;
        private final List<String> packages = new ArrayList<>();

        public Builder(Initializer initializer) {
            this.initializer = initializer;
        }

        /**
         * Prefixes the layout factory puts before a tag name without a package.
         */
        public Builder addPackages(String[] packages) {
            this.packages.addAll(Arrays.asList(packages));
            return this;
        }
    }

    /**
     * Null until install; a later install replaces it.
     */
    private static SkinManager instance;

    private final List<SkinResources> skins;
    private final List<String> packages;
    private final List<AttrSource> skinViews = new ArrayList<>();
    private SkinResources skin;

    private SkinManager(List<SkinResources> skins, List<String> packages) {
        this.skins = skins;
        this.packages = packages;
        // Starts on the default skin, which install always puts at index 0, so the list is never
        // empty here.
        this.skin = skins.get(0);
    }

    /**
     * Reads the skins and puts the layout factory on the inflater of every activity before the
     * activity inflates anything.
     */
    public static void install(Context context, Builder builder) {
        SkinSet skinSet = new SkinSet(context);
        // Added before configure so the default skin keeps index 0 whatever configure adds.
        skinSet.skins.add(builder.initializer.defaultSkin());
        builder.initializer.configure(skinSet);
        // The Builder's package list is passed on as the same object, so later addPackages calls
        // on that Builder show through getPackages.
        instance = new SkinManager(skinSet.skins, builder.packages);
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityPreCreated(Activity activity, Bundle savedInstanceState) {
                // onActivityPreCreated runs before the activity's onCreate, so the factory is in
                // place before the activity inflates its layout.
                LayoutInflaterCompat.setFactory2(activity.getLayoutInflater(), SkinLayoutInflaterFactory.INSTANCE);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    public static SkinManager getInstance() {
        return instance;
    }

    public SkinResources getDefaultSkin() {
        return skins.get(0);
    }

    public List<SkinResources> getSkins() {
        return skins;
    }

    public List<String> getPackages() {
        return packages;
    }

    public void addSkinView(AttrSource skinView) {
        skinViews.add(skinView);
        // Views that defer get a skin only at the next setSkin.
        if (skinView.isApplyOnAttach()) {
            skinView.apply(skin);
        }
    }

    /**
     * Selects a skin by its place: 0 is the default skin, then the SkinSet's in the order added.
     * Views that are gone are dropped.
     */
    public void setSkin(int index) {
        // An index outside the list throws before any view changes; with the default skin and two
        // added skins, the valid indexes are 0..2.
        skin = skins.get(index);
        // Iterates a copy so entries can be removed from skinViews inside the loop.
        for (AttrSource skinView : new ArrayList<>(skinViews)) {
            if (!skinView.apply(skin)) {
                skinViews.remove(skinView);
            }
        }
    }
}
