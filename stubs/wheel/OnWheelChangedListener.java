// Stand-in for the android-wheel widget's change listener (kankan.wheel), which no registry serves.
package wheel;

/** Told when a wheel's current item changes. */
public interface OnWheelChangedListener {
    void onChanged(int oldValue, int newValue);
}
