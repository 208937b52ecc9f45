/*
 * Contract called for each matching view, passing the view's attachment, the view typed to T and
 * the skin being applied.
 */
package com.skin.core;

import android.view.View;

import skin.drawable.AttrSource;
import skin.drawable.SkinResources;

/**
 * Gives one kind of view a skin (theme.skin.core's SkinApplier).
 */
public interface SkinApplicator<T extends View> {
    void apply(AttrSource skinView, T view, SkinResources skin);
}
