/*
 * Tints a BitmapDrawable with the colour of a skin entry named by the item's "bitmapHintId"
 * attribute.
 */
package skin.drawable;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.util.Predicate;

public final class BitmapDrawableHandler extends DrawableSkinner.BaseDrawableHandler<BitmapDrawable> {
    public BitmapDrawableHandler(){
    }

    @Override
    public boolean apply(AttrSource item, View view, @NonNull BitmapDrawable drawable, SkinResources resources, Predicate<Drawable> filter) {
        // -1 is the default for a missing attribute, so an item without a hint leaves the bitmap
        // untouched and returns false.
        int bitmapHintId = item.getInt("bitmapHintId", -1);
        if(bitmapHintId != -1){
            // An id with no entry in the current skin also gives false.
            SkinEntry skinEntry = resources.getEntry(bitmapHintId);
            if(skinEntry != null){
                DrawableUtils.setTint(drawable,skinEntry.getColor());
                return true;
            }
        }
        return false;
    }
}
