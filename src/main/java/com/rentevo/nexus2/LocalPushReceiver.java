/*
 * Builds an auto-cancelling notification from the title, msg and sender extras of the broadcast it
 * receives, and shows it.
 */
package com.rentevo.nexus2;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.rentevo.ast.global.R;

import java.net.URISyntaxException;

// Takes the alarm that NexusUtils.setLocalPushNotification sets and shows its notification.
public class LocalPushReceiver extends BroadcastReceiver {
	/**
	 * Every notification uses this one id, so each new notification replaces the last instead of
	 * adding another.
	 */
	private static final int NOTIFICATION_ID = 1;

	@Override
	public void onReceive(Context _context, Intent _intent)
	{
		Notification.Builder builder = new Notification.Builder(_context)
			.setSmallIcon(R.drawable.icon)
			.setContentTitle(_intent.getStringExtra("title"))
			.setContentText(_intent.getStringExtra("msg"))
			.setTicker(_intent.getStringExtra("sender"))
			.setAutoCancel(true);

		// If the callback extra cannot be parsed as an intent URI, the stack trace is printed and
		// the notification is still shown, with no action on tap.
		try {
			// Tapping opens the callback address the way NexusUtils.openUrl does.
			Intent view = Intent.getIntent(_intent.getStringExtra("callback")).setAction(Intent.ACTION_VIEW);
			builder.setContentIntent(PendingIntent.getActivity(_context, 0, view, PendingIntent.FLAG_UPDATE_CURRENT));
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}

		NotificationManager nm = (NotificationManager)_context.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(NOTIFICATION_ID, builder.build());
	}
}
