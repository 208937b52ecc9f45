/*
 * Callback receiving the resources of the newly applied skin.
 */
package skin.drawable;

import androidx.annotation.NonNull;

public interface SkinListener {

    void onSkinChanged(@NonNull SkinResources skin);
}
