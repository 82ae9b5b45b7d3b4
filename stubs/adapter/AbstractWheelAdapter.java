// Stand-in for the android-wheel widget's text adapter (kankan.wheel), which no registry serves.
package adapter;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/** The rows of a wheel as text. */
public abstract class AbstractWheelAdapter {
    public Context context;
    public int textSize = 16;
    private final List<Runnable> observers = new ArrayList<>();

    public AbstractWheelAdapter(Context context) {
        this.context = context;
    }

    public abstract int getItemsCount();

    public abstract CharSequence getItemText(int index);

    public final void registerObserver(Runnable observer) {
        if (!observers.contains(observer)) observers.add(observer);
    }

    public final void unregisterObserver(Runnable observer) {
        observers.remove(observer);
    }

    /** Tells the wheels showing this adapter that the rows changed. */
    public void notifyDataChanged() {
        for (Runnable observer : new ArrayList<>(observers)) observer.run();
    }
}
