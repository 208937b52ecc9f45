/*
 * Binds one view to the skin machinery. The factory creates an instance with the view's int
 * attributes and its applicators; the manager keeps it and calls apply on attach and on every skin
 * change. The view is held weakly, so a kept entry does not keep the view alive. Once the view is
 * collected, apply reports false and the manager drops the entry. The skin last applied is
 * remembered for readers such as SkinResources.resolveColor.
 */
package skin.drawable;

import android.os.Bundle;
import android.view.View;

import com.skin.core.SkinApplicator;
import com.skin.core.SkinManager;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.List;

/**
 * A view attached to the SkinManager (com.skin.core's SkinAttrHolder, theme.skin.core's SkinView):
 * the view, held weakly, its int attrs, the applicators that skin it and the skin it holds now.
 */
public class AttrSource {
    private final WeakReference<View> view;
    private final Bundle attrs;
    private final List<? extends SkinApplicator<?>> applicators;
    private final boolean applyOnAttach;
    private SkinResources skin;

    private AttrSource(View view, Bundle attrs, List<? extends SkinApplicator<?>> applicators, boolean applyOnAttach) {
        this.view = new WeakReference<>(view);
        this.attrs = attrs;
        // A null list becomes empty so apply can loop without a check.
        this.applicators = applicators == null ? Collections.<SkinApplicator<?>>emptyList() : applicators;
        this.applyOnAttach = applyOnAttach;
    }

    /**
     * With applyOnAttach the manager gives the view its current skin as soon as it is attached.
     */
    public static AttrSource create(View view, Bundle attrs, List<? extends SkinApplicator<?>> applicators, boolean applyOnAttach) {
        return new AttrSource(view, attrs, applicators, applyOnAttach);
    }

    public boolean isApplyOnAttach() {
        return applyOnAttach;
    }

    public int getInt(String name, int defValue) {
        // Without a bundle, or without that key, the default comes back.
        return attrs == null ? defValue : attrs.getInt(name, defValue);
    }

    public SkinResources getSkin() {
        // Until the first apply this falls back to the manager's default skin, which needs install
        // to have run.
        return skin == null ? SkinManager.getInstance().getDefaultSkin() : skin;
    }

    /**
     * Tells a SkinListener view, runs the applicators, then holds the skin. False once the view
     * is gone.
     */
    @SuppressWarnings("unchecked")
    public boolean apply(SkinResources skin) {
        View view = this.view.get();
        if (view == null) {
            return false;
        }
        // The listener hears first, then the applicators run, and only after them is the skin
        // stored. So during those calls getSkin still returns the previous skin, while the new one
        // arrives as the argument.
        if (view instanceof SkinListener) {
            ((SkinListener) view).onSkinChanged(skin);
        }
        for (SkinApplicator<?> applicator : applicators) {
            ((SkinApplicator<View>) applicator).apply(this, view, skin);
        }
        this.skin = skin;
        return true;
    }
}
