/*
 * Hosts the game as a full-screen activity that loads the native library, hands it a data path and
 * a carrier number through initJni, and then passes lifecycle, key, sound, network and purchase
 * events between Android and the native methods declared at the end. The Sound and NetWork objects
 * are created in onCreate and used by the forwarding methods such as sndPlay, netSend and netBuy.
 * select_lang sets language_kind during onCreate, and that value picks the ad region, whether a
 * Flurry session starts and the language of the quit dialog. Purchases run through an SKAPI
 * activity, and its result comes back in onActivityResult under request code 1.
 */
package com.rentevo.ast.global;

import android.app.AlertDialog;
import android.app.KeyguardManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.rentevo.nexus2.NexusGLActivity;
import com.rentevo.nexus2.xml.NewsViewTask;
import com.rentevo.nexus2.xml.NexusUtils;
import com.rentevo.nexus2.xml.NexusXmlChecker;
import com.rentevo.nexus2.xml.ProfileData;
import com.rentevo.nexus2.xml.ProfileSender;

import java.io.File;
import java.io.InputStream;
import java.util.Locale;

public class SkeletonLauncher extends NexusGLActivity {

	UnlockReceiver unlockReceiver;
	/**
	 * Screen size in pixels, read once from the default display in onCreate.
	 */
	int nWidth, nHeight;
	FrameLayout lMain;
	MainView m_view;
	NetWork m_net;
	BroadcastReceiver m_recv;
	Sound m_snd;
	boolean bGxg;
	private Handler mHandler;
	int connect_type = 0;
	int lang_kind = 0;
	boolean scree_lock_chk = false;
	/**
	 * Build-time constants; getTelecomNum reads the carrier flags.
	 */
	public static final boolean CHK_ARM = false;
	public static final boolean EMUL = false;
	public static final boolean DEBUG = false;
	public static final boolean T_LG = false;
	public static final boolean T_SK = false;
	public static final boolean T_KT = false;
	public static final boolean T_AND = true;
	public static final boolean T_SK_GXG = false;
	public static final int GAME_TYPE = 0;
	/**
	 * Static, so later instances in the same process see it; 0 for a Korean system language and 1
	 * otherwise, as set by select_lang.
	 */
	public static int language_kind=0;
	public static String model="";
	public static ProgressDialog dialog;
	
