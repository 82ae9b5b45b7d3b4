package listeners;

import android.content.res.Configuration;

import androidx.core.util.Consumer;

/**
 * Adds and removes a Consumer that receives Configuration values.
 */
public interface ConfigurationListener {
    void addConfigurationListener(Consumer<Configuration> listener);
    void removeConfigurationListener(Consumer<Configuration> listener);
}
