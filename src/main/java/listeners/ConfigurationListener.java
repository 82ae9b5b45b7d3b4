package listeners;

import android.content.res.Configuration;

import callbacks.Callback;

/**
 * Adds and removes a Callback that receives Configuration values.
 */
public interface ConfigurationListener {
    void addConfigurationListener(Callback<Configuration> listener);
    void removeConfigurationListener(Callback<Configuration> listener);
}