	NexusXmlChecker updateChecker;
	/**
	 * Base address for the ad and update checks; the ad.server system property can override it.
	 */
	static final String AD_SERVER = System.getProperty("ad.server", "http://www.publisher.example");

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.main);
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(metrics);
		nWidth = metrics.widthPixels;
		nHeight = metrics.heightPixels;
		m_snd = new Sound(this);
		m_net = new NetWork(this);
		// The library must be loaded before initJni or any other native method below is called.
		System.loadLibrary("aist-jni");

		m_view = (MainView)findViewById(R.id.SV);
		m_view.setInfo(this);
		File path;
		int telcom_num = getTelecomNum();
		// getDir opens or creates a private directory; its parent plus a trailing separator is
		// passed to native code as bytes, as the base path.
		path = this.getDir("", MODE_PRIVATE);
		StringBuilder builder = new StringBuilder();
		builder.append(path.getParent());
		builder.append(File.separator);
		initJni(builder.toString().getBytes(), telcom_num, 0);
		// Blocks the UI thread for 100 ms.
		delay(100);
		overridePendingTransition(0,0);  // system animation off
		// Must run before the ad check below and before onStart, because both read language_kind.
		select_lang();
		System.out.println("language_kind 111111111111:::::::::::::::::::::::::::::"+language_kind);
		
		 // Get version Information.
    	try {
    		version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
    		if (txtVersion != null)
    			txtVersion.setText(version);
    	} catch (PackageManager.NameNotFoundException e) {
    		version = "1.0.0";   // error
    	}   	
    	
    	// To check update, check for Ad.
    	updateChecker = new NexusXmlChecker(SkeletonLauncher.this);
    	
			// A NexusUtils locale id of 1 or a Korean system language sends the kr queries; every
			// other case sends the en queries.
			if(NexusUtils.getLocaleID() == 1 || language_kind == 0 ){ // korean	
				updateChecker.execute(new String[] {
						AD_SERVER + "/preload/ad.php?area=kr&pc=GLOBAL",
						AD_SERVER + "/preload/ad_time.php?area=kr" });
			}
			else{
				// To update Ad, enter the location by parameter.
				updateChecker.execute(new String[] {
						AD_SERVER + "/preload/ad.php?area=en",
						AD_SERVER + "/preload/ad_time.php?area=en" });
			}
		
		//This is code for sending user profile.
    	sendCertificationData();
    	// This is code for preregestering for C2DM
    	initializeC2dm();
	}

	@Override
	protected void onStart() {
		super.onStart();
		System.out.println("+-----------------------------");
		System.out.println("| onStart()");
		System.out.println("+-----------------------------");
		// A Flurry session starts only when language_kind is 0, while onStop ends one on every
		// stop.
		if (language_kind==0){ // korean	
			System.out.println("language_kind::::::::::::::::::::::::::"+language_kind);
			FlurryAgent.onStartSession(this, ProfileData.getFlurryApiKey()); 
		}
	}
	
	@Override
    protected void onStop() {
    	super.onStop();
 		System.out.println("+-----------------------------");
		System.out.println("| onStop()");
		System.out.println("+-----------------------------");
		FlurryAgent.setLogEnabled(false);
		FlurryAgent.onEndSession(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Releases the checker and drops the reference, so the destroyed activity holds none.
		if (updateChecker != null) {
			updateChecker.releaseAll();
			updateChecker = null;
		}
		
		System.out.println("onDestroy::::::::::::::::::::::::::::::::::::");	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean ret = true;
	    AudioManager am = (AudioManager)getSystemService(Context.AUDIO_SERVICE);

	    // Volume keys are consumed here and applied to the music stream, with the volume panel
	    // shown.
	    switch (keyCode) {
	        case KeyEvent.KEYCODE_VOLUME_UP:
	            am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,AudioManager.FLAG_SHOW_UI);
	            break;

	        case KeyEvent.KEYCODE_VOLUME_DOWN:
	            am.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,AudioManager.FLAG_SHOW_UI);
	            break;

	        default:
	            // Every other key goes to the default handling, whose result decides whether the
	            // event is consumed.
	            ret = super.onKeyDown(keyCode, event);
	            break;
	    }

	    return ret;
	}
	
	/**
	 * Runs only while ProfileData reports the profile unsent, and then sends it only if the
	 * preferences show it was never sent or was sent for an older version.
	 */
	public void sendCertificationData() {
		if(ProfileData.isProfileSent()== false){
		//send profil data if a new version of the software is install on the mobile
				SharedPreferences settings = getSharedPreferences("MyPrefsFile", MODE_PRIVATE);
				String _profiledVersion=settings.getString("profilVersion", "0.0.0");
				boolean _profiled = settings.getBoolean("profiled", false);
				// The profile is sent if it was never sent or if this version is later. Parts are
				// compared as numbers, the longer digit run first, so "1.10.0" beats "1.9.0".
				String[] _parts = version.split("\\."), _profiledParts = _profiledVersion.split("\\.");
				// Starts from the difference in part count, and each differing part overwrites it;
				// the scan runs right to left, so the leftmost difference wins. With "1.10.0"
				// against the saved "1.9.0", the counts match, so the value is 0. Index 2 matches,
				// index 1 has lengths 2 and 1 and gives 1, and index 0 matches, so the result is 1
				// and the profile is sent. "1.2" against "1.2.0" gives 2 - 3 = -1 with no
				// differing part, so it is not later.
				int _later = _parts.length - _profiledParts.length;
				for (int i = Math.min(_parts.length, _profiledParts.length) - 1; i >= 0; i--)
					if (!_parts[i].equals(_profiledParts[i]))
						_later = _parts[i].length() != _profiledParts[i].length() ? _parts[i].length() - _profiledParts[i].length() : _parts[i].compareTo(_profiledParts[i]);
				if(!_profiled||_later>0){
					System.out.println("+--------------------------");
					System.out.println("| SkeletonLauncher ");
					System.out.println("| SendCertificationData in Background ");
					System.out.println("+--------------------------");
				
				ProfileSender sendProfile = new ProfileSender();
				sendProfile.setProfileData(this,NexusUtils.getSavedPhoneNumber(this), Build.MODEL, version, (byte)1);
				sendProfile.execute("2");
				
				}
		}
	}
	
	public void display_new() {
		NewsViewTask.showNewsView();	
	}	

	public void hide_new() {
		NewsViewTask.hideNewsView();	
		
	}
	
	public void ShowToast(Context context, String sString) 
	{
		Toast.makeText(context, sString, Toast.LENGTH_LONG).show();
	}

	/**
	 * Later flags override earlier ones. With EMUL false and only T_AND true, num ends at 0; EMUL
	 * true would force 1 whatever the carrier flags say.
	 */
	public int getTelecomNum(){
		int num = 0;
		if (EMUL) {
			num = 1;
		} else {
			if (T_LG)
				num = 3;
			
			if (T_SK)
				num = 2;
			
			if (T_KT)
				num = 1;
			if (T_SK_GXG)
				num = 0;
			if (T_AND)
				num = 0;     
		}
		
		return num;
	}

	/**
	 * The unlock receiver is unregistered here in case no unlock arrived after a locked resume.
	 * Nulling the field keeps onPause and the receiver from unregistering it twice, which would
	 * throw IllegalArgumentException.
	 */
	protected void onPause() {
		super.onPause();
		System.out.println("onPause::::::::::::::::::::::::");
		hide_new();
		m_snd.pause();
		if (unlockReceiver != null) {
			unregisterReceiver(unlockReceiver);
			unlockReceiver = null;
		}
		if (m_view.getThread() != null)
			m_view.getThread().pause();
	}

	public void onResume() {
		super.onResume();
		KeyguardManager keyguardManager = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
		if (keyguardManager.inKeyguardRestrictedInputMode()) {
			// screen is locked: resume sound only once the user unlocks it
			System.out.println("screen lock!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			
			// The receiver is kept in the field so that either onPause or the receiver itself can
			// unregister it.
			IntentFilter unlockReceiverfilter = new IntentFilter();
			unlockReceiverfilter.addAction(Intent.ACTION_USER_PRESENT);
			unlockReceiver = new UnlockReceiver();
			registerReceiver(unlockReceiver, unlockReceiverfilter);
			
			if (m_view.getThread() != null)
				m_view.getThread().restart();
			resumeC();
		}
		else
		{
		System.out.println("onResume()");
		if (m_view.getThread() != null)
			m_view.getThread().restart();
		resumeC();
		m_snd.resume();
		}
	}
	
	/**
	 * Resumes sound on the first unlock after a locked onResume, then unregisters itself so that
	 * later unlocks do nothing.
	 */
	private class UnlockReceiver extends BroadcastReceiver {
	    	
	    @Override
	    public void onReceive(Context context, Intent intent) {

	    	if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
	    		System.out.println("onReceive ::::::::::::::::::::::::::::::");
	    		m_snd.resume();
	    		if (unlockReceiver != null) {
	    			unregisterReceiver(unlockReceiver);
	    			unlockReceiver = null;
	    		}
	    		}
	    }
	};
	
	/**
	 * The default back action is never called, so the activity ends only through the dialog. The
	 * dialog can't be cancelled, so only its buttons close it. The positive button clears all
	 * sound, disconnects the network and ends the process with System.exit(0), and the negative
	 * button just closes the dialog. language_kind picks the text language.
	 */
	public void onBackPressed(){
		System.out.println("onBackPressed :::::::::::::::::::");
		byte temp_select = 0;
		delay(50);	
		System.out.println("temp_select :::::::::::::::::::"+temp_select);
		if (language_kind==0){ // korean	
			AlertDialog.Builder dlg = new AlertDialog.Builder(this);
			dlg.setMessage("애플리케이션을\n종료 하시겠습니까?").setCancelable(false)
			.setPositiveButton("예", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					SkeletonLauncher.this.m_snd.sndClearAll();
					SkeletonLauncher.this.m_net.Net_DisConnect(0);
					System.exit(0);
				}
			}).setNegativeButton("아니오", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			AlertDialog alert = dlg.create();
			alert.setTitle("게임종료");
			alert.show();
		}
		else{
			AlertDialog.Builder dlg = new AlertDialog.Builder(this);
			dlg.setMessage("Do you want to quit this game?").setCancelable(false)
			.setPositiveButton("YES", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					SkeletonLauncher.this.m_snd.sndClearAll();
					SkeletonLauncher.this.m_net.Net_DisConnect(0);
					System.exit(0);
				}
			}).setNegativeButton("NO", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			AlertDialog alert = dlg.create();
			alert.setTitle("EXIT");
			alert.show();
		}
	}

	/**
	 * Opens the asset named by the bytes, decoded with the platform default charset, and sizes the
	 * buffer from available(). It returns null when the asset can't be opened.
	 */
	public byte[] getRes(byte[] fname) 
	{
		byte[] data = null;
		AssetManager am = getAssets();
		try
		{
			InputStream is = am.open(new String(fname));
			data = new byte[is.available()];
			is.read(data, 0, data.length);
			is.close();
		}
		catch(Exception e){}
		return data;
	}

	/**
	 * Thin wrappers that route sound and vibration calls to Sound; type 0 is an effect and any
	 * other type is music.
	 */
	void sndPlay(int snd, int type) 
	{
		m_snd.StartSound(snd, type);
	}
	void sndStop(int type) 
	{
		m_snd.StopSound(type);
	}
	void vibStart(int val) 
	{
		m_snd.StartVib(val);
	}

	/**
	 * Free bytes on the data partition, computed as block size times available blocks and clamped
	 * so the int cast can't wrap. For example, 4096 × 1,000,000 = 4,096,000,000 exceeds
	 * 2,147,483,647, so that maximum is returned.
	 */
	public int chkImemory() 
	{
		long bpos;
		long mem;

		File stat = Environment.getDataDirectory();
		StatFs st = new StatFs(stat.getPath());
		bpos = st.getBlockSize();
		mem = st.getAvailableBlocks();
		bpos *= mem; 
		if(bpos > Integer.MAX_VALUE)
			bpos = Integer.MAX_VALUE;
		
		return (int)bpos;
	}
