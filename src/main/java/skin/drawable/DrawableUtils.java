/*
 * Reads and writes GradientDrawable, ClipDrawable, StateListDrawable and LayerDrawable internals
 * across API levels, using public methods where the platform has them and reflection on the
 * drawable's ConstantState otherwise. Each reflected Field is looked up on first use and kept in a
 * static field for all later calls. Below API 21 the solid and stroke colours are cached per
 * ConstantState, so after a skin has overwritten them a later read still returns the first value
 * seen. Reflection failures are swallowed and show up as null or as no change.
 */
package skin.drawable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import skin.drawable.compat.ContextInitializer;

import java.lang.reflect.Field;
import java.util.WeakHashMap;

public final class DrawableUtils {

    /**
     * Reused for whichever of mSolidColors, mColorStateList or mSolidColor the running API level
     * reads; only one of those branches runs on a given device.
     */
    public static Field solidColorField;
    public static Field strokeWidthField;
    public static Field strokeColorField;
    /**
     * Weak keys let a cached colour go once its ConstantState is no longer referenced; both caches
     * are created on the first pre-API-21 read.
     */
    public static WeakHashMap<Drawable.ConstantState, Integer> strokeColorCache;
    public static WeakHashMap<Drawable.ConstantState, Integer> solidColorCache;
    public static boolean initialized;
    /**
     * Cached Field for the clip state's mDrawable, read only below API 23.
     */
    public static Field drawableField;


    public static void init(Context context){
        // After the first call has run ContextInitializer.init, later calls return at once.
        if(initialized){
            return;
        }
        ContextInitializer.init(context);
        initialized = true;
    }

