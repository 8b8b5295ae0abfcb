/*
 * Builds a notification for every received message: the title and body come from the message's
 * notification part, the data map is carried into the tap intent, and on Android O and later a
 * channel is created on demand. The abstract getters are read on every message, so a subclass must
 * return valid ids whenever a message can arrive.
 */
package messaging;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

/**
 * Shows each push message as a notification that opens the launcher. The subclass names the
 * launcher, the small icon, the title used when a message has none (primary value) and the
 * notification channel's name (secondary value).
 */
public abstract class BaseMessagingService extends FirebaseMessagingService {
    private static final String CHANNEL_ID = "messages";

    public abstract Class getLauncherClass();

    public abstract int getIconResourceId();

    public abstract int getPrimaryValueResourceId();

    public abstract int getSecondaryValueResourceId();

    @Override
    public void onMessageReceived(RemoteMessage message) {
        String title = null;
        String body = null;
        RemoteMessage.Notification notification = message.getNotification();
        if (notification != null) {
            title = notification.getTitle();
            body = notification.getBody();
        }
        // A data-only message has no notification part, so both stay null; the notification then
        // shows the fallback title with no text.
        if (title == null) {
            title = getString(getPrimaryValueResourceId());
        }

        // The message's data goes to the launcher as extras.
        Intent intent = new Intent(this, getLauncherClass());
        // If the launcher is already on top, it receives this intent as a new intent instead of a
        // second instance being started.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        for (Map.Entry<String, String> entry : message.getData().entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one pending intent, so the latest
        // message's extras replace those of any earlier notification still shown.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    getString(getSecondaryValueResourceId()), NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(getIconResourceId())
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        // With the fixed id 0, each new message replaces the notification left by the one before.
        manager.notify(0, builder.build());
    }
}
