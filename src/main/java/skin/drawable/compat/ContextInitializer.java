/*
 * Called with a context, it returns at once below API 28. Otherwise it looks up VMRuntime, its
 * getRuntime and its setHiddenApiExemptions through Method objects for Class.forName and
 * Class.getDeclaredMethod, then calls the exemption setter on the runtime. Any failure along the
 * way is swallowed, leaving the process as it was.
 */
package skin.drawable.compat;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

/**
 * DrawableUtils reads GradientDrawable's state fields by reflection. From API 28 those fields are
 * hidden API, so the hidden API checks are lifted for this process once, through VMRuntime reached
 * by reflection on reflection. Where that is refused the reads fall back to what DrawableUtils does
 * on failure.
 */
public final class ContextInitializer {
    private ContextInitializer() {
    }

    public static void init(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        try {
            Method forName = Class.class.getDeclaredMethod("forName", String.class);
            Method getDeclaredMethod = Class.class.getDeclaredMethod("getDeclaredMethod", String.class, Class[].class);
            Class<?> vmRuntime = (Class<?>) forName.invoke(null, "dalvik.system.VMRuntime");
            Method getRuntime = (Method) getDeclaredMethod.invoke(vmRuntime, "getRuntime", null);
            Method setExemptions = (Method) getDeclaredMethod.invoke(vmRuntime, "setHiddenApiExemptions", new Class[]{String[].class});
            // The String array is wrapped in an Object array so invoke passes it as the single
            // argument rather than spreading it as varargs.
            setExemptions.invoke(getRuntime.invoke(null), new Object[]{new String[]{"L"}});
        } catch (Throwable ignored) {
        }
    }
}
