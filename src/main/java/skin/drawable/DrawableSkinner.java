/*
 * Dispatches skinning of a drawable to a handler chosen by its class, and lets composite handlers
 * recurse into their children. Callers enter through applySkin or applySkinFiltered; findHandler
 * walks the registered classes in insertion order, the matching handler changes colours, and
 * wrapping handlers call applySkinInternal on the shared instance for each child with invalidate
 * set to false, so only the outermost call requests a redraw.
 */
package skin.drawable;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.DrawableWrapper;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.util.Predicate;

import java.util.LinkedHashMap;
import java.util.Map;

public class DrawableSkinner {
    /**
     * Keyed by drawable class; the LinkedHashMap keeps registration order, which decides the match
     * when a drawable is a subclass of more than one key.
     */
    public final Map<Class<? extends Drawable>, DrawableHandler<?>> handlers;

    public DrawableSkinner(){
        handlers = new LinkedHashMap<>();
        handlers.put(ColorDrawable.class, new ColorDrawableHandler());
        handlers.put(GradientDrawable.class, new GradientDrawableHandler());
        handlers.put(LayerDrawable.class, new LayerDrawableHandler());
        handlers.put(DrawableContainer.class, new DrawableContainerHandler());
        // The framework DrawableWrapper exists from API 23; below that, ClipDrawable and the
        // AppCompat wrapper get their own handlers.
        if(Build.VERSION.SDK_INT >= 23){
            handlers.put(DrawableWrapper.class,new DrawableWrapperHandler());
        } else {
            handlers.put(ClipDrawable.class,new ClipDrawableHandler());
            handlers.put(androidx.appcompat.graphics.drawable.DrawableWrapper.class,new AppCompatDrawableWrapperHandler());
        }
        handlers.put(BitmapDrawable.class, new BitmapDrawableHandler());
    }

    /**
     * The nested holder class is initialised only when getInstance first reads it, so the shared
     * instance is created on that first call.
     */
    public static class InstanceHolder{
        public static DrawableSkinner instance = new DrawableSkinner();
    }

    public static DrawableSkinner getInstance() {
        return InstanceHolder.instance;
    }


    public interface DrawableHandler<T extends Drawable>{
        boolean apply(AttrSource item, View view, @NonNull T drawable, SkinResources resources, Predicate<Drawable> filter);
    }

    public static abstract class BaseDrawableHandler<T extends Drawable> implements  DrawableHandler<T> {

    }

    public final <T extends Drawable> DrawableHandler<T> findHandler(@NonNull T drawable) {
        Class<? extends Drawable> clazz = drawable.getClass();
        for (Map.Entry<Class<? extends Drawable>, DrawableHandler<?>> handlerEntry : handlers.entrySet()) {
            // isAssignableFrom accepts subclasses, so a StateListDrawable matches the
            // DrawableContainer key; null means no handler, and applySkinInternal then returns
            // false.
            if (handlerEntry.getKey().isAssignableFrom(clazz)){
                return (DrawableHandler<T>) handlerEntry.getValue();
            }
        }
        return null;
    }

    public boolean applySkin(@NonNull Drawable drawable, @NonNull AttrSource item, View view, @NonNull SkinResources resources){
        return applySkinFiltered(drawable, item, view, resources, null);
    }

    public boolean applySkinFiltered(@NonNull Drawable drawable, @NonNull AttrSource item, View view, @NonNull SkinResources resources,  Predicate<Drawable> filter){
        return applySkinInternal(drawable, item, view, resources, filter, true);
    }

    /**
     * The filter is tested only by handlers on child drawables, never on the drawable passed in
     * here.
     */
    public boolean applySkinInternal(@NonNull Drawable drawable, @NonNull AttrSource item, View view, @NonNull SkinResources resources, Predicate<Drawable> filter, boolean invalidate){
        DrawableHandler<Drawable> handler = getInstance().findHandler(drawable);
        if(handler != null){
            boolean result = handler.apply(item, view, drawable, resources, filter);
            if(result && invalidate){
                // With no callback, invalidateSelf would reach nothing, so the view is invalidated
                // instead.
                if(drawable.getCallback() == null){
                    view.invalidate();
                } else {
                    drawable.invalidateSelf();
                }
            }
            return result;
        }
        return false;
    }
}
