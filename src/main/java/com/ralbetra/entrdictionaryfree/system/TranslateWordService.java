/*
 * Watches the clipboard from the main thread. Every three seconds it reads the first clip item,
 * and when that text has a dictionary entry it posts a notification titled with the word and
 * showing its definition, then empties the clipboard so the same copy is not reported again.
 * Polling goes on only while the TRANSLATE_SERVICE_ENABLED preference is true; the loop stops
 * itself once that preference reads false. The poll loop, showNotification and lookupDefinition
 * all share the clipText and cursor fields.
 */
package com.ralbetra.entrdictionaryfree.system;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import app.common.core.settings.PreferenceKeys;

import com.ralbetra.entrdictionaryfree.R;
import com.ralbetra.entrdictionaryfree.activity.MainActivity;

public class TranslateWordService extends Service
{
    private Handler handler;
    private Runnable pollRunnable;
    private String clipText = "";
    private Cursor cursor;

    /**
     * Queries the provider's dictionary table for rows where accent_word is LIKE the word. The
     * match ignores ASCII case and treats % or _ in the word as wildcards. It returns the
     * definition of the last matching row, or "" if there is none; in that case it also shows a
     * toast and empties the clipboard.
     */
    private String lookupDefinition(String stringWord){
        String definition = "";
        cursor = getContentResolver().query(DictionaryProvider.dictionaryUri, null, "accent_word LIKE ? ",
                new String[] {stringWord}, null);
        if (!cursor.moveToFirst())
        {
            // The word was not found in the dictionary database.
            Toast.makeText(this, getResources().getString(R.string.find_word_missing),
                    Toast.LENGTH_SHORT).show();
            // Send an empty clipboard to not generate duplicates the following results
            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
            clipboard.setText("");}
        else
        {
            do
            {
                // This is overwritten on each row, so with several matches only the last row's
                // definition survives.
                definition = cursor.getString(cursor.getColumnIndex("definition"));
                Log.d("333333333", "Word: " + stringWord);
                Log.d("333333333", "Definition: " + definition);
            } while (cursor.moveToNext());
        }

        cursor.close();
        return definition;
    }

    /**
     * Rereads the clipboard into clipText, then posts notification id 1, whose tap opens
     * MainActivity. Because the id is fixed, each new word replaces the previous notification
     * instead of adding one, and lookupDefinition runs once for each use below.
     */
    private void showNotification(){

        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        try {
            // On an empty clipboard, getPrimaryClip() returns null, and for non-text items
            // getText() returns null. The catch then leaves clipText holding its previous value.
            ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
            clipText = item.getText().toString();
        } catch (NullPointerException e) {
            // clipboard is empty or holds no text
        }

        Log.d("333333", clipText);

        Intent activity = new Intent( this, MainActivity.class );
        // Request code 1 with FLAG_UPDATE_CURRENT reuses one PendingIntent for every notification.
        PendingIntent resultPendingIntent = PendingIntent.getActivity( this, 1, activity, PendingIntent.FLAG_UPDATE_CURRENT );

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        Notification notification = null;

        // From Android O on, a notification needs a channel. Creating a channel again with the
        // same id does not add a second one.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "my_channel_01";
            NotificationChannel channel = new NotificationChannel(channelId,
                    "NotifyServiceActionTranslateWordss",
                    NotificationManager.IMPORTANCE_HIGH);
                    notificationManager.createNotificationChannel(channel);
            notification = new Notification.Builder( this )
                    .setStyle(new Notification.BigTextStyle().bigText(lookupDefinition(clipText)))
                    .setContentTitle(clipText)
                    .setContentText(lookupDefinition(clipText))
                    .setSmallIcon(R.drawable.statusbar_service_icon)
                    .setChannelId(channelId)
                    .setContentIntent(resultPendingIntent)
                    .build();
            Log.d("333333", lookupDefinition(clipText));
            // Send an empty clipboard to not generate duplicates the following results
            clipboard.setText("");
            notificationManager.notify(1, notification);
        } else {
            // Before O, NotificationCompat builds without a channel, following the same steps as
            // the branch above.
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder( this );
            mBuilder.setSmallIcon( R.drawable.statusbar_service_icon );
            NotificationCompat.BigTextStyle notiStyle = new  NotificationCompat.BigTextStyle();

            notiStyle.bigText(lookupDefinition(clipText));
            mBuilder.setStyle( notiStyle);

            mBuilder.setContentTitle( clipText );
            mBuilder.setContentText( lookupDefinition(clipText) );
            Log.d("333333", lookupDefinition(clipText));
            // Send an empty clipboard to not generate duplicates the following results
            clipboard.setText("");
            mBuilder.setContentIntent( resultPendingIntent );

            notification = mBuilder.build();
            notificationManager.notify( 1, notification );
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Each start replaces handler and pollRunnable, and onDestroy removes callbacks only
        // through the latest pair.
        handler = new Handler( Looper.getMainLooper() );

        // polls the clipboard every 3 seconds while the service is enabled
        pollRunnable = new Runnable() {
            @Override
            public void run() {
                // The next run is queued before the checks. When the service is disabled,
                // removeCallbacks cancels the run just queued, which ends the loop.
                handler.postDelayed( pollRunnable, 3000 );

                SharedPreferences serviceStatus = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                boolean serviceStart = serviceStatus.getBoolean(PreferenceKeys.TRANSLATE_SERVICE_ENABLED, false);

                if (!serviceStart) {
                    handler.removeCallbacks(pollRunnable);
                    Log.d("23132141232131", "Сервис НЕ работает");
                    return;
                }

                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);

                try {
                    ClipData.Item item = clipboard.getPrimaryClip().getItemAt(0);
                    clipText = item.getText().toString();
                } catch (NullPointerException e) {
                    // clipboard is empty or holds no text
                }

                Log.d("23132141232131", "Сервис работает");
                Log.d("333333", clipText);
                // Both checks must pass. Once showNotification has emptied the clipboard, the next
                // poll reads "" and skips, so each copied word is shown once.
                if (!clipText.contentEquals("") && !lookupDefinition(clipText).isEmpty()) {
                    showNotification();
                }
            }
        };

        handler.post( pollRunnable );

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the polling loop. stopForeground(true) also removes the foreground notification,
        // if the service had one.
        handler.removeCallbacks( pollRunnable );
        stopForeground( true );
    }
}
