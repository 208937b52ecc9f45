/*
 * Builds the views of inflated layouts so that skinnable ones become known to the skin manager.
 * onCreateView tries AppCompat's delegate and then the activity, and lets a registered ViewCreator
 * override by tag. It falls back to reflective construction in createView and finally registers
 * the result with SkinManager. The one shared INSTANCE holds the creator map, so registrations
 * apply to every layout inflated through it.
 */
package cn.fxlcy.skin2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.lanlatra.basic.util.ContextCompat;
import com.skin.core.SkinApplicator;
import com.skin.core.SkinApplicatorRegistry;
import com.skin.core.SkinManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import skin.drawable.AttrSource;
import skin.drawable.SkinListener;

/**
 * The activities' view factory. AppCompat and the activity make the views they know; a registered creator may make
 * a view of its tag instead; other tags with a package, or found under the manager's packages,
 * are made here, the rest by the inflater. Each view made with applicators registered for its
 * class, or that is a SkinListener, is attached to the SkinManager.
 */
public class SkinLayoutInflaterFactory implements LayoutInflater.Factory2 {
    public static final SkinLayoutInflaterFactory INSTANCE = new SkinLayoutInflaterFactory();

    public interface ViewCreator {
        boolean canCreate(View view, String name, Context context, AttributeSet attrs);

        View createView(Context context, AttributeSet attrs);
    }

    /**
     * Keyed by the tag exactly as written in the layout; registering a name again replaces the
     * earlier creator.
     */
    private final Map<String, ViewCreator> viewCreators = new HashMap<>();

    public void registerViewCreator(String name, ViewCreator creator) {
        viewCreators.put(name, creator);
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        View view = null;
        // Walks the context's wrappers; when none of them is an AppCompatActivity, both the
        // delegate step and the activity step are skipped.
        AppCompatActivity activity = ContextCompat.getActivity(context, AppCompatActivity.class);
        if (activity != null) {
            view = activity.getDelegate().createView(parent, name, context, attrs);
            if (view == null) {
                // fragments and FragmentContainerView, as the activity's own factory makes them
                view = activity.onCreateView(parent, name, context, attrs);
            }
        }
        ViewCreator creator = viewCreators.get(name);
        // The creator sees the view already made, which may be null, and may decline; when it
        // accepts, its view replaces that one.
        if (creator != null && creator.canCreate(view, name, context, attrs)) {
            view = creator.createView(context, attrs);
        } else if (view == null) {
            view = createView(name, context, attrs);
        }
        // A null result makes LayoutInflater create the view itself, and a view made that way is
        // not registered here.
        if (view != null) {
            List<SkinApplicator<?>> applicators = SkinApplicatorRegistry.get().find(view);
            // Only views that have something to apply are tracked.
            if (!applicators.isEmpty() || view instanceof SkinListener) {
                SkinManager.getInstance().addSkinView(AttrSource.create(view, null, applicators, true));
            }
        }
        return view;
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return onCreateView(null, name, context, attrs);
    }

    /**
     * A tag with a dot is a full class name; otherwise each manager package is prefixed in order
     * and the first class that loads is used. The prefix is joined without a separator, so
     * 'android.widget.' plus 'TextView' gives android.widget.TextView.
     */
    private View createView(String name, Context context, AttributeSet attrs) {
        List<String> classNames = new ArrayList<>();
        if (name.indexOf('.') >= 0) {
            classNames.add(name);
        } else {
            for (String prefix : SkinManager.getInstance().getPackages()) {
                classNames.add(prefix + name);
            }
        }
        for (String className : classNames) {
            Class<?> viewClass;
            try {
                viewClass = context.getClassLoader().loadClass(className);
            } catch (ClassNotFoundException e) {
                continue;
            }
            try {
                // Needs a public (Context, AttributeSet) constructor; a class that loads but
                // cannot be built stops inflation instead of trying the next prefix.
                return (View) viewClass.getConstructor(Context.class, AttributeSet.class).newInstance(context, attrs);
            } catch (ReflectiveOperationException e) {
                throw new InflateException(className, e);
            }
        }
        return null;
    }
}
