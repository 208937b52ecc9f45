/*
 * Skins each layer of a LayerDrawable by recursing through DrawableSkinner, so a layer that is
 * itself a gradient, colour or container reaches its own handler.
 */
package skin.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.util.Predicate;

public class LayerDrawableHandler extends DrawableSkinner.BaseDrawableHandler<LayerDrawable> {
    public LayerDrawableHandler(){
    }

    @Override
    public boolean apply(AttrSource item, View view, @NonNull LayerDrawable drawable, SkinResources resources, Predicate<Drawable> filter) {
        // Runs the one-time DrawableUtils setup; unlike GradientDrawableHandler, it passes the
        // view's own context.
        DrawableUtils.init(view.getContext());
        boolean result = false;
        int numberOfLayers = drawable.getNumberOfLayers();
        for(int i = 0; i < numberOfLayers; i +=1){
            Drawable layer = DrawableUtils.getLayerDrawable(drawable, i);
            if(layer != null && (filter == null || filter.test(layer))){
                // |= keeps going after a success; the result is true if any accepted layer
                // changed.
                result |= DrawableSkinner.getInstance().applySkinInternal(layer, item,view,resources, filter, false);
            }
        }
        return  result;
    }

}