/**
 * Opens the app's store page through whichever activity handles ACTION_VIEW for that address.
 */
public void review_popup() {
		
		
		String url = "http://market.android.com/details?id=com.rentevo.ast.global";

		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(i);
	}
	
	/**
	 * Stores the connection type before connecting.
	 */
	public void netConn(int type){
		this.connect_type=type;
		m_net.Net_Connect(type);
	}
	public void netClose(){
		m_net.Net_DisConnect(0);
	}
	public void netSend(byte[] buf, int len){
		m_net.Net_SendData(buf, len);
	}
	
	/**
	 * len is not used; the whole buffer goes to rece_ip.
	 */
	public void ipnetSend(byte[] buf, int len){
		m_net.rece_ip(buf);
	}
	
public byte[] send_data;
static final int[] Price = {1000, 2000, 3000, 4000, 10000, 20000, 50000, 100000, 49500};
final int PK_CASH_GOLD_C2S	= 14006;
final int PK_K_BUY_C2S		= 14002;
final int PK_K_BUY_S2C		= 14003;
final int PK_CHARGE_ITEM_C2S = 14010;
final int PK_CHARGE_ITEM_S2C = 14011;
final int PK_LAST_MAP_INFO      	= 5001;

static final String[] PID = {
    //store id
	"idadf_800k_1",
    "idadf_skillpoints_1",
    "idadf_forgingsts_1",
    "idadf_4000k_1",
    "idadf_11500k_1",
    "idadf_26000k_1",  
    "idadf_70000k_1",
    "idadf_150000k_1",
    "0900392470",
    "0900392471"

};
	
	public static boolean in_app_chk		= false;
	
	/**
	 * Copies the first len bytes into send_data, which onActivityResult sends on success. It then
	 * starts SKAPI with the full buffer and type under request code 1, the code onActivityResult
	 * checks. A len larger than buf throws ArrayIndexOutOfBoundsException.
	 */
	public void netBuy(byte[] buf, int idx, int len, int type){
			System.out.println("len :::::::::::::::::"+len);
			send_data=new byte[len];
			for(int i=0; i<len; i++)
			{
				send_data[i]=buf[i];
			}
			in_app_chk=false;
			System.out.println("len :::::::::::::::::"+len);
			Intent intent=new Intent(this, SKAPI.class);
			intent.putExtra("buf", buf);
			intent.putExtra("rtype", type);
			startActivityForResult(intent,1);

	}
	/**
	 * Also stores the model in the static model field.
	 */
	public byte[] getModel(){
		model=Build.MODEL;
		System.out.println("model::::::::::::::::::::"+model);
		return model.getBytes();
	}
	/**
	 * Falls back to the secure android_id when the line number is missing or shorter than 10
	 * characters. A number starting with '+' loses its first three characters and gains a leading
	 * 0 if it lacks one, so "+441234567890" becomes "1234567890" and then "01234567890".
	 */
	public byte[] getNumber(){
		TelephonyManager tMgr =(TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
		String p=tMgr.getLine1Number();
		if (p == null  ||  p.length() < 10) {
	        p = Settings.Secure.getString(getContentResolver(), "android_id");
		}
		if (p.charAt(0) == '+') {
			p = p.substring(3);  // drop the "+" and two-digit country code
			if (p.charAt(0) != '0') {
				p = '0' + p;
			}
		}
		System.out.println("p="+p);
		return p.getBytes();
	}
	public void onActivityResult(int requestCode, int resultCode, Intent intent){
		super.onActivityResult(requestCode, resultCode, intent);
		delay(10);
		if(requestCode==1){
			System.out.println("resultCode::::::::::::::::::::::::"+resultCode);
			// On OK the copy saved in netBuy is sent, not the returned extra. The other two codes
			// are reported to native code through netState.
			switch (resultCode){
			case RESULT_OK:
				if(intent!=null)
				{ 
					intent.getByteArrayExtra("buf");
					m_net.Net_SendData(send_data, send_data.length);
				}
				break;
			case RESULT_CANCELED:
				netState(NetWork.NET_RECV, NetWork.NET_ERR);
				break;
			case RESULT_FIRST_USER:
				// Reading is switched off before native code is told the connection stopped.
				m_net.bReadAble = false;
				netState(NetWork.NET_STOP, 0);	
				break;
			default:
				break;
			}
		}
	}
	/**
	 * Only the language code is checked, so any "ko" locale maps to 0 whatever its country. The
	 * value is both returned and stored in the static language_kind.
	 */
	public int select_lang(){
		Locale systemLocale= this.getResources().getConfiguration().locale;
		int breturn = 0;
		String str_lang=systemLocale.getLanguage();
		if(str_lang.equals("ko"))
		{
			breturn = 0; // korean
			language_kind=0;
		}
		
		else
		{
			breturn = 1; // other
			language_kind=1;
		}
		return breturn;
	}

	/**
	 * Stores kind in lang_kind only; the native select_language is not called here.
	 */
	public void selected_lang(int kind){
		lang_kind = kind;
	}

	public void test_function(){
	}
	
	/**
	 * Sleeps the calling thread, which is the UI thread for every call in this class; an
	 * interruption is ignored.
	 */
	public void delay(int tm){
		try{Thread.sleep(tm);} catch(Exception e){}
	}
		
	/**
	 * Implemented in the aist-jni library loaded in onCreate; calling any of these before that
	 * load throws UnsatisfiedLinkError.
	 */
	public native void initJni(byte[] path, int telecom, int demo);
	public native int runC(short[] key);
	public native void netRecv(byte[] data);
	public native void startC(int w, int h);
	public native void netTmpSet(int id);
	public native void netState(int idx, int sta);
	public native void resumeC();
	public native void eventC(int idx, int val, int x);
	public native byte resultlanguage();
	public native void select_language(int kind);
}
