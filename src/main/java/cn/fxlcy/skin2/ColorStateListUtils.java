/*
 * Recolours a ColorStateList for a skin by matching each colour against the colours that every
 * installed skin gives its entries. The list is taken apart through a Parcel. Its colours are
 * mapped one by one by the private applySkin. A new list is then built from the unchanged states
 * and the mapped colours.
 */
package cn.fxlcy.skin2;

import android.content.res.ColorStateList;
import android.os.Parcel;

import com.skin.core.SkinManager;

import skin.drawable.SkinEntry;
import skin.drawable.SkinResources;

public final class ColorStateListUtils {
    private ColorStateListUtils() {
    }

    /**
     * A copy of the list in which each colour that some skin gives an entry is replaced by the
     * colour this skin gives that entry; other colours stay. The states and colours are read
     * through the list's parcel form.
     */
    public static ColorStateList applySkin(ColorStateList list, SkinResources resources) {
        Parcel parcel = Parcel.obtain();
        list.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The reads follow the order writeToParcel wrote: a count, one state array per entry, then
        // the colour array, so states and colours stay index-aligned.
        int[][] states = new int[parcel.readInt()][];
        for (int i = 0; i < states.length; i++) {
            states[i] = parcel.createIntArray();
        }
        int[] colors = parcel.createIntArray();
        parcel.recycle();
        for (int i = 0; i < colors.length; i++) {
            colors[i] = applySkin(colors[i], resources);
        }
        return new ColorStateList(states, colors);
    }

    /**
     * Entries of the target skin are tried in order, and each one against every skin; the first
     * entry whose id some skin colours exactly this value wins. A colour that no skin uses comes
     * back unchanged.
     */
    private static int applySkin(int color, SkinResources resources) {
        for (SkinEntry entry : resources.getEntries()) {
            for (SkinResources skin : SkinManager.getInstance().getSkins()) {
                SkinEntry known = skin.getEntry(entry.getId());
                if (known != null && known.getColor() == color) {
                    return entry.getColor();
                }
            }
        }
        return color;
    }
}
