/*
 * Skins the drawable inside an AppCompat DrawableWrapper by passing it back to the shared
 * DrawableSkinner, which picks a handler by its class; DrawableSkinner registers this handler only
 * below API 23.
 */
package skin.drawable;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.graphics.drawable.DrawableWrapper;
import androidx.core.util.Predicate;

/**
 * handler for {@link androidx.appcompat.graphics.drawable.DrawableWrapper}
 */
public class AppCompatDrawableWrapperHandler extends DrawableSkinner.BaseDrawableHandler<DrawableWrapper> {
    public AppCompatDrawableWrapperHandler(){
    }

    @Override
    public boolean apply(AttrSource item, View view, @NonNull DrawableWrapper drawable, SkinResources resources, Predicate<Drawable> filter) {
        Drawable wrapped = drawable.getWrappedDrawable();
        // A null filter accepts every child; no wrapped drawable, or a child the filter rejects,
        // gives false.
        if(wrapped != null && (filter == null || filter.test(wrapped))){
            return DrawableSkinner.getInstance().applySkinInternal(wrapped, item,view,resources, filter, false);
        }
        return false;
    }
}