    public static void setStrokeColors(GradientDrawable drawable, ColorStateList list){
        // Without a constant state the stroke width can't be read, so the stroke is left as it is.
        GradientDrawable.ConstantState state = drawable.getConstantState();
        if(state == null){
            return;
        }
        try {
            if(strokeWidthField == null){
                strokeWidthField = state.getClass().getField("mStrokeWidth");
            }
            // setStroke needs a width, so the current one is read back and passed unchanged; any
            // reflection failure skips the update silently.
            int strokeWidth = (int) strokeWidthField.get(state);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                drawable.setStroke(strokeWidth, list);
            } else {
                // Before API 21 setStroke takes one colour, so only the list's default colour is
                // kept.
                drawable.setStroke(strokeWidth, list.getDefaultColor());
            }
        } catch (Throwable ignored) {
        }
    }

    public static ColorStateList getSolidColors(GradientDrawable drawable){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            // API 24 has a public getter; older levels read a field of the state.
            return drawable.getColor();
        }
        GradientDrawable.ConstantState state = drawable.getConstantState();
        if(state == null){
            return null;
        }
        try {
            //from android 6 (API23), we just need to get mSolidColors
            //from android 5 (API21), we just need to get mColorStateList
            //below android 5, we should keep compatible
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                //ColorStateList
                if(solidColorField == null){
                    solidColorField = state.getClass().getField("mSolidColors");
                }
                return (ColorStateList)solidColorField.get(state);
            } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                //ColorStateList
                if(solidColorField == null){
                    solidColorField = state.getClass().getField("mColorStateList");
                }
                return (ColorStateList)solidColorField.get(state);
            } else {
                //int
                //cache the solid color, in case changed the color to skin, next time
                //need to get the origin color
                Integer solidColor = null;
                // Example: a state first read as red is cached as red; after a skin calls setColor
                // with blue, the next read still returns red.
                if(solidColorCache != null){
                    solidColor = solidColorCache.get(state);
                }

                if(solidColor == null){
                    if(solidColorField == null){
                        solidColorField = state.getClass().getField("mSolidColor");
                    }
                    solidColor = (Integer)solidColorField.get(state);
                    if(solidColorCache == null){
                        solidColorCache = new WeakHashMap<>();
                    }
                    solidColorCache.put(state,solidColor);
                }
                // The single int is wrapped as a one-colour list so callers treat every API level
                // the same way.
                return ColorStateList.valueOf(solidColor);
            }
        } catch (Throwable t){
            // A missing field or other failure is printed and null is returned, which
            // GradientDrawableHandler treats as no solid colour.
            t.printStackTrace();
        }
        return null;
    }

    public static ColorStateList getStrokeColors(GradientDrawable drawable){
        // Unlike the solid colour, no public getter is used at any API level, so every read goes
        // through the state.
        GradientDrawable.ConstantState state = drawable.getConstantState();
        if(state == null){
            return null;
        }
        try {
            //from android 6 (API23), we just read the value from mStrokeColors
            //from android 5 (API21), we just read the value from mStrokeColorStateList
            //below android 5, we should keep compatible
           if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                //color state list
                if(strokeColorField == null){
                    strokeColorField = state.getClass().getField("mStrokeColors");
                }
                return (ColorStateList)strokeColorField.get(state);
            } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                //color state list
                if(strokeColorField == null){
                    strokeColorField = state.getClass().getField("mStrokeColorStateList");
                }
                return (ColorStateList)strokeColorField.get(state);
            } else {
                //cache the value,
                //int
                Integer strokeColor = null;
                // Same cache-first order as the solid colour: the stroke colour seen on the first
                // read is returned from then on for that state.
                if(strokeColorCache != null){
                    strokeColor = strokeColorCache.get(state);
                }
                if(strokeColor == null){
                    if(strokeColorField == null){
                        strokeColorField = state.getClass().getField("mStrokeColor");
                    }
                    strokeColor = (Integer)strokeColorField.get(state);
                    if(strokeColorCache == null){
                        strokeColorCache = new WeakHashMap<>();
                    }
                    strokeColorCache.put(state, strokeColor);
                }

                return ColorStateList.valueOf(strokeColor);
            }
        } catch (Throwable t){
            // Printed and turned into null, which leaves the stroke unskinned.
            t.printStackTrace();
        }
        return null;
    }

    /**
     * Below API 21 a GradientDrawable only takes a single int, so just the list's default colour
     * is applied; no list is transparent, as from API 21 on.
     */
    public static void setSolidColors(GradientDrawable drawable,@Nullable ColorStateList list){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            drawable.setColor(list);
        } else {
            drawable.setColor(list == null ? Color.TRANSPARENT : list.getDefaultColor());
        }
    }


    /**
     * get the drawable in clip drawable
     */
    @Nullable
    public static Drawable getClipDrawable(@NonNull ClipDrawable drawable) {
        // From API 23 ClipDrawable exposes its inner drawable directly.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            return drawable.getDrawable();
        }
        Drawable.ConstantState clipState = drawable.getConstantState();
        if(clipState == null){
            return null;
        }

        try {
            if(drawableField == null){
                // Reads the inner drawable from the clip state; a failed lookup is printed and
                // gives null.
                drawableField = clipState.getClass().getField("mDrawable");
            }
            return(Drawable) drawableField.get(clipState);
        }catch (Throwable t){
            t.printStackTrace();
        }

        return null;
    }

    @Nullable
    public static Drawable getStateDrawable(@NonNull StateListDrawable drawable, int index){
        // API 29 has getStateDrawable; earlier levels read the child from the container state,
        // through getChild from API 19 and through the raw children array before that.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
            return drawable.getStateDrawable(index);
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            return ((DrawableContainer.DrawableContainerState)drawable.getConstantState()).getChild(index);
        } else {
            // index must lie inside the children array.
            return  ((DrawableContainer.DrawableContainerState)drawable.getConstantState()).getChildren()[index];
        }
    }

    public static Drawable getLayerDrawable(@NonNull LayerDrawable layerDrawable, int index) {
        return layerDrawable.getDrawable(index);
    }
    public static void setTint(@NonNull Drawable drawable, int color){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            drawable.setTint(color);
        } else {
            // SRC_IN keeps the drawable's alpha and replaces its colour with the given one, the
            // pre-API-21 equivalent of a tint.
            PorterDuffColorFilter filter = new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN);
            drawable.setColorFilter(filter);
        }
    }
}
