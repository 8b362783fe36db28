/*
 * Static helpers for an Android app that read device identity values, locale and network state,
 * schedule local notifications through AlarmManager, and build a dialog that ends the process. The
 * identity lookups share one rule: a value that is null or shorter than five characters counts as
 * absent, and each single-source getter replaces it with "0". checkPhonNumber chains these
 * sources, starting from getPhoneNumber, which reads the line number through getOldPhoneNumber and
 * lets a test number held in static state override it. setLocalPushNotification and
 * cancelLocalPushNotification must build matching intents with the same id so that the cancel
 * finds the scheduled alarm.
 */
package com.rentevo.nexus2.xml;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.InetAddress;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.util.Calendar;
import java.util.Locale;


public class NexusUtils {
    /**
     * Process-wide override, set by setTestPhoneNumber and cleared by releaseTestPhoneNumber;
     * while it holds more than five characters, getPhoneNumber returns it instead of the SIM line
     * number.
     */
    private static String testPhoneNumber;
    
    
    // Falls back to the MAC address, then the device id, then the Android id.
    public static String checkPhonNumber(Context _context)
    {
        // getPhoneNumber never returns null here: an absent or short line number comes back as
        // "0", whose length of 1 fails the check below and moves the lookup on to the MAC address.
        String _phoneNumber = getPhoneNumber(_context);

        if (_phoneNumber == null || _phoneNumber.length() < 5)
        {
            WifiManager wm = (WifiManager)_context.getSystemService(Context.WIFI_SERVICE);
            _phoneNumber = wm.getConnectionInfo().getMacAddress();
        }
        if (_phoneNumber == null || _phoneNumber.length() < 5)
        {
            _phoneNumber = ((TelephonyManager)_context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        }
        if (_phoneNumber == null || _phoneNumber.length() < 5)
        {
            _phoneNumber  = Settings.Secure.getString(_context.getContentResolver(), Settings.Secure.ANDROID_ID);            
        }
        
        
        return _phoneNumber;
    }
	
	public static final String PREFS_NAME		= "MyPrefsFile";
	public static final String PREFS_SAVE_NAME	= "gameSave";
	public static final String STR_PROFILED		= "profiled";
	public static final String STR_PHONE_NUMBER	= "phoneNumber";
	public static final String STR_VERSION		= "profilVersion";
	
	
	public static String getSavedPhoneNumber(Context _context)
	{	
	    
	    // Reads nothing stored; it recomputes the identifier through the same fallback chain on
	    // every call.
	    return NexusUtils.checkPhonNumber(_context);
	}	
	
	public static void setTestPhoneNumber(String _number)
	{
	    NexusUtils.testPhoneNumber = _number;
	    System.out.println("testPhoneNumber "+testPhoneNumber);
	}

	public static void releaseTestPhoneNumber()
	{
	    NexusUtils.testPhoneNumber = null;
	}

	public static String getPhoneNumber(Context _context) {
	    
	    String phoneNumber = getOldPhoneNumber(_context);
	    
      System.out.println("getPhoneNumber testPhoneNumber "+testPhoneNumber);
      // The override needs at least six characters, so a test value such as "12345" is ignored and
      // the SIM number is kept.
      if(NexusUtils.testPhoneNumber != null && NexusUtils.testPhoneNumber.length() > 5)
      {
          phoneNumber = NexusUtils.testPhoneNumber;
          System.out.println("getPhoneNumber testPhoneNumber "+testPhoneNumber);
  }	        
		
  return phoneNumber;
	}
	public static String getOldPhoneNumber(Context _context) {
		
		
		TelephonyManager telephonyManager = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
		String str = telephonyManager.getLine1Number();
		
		int nLength = 0;
		// nLength stays 0 for a null number, which skips the rewrite below and sends the number to
		// the "0" default.
		if (str != null) 
			nLength = str.length();
		
		// Rewrites long numbers to the local "01" form using the last nine digits.
		if(nLength >= 10 && !str.substring(0, 2).equals("01")){  
			// Worked example: "+821012345678" has length 13 and does not start with "01", so its
			// last nine characters "012345678" give "01012345678".
			str = "01"+str.substring(nLength-9, nLength);
		}
		
		// Numbers of one to four characters also become "0", so callers can test for "0" alone
		// instead of checking for null.
		if (str == null || nLength < 5) {
			str = "0";
		}
		
		return str;
	}
	
	public static String getPhoneModel()
	{	
		String model = Build.MODEL;
		
		
		// Caps the model name at 20 characters; a 25-character name keeps only its first 20.
		if (model.length() > 20) {
			model = model.substring(0, 20);
		}
		
		return model;
	}
	
	public static String getMacAddress(Context _context)
	{
		WifiManager wm			= (WifiManager) _context.getSystemService(Context.WIFI_SERVICE);
		String macAdd			= wm.getConnectionInfo().getMacAddress();
		if (macAdd == null || macAdd.length() < 5) {
			macAdd = "0";
		}
		
		return macAdd;
	}
	
	public static String getDeviceID(Context _context) 
	{
		TelephonyManager telephonyManager = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
		String imei = telephonyManager.getDeviceId();
		
		if (imei == null || imei.length() < 5) {
			imei = "0";
		}
		
		return imei;
	}
	
	public static String getAndroidID(Context _context)
	{
		String androidID  = Settings.Secure.getString(_context.getContentResolver(), Settings.Secure.ANDROID_ID);
		
		if (androidID == null || androidID.length() < 5) {
			androidID = "0";
		}
		
		return androidID;
	}
	
	public static String getSimSerialNumber(Context _context)
	{
		TelephonyManager telephonyManager = (TelephonyManager) _context.getSystemService(Context.TELEPHONY_SERVICE);
		String simSerial = telephonyManager.getSimSerialNumber();
		
		if (simSerial == null || simSerial.length() < 5) {
			simSerial = "0";
		}
		
		return simSerial;
	}
	
	public static String getOsVersion()
	{
		// Prefixes the numeric API level, so level 28 gives "AD OS_28".
		return "AD OS_"+Build.VERSION.SDK_INT;
	}
	
	public static int getLocaleID()
	{
		int nLangID = 2;
		
		// Locale.equals needs an exact match that includes the country, so a default of plain
		// Korean with no country falls through to the default code 2.
		if(Locale.getDefault().equals(Locale.KOREA))
		{
			
			nLangID = 1;
		}
		else if (Locale.getDefault().equals(Locale.JAPAN))
		{
			nLangID = 3;
		}
		else if (Locale.getDefault().equals(Locale.CHINA))
		{
			nLangID = 4;
		}
		else if (Locale.getDefault().equals(Locale.FRANCE))
		{
			nLangID = 5;
		}
		else
		{
			nLangID = 2;
		}

		
		return nLangID;
	}
	
	public static void openUrl(Context _context, String _query)
	{
		try {
			// Intent.getIntent parses the string as an intent URI; a malformed one is only logged
			// and nothing opens.
			_context.startActivity(Intent.getIntent(_query).setAction(Intent.ACTION_VIEW));
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}
	
	public static String getInetHostAddress(String _hostUrl)
	{
		InetAddress addr	= null;
		
		try {
			addr = InetAddress.getByName(_hostUrl);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		
		// An unresolvable host yields an empty string rather than null.
		return addr != null ? addr.getHostAddress() : "";
	}
	
	public static String getStringFromBytes(byte[] _data)
	{
		int length = _data.length;
		StringBuffer sb = new StringBuffer(length);
		
		// Appends each byte's signed decimal value with no separator, so {1, -2, 30} becomes
		// "1-230".
		for (int i=0; i<length; i++)
			sb.append(_data[i]);
		
		return sb.toString();
	}

  public static void setLocalPushNotification(Context _context, int _id, String _title, String _sender, String _message, String _calback, int _seconds) 
  {
		Intent intent = new Intent("com.rentevo.push.intent.LOCAL");
		// The action and package category are what the broadcast matches on; extras take no part
		// in intent matching, so cancelLocalPushNotification can find this alarm without them.
		intent.addCategory(_context.getPackageName());
		intent.putExtra("title", _title);
		intent.putExtra("sender", _sender);
		intent.putExtra("msg", _message);
		intent.putExtra("callback", _calback);
		
		// With FLAG_UPDATE_CURRENT, scheduling again with the same _id reuses the PendingIntent
		// and replaces its extras, and the new alarm replaces the earlier one.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(_context, _id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		// The alarm fires _seconds from now in wall-clock time, so 3600 sets it one hour ahead;
		// RTC_WAKEUP wakes the device if it is asleep.
		calendar.add(Calendar.SECOND, _seconds);
		
		AlarmManager am = (AlarmManager)_context.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pendingIntent);
  }

  public static void cancelLocalPushNotification(Context _context, int _id)
  {
		Intent intent = new Intent("com.rentevo.push.intent.LOCAL");
		intent.addCategory(_context.getPackageName());
		
		// Rebuilt with the same action, category and request code so it resolves to the
		// PendingIntent that the alarm holds.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(_context, _id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		
		AlarmManager am = (AlarmManager)_context.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pendingIntent);
  }
    
    public static boolean isAndroidPlayer(Context _context)
    {
        TelephonyManager tManager = (TelephonyManager)_context.getSystemService(Context.TELEPHONY_SERVICE);

        boolean bPhoneCheck = false;
        
        int sim     = tManager.getSimState();
        int phone   = tManager.getPhoneType();
        
        // True when the device has no phone radio, or its SIM is absent or in an unknown state, as
        // on a Wi-Fi-only tablet.
        if((phone == TelephonyManager.PHONE_TYPE_NONE)
        || (sim == TelephonyManager.SIM_STATE_ABSENT)
        || (sim == TelephonyManager.SIM_STATE_UNKNOWN))
        {
        	bPhoneCheck = true;
        }
        
        return bPhoneCheck;
    }
    
    public static AlertDialog getNonCancelalbeAlertDialog(final Context _context, String _title, String _message){
        AlertDialog.Builder alert = new AlertDialog.Builder(_context);
        
        // With cancelable turned off, Back and outside touches do not close the dialog, so the OK
        // button, which ends the app, is the only way out.
        alert.setCancelable(false);
        
        alert.setTitle(_title);
        alert.setMessage(_message);
        alert.setIcon(android.R.drawable.ic_dialog_alert);
        alert.setNeutralButton("OK", new DialogInterface.OnClickListener(){
			public void onClick(DialogInterface dialog, int which) {
				System.out.println("|\tsetNeutralButton.  OK");
				
				android.os.Process.killProcess(android.os.Process.myPid());
				
			}
        });

        AlertDialog _ad = alert.create();
        // The cast requires an Activity context; any other Context throws ClassCastException here.
        _ad.setOwnerActivity((Activity) _context);
        // Any dismissal also kills the process, which covers closes that do not go through the
        // button.
        _ad.setOnDismissListener( new DialogInterface.OnDismissListener(){            
            public void onDismiss(DialogInterface dialog){
            	System.out.println("|\tsetOnDismissListener.  OK");
				
				android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
        
        return _ad;
    }

    public static int isNetAvailable(Context _context)
    {
        boolean _reachable = false;
        
        ConnectivityManager conn_manager   = (ConnectivityManager) _context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network_info            = conn_manager.getActiveNetworkInfo();
        
        if( network_info != null && network_info.isConnected() )
        {
            _reachable = true;
        }

        // Returns 1 when an active network is connected and -1 otherwise, including when there is
        // no active network at all.
        return _reachable ? 1 : -1;
    }
}
