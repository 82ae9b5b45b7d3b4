/*
 * A singleton navigator that starts activities through ActivityStack and swaps fragments into a
 * container. A fragment Request wraps a Builder that holds the FragmentManager, the container id,
 * the back-stack and animation flags, and a FragmentTarget, which names either a ready fragment or
 * a class plus arguments. navigate(Request) reads these values, creates a fragment when none is
 * given, and commits a replace transaction tagged with the fragment's class name.
 */
package navigation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import core.ActivityStack;

import org.ixrotor.dike.app.ixralor.R;

/**
 * The app's navigator: starts activities, and puts screens into a fragment container, on the back
 * stack under the screen's class name when asked.
 */
public final class Navigator {

    private static final Navigator INSTANCE = new Navigator();

    public static Navigator getInstance() {
        return INSTANCE;
    }

    public void navigate(Class<? extends Activity> activityClass, Bundle extras) {
        ActivityStack.getInstance().startActivity(activityClass, extras);
    }

    public static void navigate(Request request) {
        Request.Builder b = request.builder;
        FragmentManager fm = b.fragmentManager;
        // Returns silently when no manager is set or its state is already saved, because
        // committing after state is saved throws IllegalStateException.
        if (fm == null || fm.isStateSaved()) {
            return;
        }
        Fragment fragment = b.target.fragment;
        if (fragment == null) {
            // Built by the manager's FragmentFactory from the class name using the context's class
            // loader, so context must be set whenever the target holds only a class.
            fragment = fm.getFragmentFactory().instantiate(b.context.getClassLoader(),
                    b.target.fragmentClass.getName());
            fragment.setArguments(b.target.arguments);
        }
        // The class name serves as both the transaction tag and the back-stack entry name.
        String name = fragment.getClass().getName();
        FragmentTransaction transaction = fm.beginTransaction();
        if (b.animated) {
            // Enter slides in from the bottom and pop-exit slides out to the bottom; exit and
            // pop-enter pass 0, meaning no animation.
            transaction.setCustomAnimations(R.anim.translate_in_from_bottom, 0, 0,
                    R.anim.translate_out_from_bottom);
        }
        transaction.replace(b.containerId, fragment, name);
        if (b.addToBackStack) {
            transaction.addToBackStack(name);
        }
        transaction.commit();
    }

    public static final class Request {

        public final Builder builder;

        public Request(Builder builder) {
            this.builder = builder;
        }

        public static final class Builder {
            public Context context;
            public FragmentManager fragmentManager;
            public int containerId;
            public boolean addToBackStack;
            public boolean animated;
            public FragmentTarget target;

            public Builder setContext(Context context) {
                this.context = context;
                return this;
            }

            public Builder addToBackStack() {
                addToBackStack = true;
                return this;
            }

            public Builder defaultAnimations() {
                animated = true;
                return this;
            }
        }

        public static final class FragmentTarget {
            public final Class<? extends Fragment> fragmentClass;
            public final Bundle arguments;
            public final Fragment fragment;

            public FragmentTarget(Class<? extends Fragment> fragmentClass, Bundle arguments) {
                this.fragmentClass = fragmentClass;
                this.arguments = arguments;
                // A null fragment tells navigate to instantiate fragmentClass and attach these
                // arguments.
                this.fragment = null;
            }

            /**
             * Wraps an existing instance; navigate commits it as is and does not reset its
             * arguments.
             */
            public FragmentTarget(Fragment fragment) {
                this.fragmentClass = fragment.getClass();
                this.arguments = fragment.getArguments();
                this.fragment = fragment;
            }
        }
    }
}
