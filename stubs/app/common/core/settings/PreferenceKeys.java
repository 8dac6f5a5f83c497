// Stand-in for the shared settings library's preference keys: only the key that the app reads.
package app.common.core.settings;

public class PreferenceKeys {

    /**
     * Boolean in the default SharedPreferences: true while the clipboard translation runs.
     */
    public static final String TRANSLATE_SERVICE_ENABLED = "translate_service_enabled";
}
