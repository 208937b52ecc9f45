/*
 * Skins the drawable inside a ClipDrawable by recursing through DrawableSkinner; DrawableSkinner
 * registers this handler only below API 23.
 */
package skin.drawable;

import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.util.Predicate;

public class ClipDrawableHandler extends DrawableSkinner.BaseDrawableHandler<ClipDrawable> {
    public ClipDrawableHandler(){
    }

    @Override
    public boolean apply(AttrSource item, View view, @NonNull ClipDrawable drawable, SkinResources resources, Predicate<Drawable> filter) {
        // Null comes back when the clip state or its inner drawable can't be read, and this method
        // then returns false.
        Drawable wrapped = DrawableUtils.getClipDrawable(drawable);
        if(wrapped != null && (filter == null || filter.test(wrapped))){
            return DrawableSkinner.getInstance().applySkinInternal(wrapped, item,view,resources, filter, false);
        }
        return false;
    }
}
