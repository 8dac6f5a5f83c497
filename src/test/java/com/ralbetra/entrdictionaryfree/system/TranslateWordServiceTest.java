/*
 * Drives TranslateWordService with a real clipboard and checks the notifications and toasts it
 * produces. Before each test MainActivity installs the dictionary. startService() writes the
 * preference, creates the service and delivers one start command. Advancing the main looper by
 * three seconds then runs any work the service has posted, such as its next clipboard poll.
 */
package com.ralbetra.entrdictionaryfree.system;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import app.common.core.settings.PreferenceKeys;

import com.ralbetra.entrdictionaryfree.R;
import com.ralbetra.entrdictionaryfree.activity.MainActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TranslateWordServiceTest {

    private final Application application = RuntimeEnvironment.getApplication();
    private ClipboardManager clipboard;
    private NotificationManager notifications;

    @Before
    public void installDictionary() {
        Robolectric.buildActivity(MainActivity.class).setup();
        clipboard = (ClipboardManager) application.getSystemService(Context.CLIPBOARD_SERVICE);
        notifications = (NotificationManager) application.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void notifiesTheDefinitionOfACopiedWord() {
        startService(true);
        copy("book");
        // idleFor moves the paused main looper forward three seconds and runs every task due in
        // that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(1, shadowOf(notifications).size());
        // The definition is posted under notification id 1.
        Notification notification = shadowOf(notifications).getNotification(1);
        assertEquals("book", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("kitap", notification.extras.getString(Notification.EXTRA_TEXT));
        // Tapping the notification opens MainActivity.
        assertEquals(MainActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // After a word is translated, the clipboard holds empty text, so the same copy is not
        // handled twice.
        assertEquals("", copiedText());
    }

    @Test
    public void toastsAWordThatIsNotInTheDictionary() {
        // The word is copied before the service starts. It is handled during startCommand itself,
        // with no looper advance.
        copy("zebra");
        startService(true);

        assertEquals(application.getString(R.string.find_word_missing), ShadowToast.getTextOfLatestToast());
        assertEquals("", copiedText());
        // A missing word gives a toast and clears the clipboard, but posts no notification.
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void stopsPollingOnceSwitchedOff() {
        // With the preference false, after three seconds there is no notification and the copied
        // word is untouched.
        startService(false);
        copy("book");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        assertEquals(0, shadowOf(notifications).size());
        assertEquals("book", copiedText());
    }

    private void startService(boolean enabled) {
        PreferenceManager.getDefaultSharedPreferences(application).edit()
                .putBoolean(PreferenceKeys.TRANSLATE_SERVICE_ENABLED, enabled).apply();
        // startCommand(0, 1) passes flags 0 and start id 1 to onStartCommand.
        Robolectric.buildService(TranslateWordService.class).create().startCommand(0, 1);
    }

    private void copy(String text) {
        clipboard.setPrimaryClip(ClipData.newPlainText("word", text));
    }

    private String copiedText() {
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }
}
