/*
 * Checks MessagingService under Robolectric. A data-only push with a body and a screen name must
 * post a notification with the app name as title and the body as text. Its tap intent must open
 * DiamondQuestLauncher with the screen extra.
 */
package com.jalnetor.game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MessagingServiceTest {

    @Test
    public void pushMessageShowsANotificationThatOpensTheLauncher() {
        Bundle data = new Bundle();
        data.putString("body", "Your pot is ready");
        data.putString("screen", "camp");
        // The service is created through Robolectric and the message is handed to it directly,
        // with no title in its data.
        Robolectric.buildService(MessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // No title in the message: the app name from the compiled resources stands in.
        assertEquals("Diamond Quest", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your pot is ready", notification.extras.getString(Notification.EXTRA_TEXT));
        // The saved intent is the one wrapped in the notification's PendingIntent, read back
        // through its shadow.
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(DiamondQuestLauncher.class.getName(), opened.getComponent().getClassName());
        assertEquals("camp", opened.getStringExtra("screen"));
    }
}
