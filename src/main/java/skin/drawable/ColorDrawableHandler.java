/*
 * Recolours a ColorDrawable by matching its current colour against every skin entry.
 */
package skin.drawable;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.util.Predicate;

public final class ColorDrawableHandler extends DrawableSkinner.BaseDrawableHandler<ColorDrawable> {

    public ColorDrawableHandler(){
    }

    @Override
    public boolean apply(AttrSource item, View view, @NonNull ColorDrawable drawable, SkinResources resources, Predicate<Drawable> filter) {
        boolean result = false;
        // Every entry is checked, and each check reads the colour as left by earlier entries: if
        // entry one resolves to the current colour A and switches it to B, entry two is compared
        // against B.
        for (SkinEntry entry: resources.getEntries()) {
            //the drawable still holds the original color: switch it to the entry's color
            if(SkinResources.resolveColor(item, entry) == drawable.getColor()){
                drawable.setColor(entry.getColor());
                result = true;
            } else {
                //the drawable already holds the entry's color
                if(entry.getColor() == drawable.getColor()){
                    result = true;
                }
            }
        }
        // True if any entry either switched the colour or already matched it; an empty entry list
        // gives false.
        return result;
    }


}
