/*
 * Robolectric tests that build MainActivity through its full setup. They check that the dictionary
 * file lands at the same external path MainActivity writes, and that the checkbox, the preference
 * and TranslateWordService stay in step across clicks and a second activity instance.
 */
package com.ralbetra.entrdictionaryfree.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.CheckBox;

import app.common.core.settings.PreferenceKeys;

import com.ralbetra.entrdictionaryfree.R;
import com.ralbetra.entrdictionaryfree.system.TranslateWordService;
import com.ralbetra.entrdictionaryfree.system.UADictApplication;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private final Application application = RuntimeEnvironment.getApplication();

    @Test
    public void startsAndInstallsTheDictionary() {
        Robolectric.buildActivity(MainActivity.class).setup();

        // Confirms Robolectric created the application class the app declares, not a plain
        // Application.
        assertTrue(application instanceof UADictApplication);
        File dictionary = new File(Environment.getExternalStorageDirectory(),
                "Android/data/com.ralbetra.entrdictionaryfree/en_tr_dictionary");
        assertTrue(dictionary.length() >= MainActivity.DATABASE_SIZE);
    }

    @Test
    public void checkBoxSwitchesTheTranslateServiceOnAndOff() {
        CheckBox translateService = Robolectric.buildActivity(MainActivity.class).setup().get()
                .findViewById(R.id.translate_service);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(application);

        // The preference is unset, so the box starts unchecked. This click turns it on, which
        // writes true and starts the service.
        translateService.performClick();
        assertTrue(preferences.getBoolean(PreferenceKeys.TRANSLATE_SERVICE_ENABLED, false));
        assertEquals(TranslateWordService.class.getName(),
                shadowOf(application).getNextStartedService().getComponent().getClassName());

        // Opened again with the preference on, MainActivity starts the service itself.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(TranslateWordService.class.getName(),
                shadowOf(application).getNextStartedService().getComponent().getClassName());

        // This clicks the first activity's box again, turning it off. Only the preference is
        // checked, since switching off starts nothing. The default of true in getBoolean proves
        // that false was actually written.
        translateService.performClick();
        assertFalse(preferences.getBoolean(PreferenceKeys.TRANSLATE_SERVICE_ENABLED, true));
    }
}
