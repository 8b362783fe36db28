/*
 * Connects a native game engine to the Android activity. Methods marked native run in a native
 * library. The static Java methods give the engine its services: game saves kept as Base64 strings
 * in the "gameSave" SharedPreferences, device details returned as byte arrays, network state,
 * analytics, login, purchases, and UI changes posted through a Handler. Callbacks go to whichever
 * EventListener and UIListener were set last. Most helpers reach the activity through
 * NexusGLActivity.myActivity, so that field must be set before they run.
 */
package com.rentevo.nexus2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.StatFs;
import android.view.View;
import android.widget.ProgressBar;

import com.rentevo.nexus2.xml.Base64Nexus2;
import com.rentevo.nexus2.xml.NexusUtils;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Natives {
	/**
	 * Last listener passed to setEventListener; OnMessage and GWSwapBuffers do nothing while it is
	 * null.
	 */
	private static EventListener eventListener;
	/**
	 * Last listener passed to setUIListener; the UI callbacks below dereference it without a null
	 * check.
	 */
	private static UIListener uiListener;

	/** Commits game saves one at a time, in the order they were asked for. */
	private static final ExecutorService saveCommits = Executors.newSingleThreadExecutor();

	public static boolean isCocos2d = false;
	public static Class<?> gameActivityClass = null;
	
	/**
	 * Bodies come from a native library through JNI; calling one before that library is loaded
	 * throws UnsatisfiedLinkError.
	 */
	public static native void NativeRender();
	public static native void NativeResize(int x, int y);
	public static native void NativeDestroyClet();
	public static native void NativeResumeClet();
	public static native void NativePauseClet();

	public static native void NativeInitWithBufferSize(int x, int y);
	public static native void NativeResponseIAP(String pID, int idx);
	public static native void NativeHandleInAppBiiling(String pID, int _res, int idx);
	public static native int NativeUnLockItem(int index, int i);
	public static native String NativeGetPublicKey();
	public static native void handleCletEvent(int value1, int value2, int value3, int value4);
	
	public static native void NativeNetTimeOut();
	public static native void NativeIsNexusOne(boolean isNexusOne);

	public static native void NativeInitDeviceInfo(int p_dispID, int p_abiID);
	public static native void NativeAsyncTimerCallBack(int timerID);	
	public static native void NativeAsyncTimerCallBackTimeStemp(int timerID, int timestamp);

	public static native void NativeGetPlayerName(String playerName);
	public static native void InitializeJNIGlobalRef();
	
	/**
	 * event listener interface
	 */
	public interface EventListener {
		void OnMessage(String message);

		void GWSwapBuffers();	
	}

	public interface UIListener {
		void OnUIStatusChange(int message);
		void OnSoundPlay(int sound, int vol, boolean isRepeat);
		void OnStopSound();

		void OnVibrate(int time);
		void OnEvent(int time);
	}

	public static void setEventListener(EventListener _listener) {
		eventListener = _listener;
	}

	/**
	 * Null-checked, so a message sent before any listener is set is dropped rather than failing.
	 */
	private static void OnMessage(String _msg) {
		if (eventListener != null)
			eventListener.OnMessage(_msg);
	}

	private static void GWSwapBuffers() {
		if (eventListener != null)
			eventListener.GWSwapBuffers();
	}

	public static void setUIListener(UIListener _listener) {
		uiListener = _listener;
	}

	/**
	 * Precondition: setUIListener must have been called, or this and the four methods after it
	 * throw NullPointerException.
	 */
	private static void OnUIStatusChange(int _status) {
		uiListener.OnUIStatusChange(_status);
	}

	private static void OnSoundPlay(int sndID, int vol, boolean isLoop) {
		uiListener.OnSoundPlay(sndID, vol, isLoop);
	}

	private static void OnStopSound() {
		uiListener.OnStopSound();
	}

	private static void OnVibrate(int _time) {
		uiListener.OnVibrate(_time);
	}

	private static void OnEvent(int _event) {
		uiListener.OnEvent(_event);
	}

	/**
	 * Returns the decoded byte count of the stored save, or 0 when the key is absent. For example,
	 * a 10-byte save stored as a 16-character Base64 string returns 10, not 16. The whole value is
	 * decoded just to measure it.
	 */
	private static int isFileExist(String _name) {
		int result = 0;
		System.out.println("||===========================");
		System.out.println("|| isFileExist dataString " + _name);
		System.out.println("||===========================");

		String dataString = NexusGLActivity.myActivity.getSharedPreferences("gameSave", Context.MODE_PRIVATE).getString(_name, null);
		if (dataString != null) {
			byte[] rtn = Base64Nexus2.decode(dataString);
			result = rtn.length;
		}
		return result;
	}

	/**
	 * Encodes the bytes as Base64 and stores them under _name in "gameSave". A save with the same
	 * name replaces the previous one.
	 */
	private static int saveFile(String _name, byte[] pData) {
		System.out.println("||===========================");
		System.out.println("|| Save data " + _name);
		final int length = pData.length;
		String dataString = Base64Nexus2.encode(pData);
		System.out.println("|| dataString " + dataString);
		System.out.println("||===========================");

		final SharedPreferences pre = NexusGLActivity.myActivity.getSharedPreferences("gameSave", Context.MODE_PRIVATE);
		final Editor editor = pre.edit();
		editor.putString(_name, dataString);

		// The commit runs on the save thread, so this method returns before the data is written.
		// The returned value is the raw byte count, not the Base64 length.
		saveCommits.execute(new Runnable() {
			@Override
			public void run() {
				// Locking on the editor keeps two commits of this same editor from running at
				// once. Saves are committed in the order they were made.
				synchronized (editor) {
					editor.commit();
				}
			}
		});

		return length;
	}

	private static byte[] loadFile(String _name) {
		byte[] bs = null;
		System.out.println("||===========================");
		System.out.println("|| Load  = " + _name);

		SharedPreferences pre = NexusGLActivity.myActivity.getSharedPreferences("gameSave", Context.MODE_PRIVATE);
		
		String dataString = pre.getString(_name, null);
		if (dataString != null) {
			System.out.println("|| dataString " + dataString);
			System.out.println("||===========================");
			bs = Base64Nexus2.decode(dataString);
		}
		return bs;
	}

	/**
	 * Commits at once on the calling thread, not through saveCommits, so it is not ordered with
	 * saves still queued on the save thread. Always returns 1.
	 */
	private static int deleteFile(String _name) {
		System.out.println("||===========================");
		System.out.println("|| delete data " + _name);
		System.out.println("||===========================");
		
		SharedPreferences pre = NexusGLActivity.myActivity.getSharedPreferences("gameSave", Context.MODE_PRIVATE);
		Editor editor = pre.edit();
		editor.remove(_name);
		editor.commit();

		return 1;
	}

	private static String getAbsolueFilePath() {
		return NexusGLActivity.myActivity.getFilesDir().getAbsolutePath();
	}

	private static void stopAndroidSound() {
	}

	private static void vibrateAndroid(int _time) {
	}

	private static void finishApp() {
	}
	
	private static void SetSpeed(int _speed)
	{	
	}

	private static void changeUIStatus(int _status)
	{	
	}
	
	/**
	 * Each device getter below turns the NexusUtils string into bytes with the platform default
	 * charset.
	 */
	private static byte[] getInetHostAddress(String _url){
		return NexusUtils.getInetHostAddress(_url).getBytes();
	}

	private static byte[] getPhoneNumber() {
		return NexusUtils.getPhoneNumber(NexusGLActivity.myActivity).getBytes();
	}

	private static byte[] getOldPhoneNumber() {
		return NexusUtils.getOldPhoneNumber(NexusGLActivity.myActivity).getBytes();
	}

	private static byte[] getPhoneModel() {	
		return NexusUtils.getPhoneModel().getBytes();
	}

	private static byte[] getMacAddress() {
		return NexusUtils.getMacAddress(NexusGLActivity.myActivity).getBytes();
	}

	private static byte[] getDeviceID() {
		return NexusUtils.getDeviceID(NexusGLActivity.myActivity).getBytes();
	}

	private static byte[] getAndroidID() {
		return NexusUtils.getAndroidID(NexusGLActivity.myActivity).getBytes();
	}

	private static byte[] getSimSerialNumber() {
		return NexusUtils.getSimSerialNumber(NexusGLActivity.myActivity).getBytes();
	}

	private static byte[] getOsVersion() {
		return NexusUtils.getOsVersion().getBytes();
	}

	/**
	 * Fixed value, not read from the device.
	 */
	public static byte[] getDeviceType() {
		return "AD Default".getBytes();
	}

	private static int getLocaleID() {
		return NexusUtils.getLocaleID();
	}

	/**
	 * Returns 1 only when there is an active network that reports itself connected. Returns -1
	 * when there is no active network or it is not connected, so 0 is never returned.
	 */
	public static int isNetAvailable() {
		ConnectivityManager conn_manager = (ConnectivityManager) NexusGLActivity.myActivity.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo network_info = conn_manager.getActiveNetworkInfo();

		boolean _reachable = network_info != null && network_info.isConnected();

		System.out.println("+-----------------------------------");
		System.out.println("|isNetAvailable()");
		System.out.println("|\t_reachable = " + _reachable);

		if (network_info != null) {
			System.out.println("|\t network_info.getType() = " + network_info.getType());
		}
		System.out.println("+-----------------------------------");

		return _reachable ? 1 : -1;
	}

	private static int netConnect() {
		return isNetAvailable();
	}

	/**
	 * A Handler made with no argument binds to the Looper of the thread that initialises this
	 * class, so posted runnables run on that thread.
	 */
	private static Handler mHandler = new Handler();
	private static Handler mHandler2 = new Handler();

	/**
	 * Posts the change instead of making it directly, so the view is touched on the handler's
	 * thread even when the caller is another thread.
	 */
	public static void showLoadingDialog() {
		mHandler.post(new Runnable() {			
			@Override
			public void run() {
				((ProgressBar) NexusGLActivity.myActivity.findViewById(android.R.attr.label)).setVisibility(View.VISIBLE);
			}
		});
	}

	public static void hideLoadingDialog() {
		mHandler.post(new Runnable() {			
			@Override
			public void run() {
				((ProgressBar) NexusGLActivity.myActivity.findViewById(android.R.attr.label)).setVisibility(View.INVISIBLE);
			}
		});
	}

	private static String getVersion()
	{
		return NexusGLActivity.myActivity.version;
	}

	/**
	 * All four byte arrays are decoded as KSC5601 inside one try. If that charset is unsupported,
	 * the exception is printed and the strings that were not reached stay null. Those nulls are
	 * then passed on to NexusUtils.
	 */
	private static void setLocalPushNotification(int _pushId, byte[] _title, byte[] _sender,
			byte[] _message, byte[] _callbackUrl, int _seconds)
	{
		String title = null, sender = null, message = null, callbackUrl = null;

		try{
			title = new String(_title, "KSC5601");
			sender = new String(_sender, "KSC5601");
			message = new String(_message, "KSC5601");
			callbackUrl = new String(_callbackUrl, "KSC5601");
		}catch(UnsupportedEncodingException e){
			e.printStackTrace();
		}

		// The delay is passed on unchanged as _seconds.
		NexusUtils.setLocalPushNotification(NexusGLActivity.myActivity, _pushId, title, sender,
				message, callbackUrl, _seconds);
	}

	private static void cancelLocalPushNotification(int _pushId)
	{
		NexusUtils.cancelLocalPushNotification(NexusGLActivity.myActivity, _pushId);
	}

	public static void trackPageViewDispatch(String str) {
		NexusGLActivity.AnalyticsTrackPageView(str);
	}

	public static void trackEventDispatch(String _action, String _label) {
		NexusGLActivity.AnalyticsTrackEvent(_action, _label);
	}

	public static byte[] getRentevoLiveID() {
		return NexusGLActivity.myActivity.getRentevoLiveID();
	}

	public static byte[] getRentevoLivePW() {
		return NexusGLActivity.myActivity.getRentevoLivePW();
	}	

	public static int isRentevoLiveLogined() {
		return NexusGLActivity.myActivity.isRentevoLiveLogined();
	}

	public static void reqestRentevoLiveLogin() {
		NexusGLActivity.myActivity.reqestRentevoLiveLogin();
	}

	/**
	 * Posted through mHandler like the loading indicator, so the activity call runs on the
	 * handler's thread.
	 */
	private static void showTitleComponent() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				NexusGLActivity.myActivity.showTitleComponent();				
			}
		});
	}

	private static void hideTitleComponent() {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				NexusGLActivity.myActivity.hideTitleComponent();
			}
		});
	}

	/**
	 * Returns 1 when no quality has been saved yet; saveGLOptionLinear writes the same "glQuality"
	 * key.
	 */
	private static int getGLOptionLinear(){
		return NexusGLActivity.myActivity.getSharedPreferences("glOptions", Context.MODE_PRIVATE).getInt("glQuality", 1);
	}

	public static void saveGLOptionLinear(int _mode)
	{
		SharedPreferences settings = NexusGLActivity.myActivity.getSharedPreferences("glOptions", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("glQuality", _mode);
		// Commits synchronously, so a getGLOptionLinear call after this returns the new mode.
		editor.commit();
	}
	
	
	/**
	 * _itemName is not used. The product ID and index go into static fields of NexusGLActivity
	 * before the purchase is posted, so they are already set when requestPurchaceIAP runs. A
	 * second request made before that runs overwrites them.
	 */
	private static void requestIAP(int _idx,String _pID,byte[] _itemName) {
		System.out.println("+---------------------------------------------------");
		System.out.println("|\trequestIAP  " + _pID + ":" + _idx );
		System.out.println("+---------------------------------------------------");
		
		NexusGLActivity.pID = _pID;
		NexusGLActivity.pIdIndex = _idx;
		
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				NexusGLActivity.myActivity.requestPurchaceIAP();
			}
		});
	}
	
	/**
	 * Parses _query as an intent URI and forces the action to ACTION_VIEW. A malformed URI is
	 * printed and no activity is started.
	 */
	public static void openUrl(String _query) {
		try {
			NexusGLActivity.myActivity.startActivity(Intent.getIntent(_query).setAction(Intent.ACTION_VIEW));
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Unlike the other helpers this is an instance method, so it needs a Natives object. The int
	 * block size is widened to long before multiplying. For example, 4096-byte blocks with 100
	 * available give 4096 × 96 = 393216, because four blocks are held back.
	 */
	public long availableSize(String path)
	{
		StatFs stat = new StatFs(path);
		int blockSize = stat.getBlockSize();
		long result = blockSize*(stat.getAvailableBlocks()-4L);
		
		return result;
	}
	
	/**
	 * Same as hideLoadingDialog, under a capitalised name.
	 */
	public static void HideLoadingDialog() {
		hideLoadingDialog();
	}
}
