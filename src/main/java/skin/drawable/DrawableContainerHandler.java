/*
 * Skins every child of a DrawableContainer, such as a StateListDrawable, by recursing through
 * DrawableSkinner for each child the filter accepts.
 */
package skin.drawable;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.util.Predicate;

public class DrawableContainerHandler extends DrawableSkinner.BaseDrawableHandler<DrawableContainer> {
    public DrawableContainerHandler(){
    }

    @Override
    public boolean apply(AttrSource item, View view, @NonNull DrawableContainer drawable, SkinResources resources, final Predicate<Drawable> filter) {
        boolean result = false;
        Drawable.ConstantState state = drawable.getConstantState();
        // A container whose constant state is not a DrawableContainerState gives false.
        if(state instanceof DrawableContainer.DrawableContainerState){
            Drawable[] children = ((DrawableContainer.DrawableContainerState) state).getChildren();

            // Null slots in the children array are skipped; |= keeps visiting the remaining
            // children after a success, and the result is true if any child changed.
            for (Drawable child : children) {
                if(child != null && (filter == null || filter.test(child))){
                    result  |= DrawableSkinner.getInstance().applySkinInternal(child, item,view,resources, filter, false);
                }
            }

        }
        return result;
    }
}
