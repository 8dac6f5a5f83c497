/*
 * On creation, copies the dictionary asset to a fixed path on external storage unless a complete
 * copy is already there. It then ties a checkbox to the TRANSLATE_SERVICE_ENABLED preference and
 * starts TranslateWordService whenever that preference is true. The copy runs before any service
 * start, so the file is in place when the service is launched.
 */
package com.ralbetra.entrdictionaryfree.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import app.common.core.settings.PreferenceKeys;

import com.ralbetra.entrdictionaryfree.R;
import com.ralbetra.entrdictionaryfree.system.TranslateWordService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class MainActivity extends Activity {

    /**
     * Byte size of the complete dictionary file, the asset en_tr_dictionary.
     */
    public static final long DATABASE_SIZE = 24576;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        installDictionary();

        final SharedPreferences serviceStatus = PreferenceManager.getDefaultSharedPreferences(this);
        CheckBox translateService = findViewById(R.id.translate_service);
        // The default is false, so on a first launch the box is unchecked and no service is
        // started.
        translateService.setChecked(serviceStatus.getBoolean(PreferenceKeys.TRANSLATE_SERVICE_ENABLED, false));
        if (translateService.isChecked()) {
            // This runs on every onCreate while the box is checked, so reopening the activity
            // sends the service another start command.
            startService(new Intent(this, TranslateWordService.class));
        }
        translateService.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // apply() changes the in-memory preference at once, so the service sees the new
                // value at its next read even before the disk write finishes.
                serviceStatus.edit().putBoolean(PreferenceKeys.TRANSLATE_SERVICE_ENABLED, isChecked).apply();
                // Switching off needs no call: the service reads false at its next poll and stops.
                if (isChecked) {
                    startService(new Intent(MainActivity.this, TranslateWordService.class));
                }
            }
        });
    }

    /**
     * Copies the dictionary from the assets to the file that DictionaryProvider and
     * DictionaryDbHelper open, unless that file is already complete.
     */
    private void installDictionary() {
        File dictionaryFile = new File(Environment.getExternalStorageDirectory()
                + File.separator + "Android/data/com.ralbetra.entrdictionaryfree/en_tr_dictionary");
        // length() is 0 for a missing file, so a first launch always copies.
        if (dictionaryFile.length() >= DATABASE_SIZE) {
            return;
        }
        dictionaryFile.getParentFile().mkdirs();
        // FileOutputStream truncates an existing short file, so a retry never appends to partial
        // data.
        try (InputStream in = getAssets().open("en_tr_dictionary");
             OutputStream out = new FileOutputStream(dictionaryFile)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            // The failure is only logged, and the file may stay short; the length check then
            // triggers a new copy on the next onCreate.
            Log.e("MainActivity", "The dictionary could not be installed", e);
        }
    }
}
