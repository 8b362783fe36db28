/*
 * Calls the Natives callbacks by name through natives, as the engine would, and checks what each
 * does on the Android side. Covered are game saves in shared preferences, purchase requests,
 * sign-in, the spinner and title widgets, local push alarms, analytics events, the GL option and
 * opening a URL. Effects that land on the main thread are awaited with waitUntil, which idles the
 * main looper.
 */
package com.rentevo.ast.global;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.rentevo.nexus2.NexusGLActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NexusGLActivityTest extends LauncherTest {

	@Before
	public void setUp() {
		launch();
	}

	@Test
	public void gameSavesRoundTrip() throws Exception {
		assertEquals(launcher, NexusGLActivity.myActivity);
		// isFileExist answers 0 for a missing slot and the saved length otherwise, 6 after the
		// six-byte save.
		assertEquals(0, natives("isFileExist", "slot1"));
		assertNull(natives("loadFile", "slot1"));
		byte[] save = {1, 2, 3, -1, 0, 42};
		assertEquals(6, natives("saveFile", "slot1", save));
		// The test waits for the slot key to appear in gameSave before loading it back.
		assertTrue(waitUntil(() -> launcher.getSharedPreferences("gameSave", 0).contains("slot1")));
		assertArrayEquals(save, (byte[]) natives("loadFile", "slot1"));
		assertEquals(6, natives("isFileExist", "slot1"));
		assertEquals(1, natives("deleteFile", "slot1"));
		assertEquals(0, natives("isFileExist", "slot1"));

		// Saves in quick succession, their commits held back by the preferences' lock: the last
		// one stays.
		synchronized (ReflectionHelpers.getField(launcher.getSharedPreferences("gameSave", 0), "mLock")) {
			for (int i = 0; i < 20; i++) {
				natives("saveFile", "slot2", new byte[] {(byte) i});
			}
			Thread.sleep(300);
		}
		Thread.sleep(1000);
		assertArrayEquals(new byte[] {19}, (byte[]) natives("loadFile", "slot2"));
	}

	@Test
	public void inAppPurchaseAnswersTheEngine() throws Exception {
		natives("requestIAP", 3, "idadf_4000k_1", "gold".getBytes());
		// The request is expected to reach the engine as NativeHandleInAppBiiling with the product
		// id, 1 and the type 3, and with no NativeResponseIAP yet.
		assertTrue(waitUntil(() -> log().contains("NativeHandleInAppBiiling idadf_4000k_1 1 3\n")));
		assertTrue(!log().contains("NativeResponseIAP"));
	}

	@Test
	public void rentevoLiveSignIn() throws Exception {
		assertEquals(0, natives("isRentevoLiveLogined"));
		assertEquals(0, ((byte[]) natives("getRentevoLiveID")).length);
		natives("reqestRentevoLiveLogin");
		IntentForResult login = shadowOf(launcher).getNextStartedActivityForResult();
		// Sign-in is started for result with request code 2; its result carries id and pw extras,
		// which the getters return as bytes.
		assertEquals(2, login.requestCode);
		shadowOf(launcher).receiveResult(login.intent, SkeletonLauncher.RESULT_OK,
				new Intent().putExtra("id", "player").putExtra("pw", "secret"));
		assertEquals(1, natives("isRentevoLiveLogined"));
		assertArrayEquals("player".getBytes(), (byte[]) natives("getRentevoLiveID"));
		assertArrayEquals("secret".getBytes(), (byte[]) natives("getRentevoLivePW"));
	}

	@Test
	public void spinnerAndTitleComponentToggle() throws Exception {
		View spinner = launcher.findViewById(R.id.progress_small);
		View live = launcher.findViewById(R.id.rentevoLive);
		assertEquals(View.INVISIBLE, spinner.getVisibility());
		assertEquals(View.GONE, live.getVisibility());
		natives("showLoadingDialog");
		natives("showTitleComponent");
		// Both widgets turn visible only once the main looper has run.
		assertTrue(waitUntil(() -> spinner.getVisibility() == View.VISIBLE && live.getVisibility() == View.VISIBLE));
		live.performClick();
		// Clicking the title component starts the same sign-in, again with request code 2.
		assertEquals(2, shadowOf(launcher).getNextStartedActivityForResult().requestCode);
		natives("hideLoadingDialog");
		natives("hideTitleComponent");
		assertTrue(waitUntil(() -> spinner.getVisibility() == View.INVISIBLE && live.getVisibility() == View.GONE));
	}

	@Test
	public void localPushAlarmFiresNotificationThenCancels() throws Exception {
		AlarmManager alarms = (AlarmManager) launcher.getSystemService(Context.ALARM_SERVICE);
		long before = System.currentTimeMillis();
		natives("setLocalPushNotification", 7, "t".getBytes(), "s".getBytes(), "m".getBytes(), "http://127.0.0.1/gift".getBytes(), 3600);
		assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());
		long at = shadowOf(alarms).peekNextScheduledAlarm().triggerAtTime;
		// The delay is in seconds: 3600 puts the alarm 3600000 ms after the call, checked against
		// the times taken before and after it.
		assertTrue(at >= before + 3600_000 && at <= System.currentTimeMillis() + 3600_000);
		// Firing the alarm's PendingIntent by hand and then idling the looper lets its receiver
		// post the notification.
		shadowOf(alarms).peekNextScheduledAlarm().operation.send();
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) launcher.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(nm).getAllNotifications().size());
		Notification shown = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("t", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("m", shown.extras.getString(Notification.EXTRA_TEXT));
		Intent page = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://127.0.0.1/gift", page.getDataString());
		// Cancelling with id 7, the id given when scheduling, removes the alarm.
		natives("cancelLocalPushNotification", 7);
		assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
	}

	@Test
	public void analyticsReachFlurry() throws Exception {
		natives("trackPageViewDispatch", "/title");
		natives("trackEventDispatch", "buy", "gold");
		assertTrue(FlurryAgent.getLoggedEvents().contains("/title"));
		// An event with parameters is recorded as its name followed by the parameter map, here
		// {label=gold}.
		assertTrue(FlurryAgent.getLoggedEvents().contains("buy {label=gold}"));
	}

	@Test
	public void versionGlOptionAndUrl() throws Exception {
		assertEquals("1.0.0", natives("getVersion"));
		// The linear GL option starts at 1 and then reads back what saveGLOptionLinear stored.
		assertEquals(1, natives("getGLOptionLinear"));
		natives("saveGLOptionLinear", 0);
		assertEquals(0, natives("getGLOptionLinear"));
		natives("openUrl", "http://127.0.0.1/event");
		Intent page = shadowOf(launcher).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://127.0.0.1/event", page.getDataString());
	}

}
