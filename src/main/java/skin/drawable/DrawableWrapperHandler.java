/*
 * Skins the drawable held by a framework DrawableWrapper, a class that exists from API 23, by
 * recursing through DrawableSkinner; DrawableSkinner registers this handler only on API 23 and
 * above.
 */
package skin.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.core.util.Predicate;

public class DrawableWrapperHandler extends DrawableSkinner.BaseDrawableHandler<DrawableWrapper> {
    public DrawableWrapperHandler(){
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    public boolean apply(AttrSource item, View view, @NonNull DrawableWrapper drawable, SkinResources resources, Predicate<Drawable> filter) {
        Drawable wrapped = drawable.getDrawable();
        // A null inner drawable or a filter rejection gives false; an accepted child is skinned
        // without invalidation, which the outermost call handles.
        if(wrapped != null && (filter == null || filter.test(wrapped))){
            return DrawableSkinner.getInstance().applySkinInternal(wrapped, item,view,resources, filter, false);
        }
        return false;
    }
}
