/*
 * One class used three ways, selected by the type field. The Context constructor makes type 2 with
 * a blank short Toast in first and the context in second. show, setGravity and setDuration all
 * treat first as a Toast. The type-1 branches in equals, hashCode and toString compare and print
 * first and second, and only the int constructor can set type 1.
 */
package camera.capture;

import android.content.Context;
import android.widget.Toast;

import androidx.core.util.Pair;

import java.util.Objects;

import app.toast.ToastHandle;

/**
 * Behaviour depends on type. Type 1 acts as a pair in equals, hashCode and toString. Type 2 wraps
 * a Toast. Type 5 holds any object.
 */
public final class ToastWrapper implements ToastHandle {

    /**
     * Fixed at construction; every switch in the class reads it, and any value other than 1 falls
     * back to Object behaviour.
     */
    public final int type;
    public Object first;
    public Object second;

    public ToastWrapper(int type) {
        // first and second start null.
        this.type = type;
    }

    /**
     * The long is cast to int for Toast.setDuration. A null first throws NullPointerException, and
     * a non-Toast first, as a type-5 wrapper may hold, throws ClassCastException.
     */
    public final ToastHandle setDuration(long duration) {
        Toast toast = (Toast) this.first;
        toast.setDuration((int) duration);

        return this;
    }

    @Override
    public final boolean equals(final Object obj) {
        switch (type) {
            case 1:
                // Equality is against a Pair, so two type-1 wrappers never compare equal to
                // each other.
                boolean equal = (obj instanceof Pair);
                if (!equal) return false;
                Pair obj2 = (Pair) obj;
                if (!Objects.equals(obj2.first, first)
                        || !Objects.equals(obj2.second, second)) {
                    return false;
                }
                return true;
            default:
                return super.equals(obj);
        }
    }

    @Override
    public final int hashCode() {
        switch (type) {
            case 1:
                // Example: hashes 6 and 3 give 5. Both fields null give 0, and swapping first and
                // second gives the same hash.
                return (first == null ? 0 : first.hashCode())
                        ^ (second == null ? 0 : second.hashCode());
            default:
                return super.hashCode();
        }
    }

    @Override
    public final void show() {
        Toast toast = (Toast) this.first;
        // Unlike the setters, show does nothing when first is null, for example for a fresh type-1
        // wrapper.
        if (null != toast) {
            toast.show();
        }
    }

    @Override
    public final ToastHandle setGravity(int gravity, int xOffset, int yOffset) {
        Toast toast = (Toast) this.first;
        toast.setGravity(gravity, xOffset, yOffset);

        return this;
    }

    public ToastWrapper(Context context) {
        this.type = 2;
        this.second = context;
        // The Toast is created with empty text and LENGTH_SHORT; setDuration can change the length
        // afterwards.
        this.first = Toast.makeText(context, "", Toast.LENGTH_SHORT);
    }

    public ToastWrapper(Object any) {
        this.type = 5;
        this.first = any;
        this.second = null;
    }

    @Override
    public final String toString() {
        switch (type) {
            case 1:
                // For example, first "a" and second 7 give "Pair{a 7}"; null fields print as
                // "null".
                StringBuilder sb = new StringBuilder("Pair{");
                sb.append(first)
                        .append(" ")
                        .append(second)
                        .append("}");
                return sb.toString();
            default:
                return super.toString();
        }
    }
}
