/*
 * Skins a GradientDrawable's fill and stroke: each colour list is read through DrawableUtils,
 * passed with the skin resources to ColorStateListUtils.applySkin, and written back.
 */
package skin.drawable;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.util.Predicate;

import cn.fxlcy.skin2.ColorStateListUtils;

public class GradientDrawableHandler extends DrawableSkinner.BaseDrawableHandler<GradientDrawable> {
    public GradientDrawableHandler(){
    }

    @Override
    public boolean apply(AttrSource item, View view, @NonNull GradientDrawable drawable, SkinResources resources, Predicate<Drawable> filter) {
        boolean result = false;
        // Runs the one-time DrawableUtils setup before any reflection, passing the application
        // context.
        DrawableUtils.init(view.getContext().getApplicationContext());
        ColorStateList solidColors = DrawableUtils.getSolidColors(drawable);
        if(solidColors != null){
            DrawableUtils.setSolidColors(drawable, ColorStateListUtils.applySkin(solidColors,resources));
            result = true;
        }

        ColorStateList strokeColors = DrawableUtils.getStrokeColors(drawable);
        // Result is true when either list could be read, even if the mapping left the colours
        // unchanged; a drawable with neither readable gives false.
        if(strokeColors != null){
            DrawableUtils.setStrokeColors(drawable, ColorStateListUtils.applySkin(strokeColors, resources));
            result = true;
        }

        return result;
    }


}
