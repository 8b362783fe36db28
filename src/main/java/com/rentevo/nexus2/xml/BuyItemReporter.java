/*
 * Runs an authentication or SMS-consent exchange with a profile server on the AsyncTask worker
 * thread. setProfileData must be called before execute: it stores the context, picks the plain or
 * encrypted port, and fills the fields the packets carry. doInBackground checks connectivity,
 * opens a socket, builds a little-endian packet with GVOutputPacket, frames and sends it in flush,
 * reads the length-prefixed reply into GVInputPacket in readPacket, then closes the socket.
 * Failures set errorCode and post a message to the activity through the Handler. onPostExecute
 * saves a successful authentication to shared preferences.
 */
package com.rentevo.nexus2.xml;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.rentevo.ast.global.R;
import com.rentevo.nexus2.Natives;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

/**
 * The first task parameter selects the exchange. The progress and result types are String, but
 * doInBackground always returns null.
 */
public class BuyItemReporter extends AsyncTask<String, String, String> {	
	/**
	 * 인증 및 Sms 동의가 사용하는 커멘드 패킷
	 */
	private static final int AU_CS_APP_AUTH_V8 = 0x0112;	// 0x0112 : 274
	/**
	 * Each reply code is its request code plus one, and readPacket tells replies apart by these
	 * values.
	 */
	private static final int AU_SC_APP_AUTH_V8 = 0x0113;
	private static final int AU_CS_SMS_AGREE = 0x0200;	// 0x0200 : 512
	private static final int AU_SC_SMS_AGREE = 0x0201; 	// 0x0201 : 513	
	public static final int ENCRYPT_SERVER_SKVM_PORT	= 320310;
	/**
	 * server port definition 
	 */
	public static final int SERVER_SKVM_PORT			= 32010;
	public static final int SERVER_AD_KR_PORT			= 32011;
	public static final int SERVER_KTF_AP_PORT			= 32012;	//	KTF
	public static final int SERVER_MIDP_PORT			= 32013;
	public static final int SERVER_SKT_WIPI_PORT		= 32014;	//	skt wipi
	public static final int SERVER_KTF_WIPI_PORT		= 32015;	//	ktf wipi
	public static final int SERVER_LGT_WIPI_PORT		= 32016;	//	lgt wipi		
	public static final int SERVER_GNEX_PORT			= 32017;	//	gnex
	public static final int SERVER_SKT_NET_BATTLE_PORT	= 32018;

	/**
	 * network encryption server port definition
	 */
	public static final int ENCRYPT_SERVER_GVM_PORT				= 32311;	// gvm port
	public static final int ENCRYPT_SERVER_KTF_AP_PORT			= 32312;	// ktf ap server port
	public static final int ENCRYPT_SERVER_MIDP_PORT			= 32313;
	public static final int ENCRYPT_SERVER_SKT_WIPI_PORT		= 32314;	// skt wipi server port
	public static final int ENCRYPT_SERVER_KTF_WIPI_PORT		= 32315;	// ktf wipi server port
	public static final int ENCRYPT_SERVER_LGT_WIPI_PORT		= 32316;	// lgt wipi server port
	public static final int ENCRYPT_SERVER_GNEX_PORT			= 32317;  	// gnex server port
	public static final int ENCRYPT_SERVER_SKT_NET_BATTLE_PORT	= 32318;  	// skt net battle port 
	
	
	/**
	 * Field widths in bytes for writeString(str, len), which pads short values with zeros and cuts
	 * long ones, so the auth packet always has 2 + 64 + 16 + 10 + 20 + 20 + 1 = 133 bytes before
	 * framing.
	 */
	private static final int SIZE_OF_DEVICE_TYPE = 20;
	private static final int SIZE_OF_OS_VERSION = 20;
	private static final int SIZE_OF_PHONE_MODEL = 16;
	private static final int SIZE_OF_PHONE_NUMBER = 64;
	private static final int SIZE_OF_SERVER_ADDR = 16;
	private static final int SIZE_OF_APP_VERSION = 10;

	/**
	 * responce ack
	 */
	private static final int ACK_OK = 1;
	/**
	 * readPacket treats any positive ack as success. showNetError1 has text only for ACK_ERROR and
	 * ACK_DB_ERROR.
	 */
	private static final int ACK_ERROR = -1;
	private static final int ACK_DB_ERROR = -2;
	private static final int ACK_AUTH_FAIL = -3;
	
	/**
	 * network response
	 */	
	private static final int ERROR_NET = -9999;
	/**
	 * Local codes set according to where the failure happened; showNetError1 switches on errorCode
	 * to pick the message.
	 */
	private static final int ERROR_NET_TIMEOUT = -999;
	private static final int ERROR_NET_NOT_AVAILABLE = -99;
	
	/**
	 * Offsets inside a reply body after the two-byte length header is removed: a little-endian
	 * short command at 0, then a single ack byte at 2.
	 */
	private static final int POS_COMMAND = 0;
	private static final int POS_ACK = 2;	
	
	/**
	 * Written on the worker thread and read inside the Runnable that showNetError1 posts, so the
	 * text shown reflects the value when that Runnable runs.
	 */
	int errorCode;
	/**
	 * Set only after the socket opens. Its default of 0 sends onPostExecute into the
	 * authentication branch, where an ack_value still at 0 blocks the save.
	 */
	private int profileState;	//	profile state	
	/**
	 * The host can be overridden through the profile.server system property.
	 */
	private String ServerIP		= System.getProperty("profile.server", "203.0.113.10");
	/**
	 * Set only by setProfileData and stays 0 until then.
	 */
	private int ServerPort;
	
	private String C2dmServerIP		= "203.0.113.11";
	private int C2dmServerPort		= 33444;
	
	
	//	socket Instances
	private Socket socketConnection			= null;
	private DataOutputStream dataOutputStream;
	private DataInputStream dataInputStream;
	private GVOutputPacket outputPacket;
	private GVInputPacket inputPacket;	
	/**
	 * Static, so every instance of the task shares it. flush fills it with the packet bytes and
	 * clears it after writing.
	 */
	private static byte[] buffer;	//	stream buffer
	
	/**
	 * Taken from a signed byte, so ack bytes 128 to 255 read as negative and count as failure.
	 */
	private int ack_value;
	private byte force_kill;	
	/**
	 * Bound to the thread that constructs the task. Runnables posted from the worker thread run
	 * there, which is how the view methods reach the UI.
	 */
	private Handler mHandler = new Handler();	
	private Context mContext;
	private String exceptoinMessage;	//	exception Code

	private String mPhoneNumber, mModel, mVersion, mDeviceType;
	private byte mSmsAgree;
	
	/**
	 * profile state defenition	
	 */
	public static final String TYPE_AUTHENTICATION = "0";	//	user authentication
	public static final String TYPE_SMS_AGREE = "1";
	public static final String TYPE_AUTHENTICATION_BACKGROUND  = "2";
	public static final String TYPE_C2DM_REGISTER_BACKGROUND  = "3";	//	C2DM push regist with background
	
	/**
	 * set profile data context
	 * @param _context
	 */
	public void setProfileData(Context _context) {
		mContext = _context;
		if (ProfileData.isUsingNetworkEncryption()) {
			ServerPort		=  ENCRYPT_SERVER_SKT_WIPI_PORT;
		} else {
			ServerPort		= SERVER_SKT_WIPI_PORT;
		}
	}
	
	/**
	 * set the profile that the authentication and SMS agree packets carry
	 */
	public void setProfileData(Context _context, String _phoneNumber, String _model, String _version, byte _smsAgree) {
		setProfileData(_context);
		mPhoneNumber = _phoneNumber;
		mModel = _model;
		mVersion = _version;
		// The device type comes from native code as bytes and is decoded with the platform default
		// charset.
		mDeviceType = new String(Natives.getDeviceType());
		mSmsAgree = _smsAgree;
	}
	
	/**
	 * 서버에 접속하여 인증 또는 SMS Agree 패킷을 주고받습니다
	 */
	@Override
	protected String doInBackground(String... params) {
		System.out.println("=========================");
		System.out.println("|Start doInBackground() ");
		System.out.println("=========================");
		
		// Posted to the UI thread; onPostExecute hides it again.
		showLoadingDialog();

		// isNetAvailable returns only 1 or -1, so the checks below pass only when a connected
		// network is active.
		int netType = isNetAvailable();
		
		System.out.println("=========================");
		System.out.println("|isNetAvailable ");
		System.out.println("|netType = " + netType);
		System.out.println("=========================");
		
		//	start authentication	
		if (params[0].equals(TYPE_AUTHENTICATION) || params[0].equals(TYPE_AUTHENTICATION_BACKGROUND)) {
			//	Check Network	
			if (netType >= 0) {
				// start Authentication				
				if (openTCPConnection()) {
					// Set before sending so onPostExecute knows which exchange ran, even if the
					// send then fails.
					profileState = 0;
					sendPutProfile();
				}
				closeTCPConnection();
			} else {
				errorCode = ERROR_NET_NOT_AVAILABLE;
				showNetError1();
			}
		} else if (params[0].equals(TYPE_SMS_AGREE)) {
			System.out.println("=========================");
			System.out.println("|SMS Agree ");			
			System.out.println("=========================");
			
			// start Sms Agree
			if (netType >= 0) {
				if (openTCPConnection()) {
					profileState = 1;
					sendPutSmsAgree();
				}
				closeTCPConnection();
			} else {
				errorCode = ERROR_NET_NOT_AVAILABLE;
				showNetError1();			
			}
		}		
		System.out.println("=========================");
		System.out.println("|End doInBackground() ");
		System.out.println("=========================");
		return null;
	}
	
	/**
	 * Execute Sample progress update
	 */
	protected void onProgressUpdate(Integer... progress) {
		
	}
	
	/**
	 * Execute Sample to result
	 */
	@Override
	protected void onPostExecute(String result) {
		System.out.println("[ProfileData][DEBUG] onPostExecute ###################");
		System.out.println("profileState " + profileState);
		System.out.println("ack_value " + ack_value);
		// Runs on the UI thread after doInBackground. hideLoadingDialog still posts through the
		// Handler.
		hideLoadingDialog();		
		
		// Only a positive ack from an auth reply saves anything: the profiled flag and the version
		// that was sent go to private preferences, and ProfileData is marked as sent. The SMS
		// branch stores nothing.
		if (profileState == 0) {
			// finish authentication
			if (ack_value > 0) {
				// commit writes synchronously, on the UI thread here.
				SharedPreferences.Editor editor = mContext.getSharedPreferences(NexusUtils.PREFS_NAME, Context.MODE_PRIVATE).edit();
				editor.putBoolean(NexusUtils.STR_PROFILED, true);
				editor.putString(NexusUtils.STR_VERSION, mVersion);
				editor.commit();
				ProfileData.setProfileSent(true);
			}
		} else if (profileState == 1) {
			// finish to sms agree
		}
	}
	
	/**
	 * Network state check
	 * @return 1, or -1 when there is no connection
	 */
	private int isNetAvailable() {
		// getActiveNetworkInfo can return null when no network is active; that case gives -1, the
		// same as a disconnected network.
		boolean _reachable = false;
		ConnectivityManager conn_manager = (ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network_info = conn_manager.getActiveNetworkInfo();
		if(network_info!=null && network_info.isConnected()) {
			_reachable = true;
		}
		return _reachable ? 1 : -1;
	}

	/**
	 * open a TCP/IP connection with given host.
	 */
	public boolean openTCPConnection()	{
		try	{
			// A non-null socket is reused as it is, and the method returns true without
			// reconnecting.
			if (socketConnection == null) {
				System.out.println("=========================");
				System.out.println("|openTCPConnection ");
				System.out.println("|ServerIP = " + ServerIP);
				System.out.println("|ServerPort = " + ServerPort);
				System.out.println("=========================");
				
				// The lookup and the connect both block, so this belongs on the worker thread.
				InetAddress serverAddr = InetAddress.getByName(ServerIP);
				socketConnection = new Socket(serverAddr, ServerPort);
				// A read blocked for more than 50,000 ms throws. That happens inside readPacket,
				// whose catch reports ERROR_NET rather than ERROR_NET_TIMEOUT.
				socketConnection.setSoTimeout(50000);
				if (socketConnection != null) {
					System.out.println("[ProfileData][DEBUG] openTCPConnection Connected");
					return true;
				}
				return false;
			}
		}
		catch (SocketTimeoutException ste) {
			ste.printStackTrace();
			closeTCPConnection();
			errorCode = ERROR_NET_TIMEOUT;
			showNetError1();
			return false;
		} catch (Exception e) {
			e.printStackTrace();			
			closeTCPConnection();
			errorCode = ERROR_NET;
			showNetError1();
			return false;
		}
		// already connected
		return true;
	}
	
	/**
	 * Writes the command, phone number, model, app version, device type, OS version and consent
	 * byte in that order at fixed widths. Returns true only when readPacket sees an auth reply
	 * with a positive ack.
	 */
	public boolean sendPutProfile() {
		try	{
			outputPacket = new GVOutputPacket();
			outputPacket.initCommand(AU_CS_APP_AUTH_V8);
			outputPacket.writeString(mPhoneNumber, SIZE_OF_PHONE_NUMBER);
			outputPacket.writeString(mModel, SIZE_OF_PHONE_MODEL);
			outputPacket.writeString(mVersion, SIZE_OF_APP_VERSION);
			outputPacket.writeString(mDeviceType, SIZE_OF_DEVICE_TYPE);
			outputPacket.writeString(NexusUtils.getOsVersion(), SIZE_OF_OS_VERSION);
			outputPacket.writeByte(mSmsAgree);
			// Streams are wrapped when first needed and kept until closeTCPConnection nulls them.
			// flush needs the output stream and readPacket the input stream.
			if (dataOutputStream == null) {
				dataOutputStream = new DataOutputStream(socketConnection.getOutputStream());
			}
			buffer = null;
			
			// flush rethrows write failures as RuntimeException, and the catch below turns them
			// into ERROR_NET.
			flush();
			if (dataInputStream == null) {
				dataInputStream = new DataInputStream(socketConnection.getInputStream());
			}
			
			if (readPacket()) {
				return true;
			}
		}
		catch (Exception e)//	ERROR_NET = -9999;
		{
			e.printStackTrace();
			errorCode = ERROR_NET;
			showNetError1();
			return false;
		}

		return false;
	}
	
	/**
	 * The packet is the command, phone number and consent byte, 2 + 64 + 1 = 67 bytes before
	 * framing. Returns true whenever no exception escapes, whatever readPacket reports.
	 */
	public boolean sendPutSmsAgree() {
		try	{
			outputPacket = new GVOutputPacket();
			outputPacket.initCommand(AU_CS_SMS_AGREE);
			outputPacket.writeString(mPhoneNumber, SIZE_OF_PHONE_NUMBER);
			outputPacket.writeByte(mSmsAgree);
			if (dataOutputStream == null) {
				dataOutputStream = new DataOutputStream(socketConnection.getOutputStream());
			}
			buffer = null;
			
			flush();
			if (dataInputStream == null) {
				dataInputStream = new DataInputStream(socketConnection.getInputStream());
			}
			
			readPacket();
			return true;
		}
		catch (Exception e)//	ERROR_NET = -9999;
		{
			e.printStackTrace();
			errorCode = ERROR_NET;
			showNetError1();
			return false;
		}
	}
	
	/**
	 * Prefixes the packet with a two-byte little-endian total length that counts the two header
	 * bytes. Lengths above 65535 lose their high bits.
	 */
	public void flush() {
		try	{
			int length;
			buffer = outputPacket.toByteArray();
			// Empties the builder, so the same packet cannot be flushed twice.
			outputPacket.reset();
			
			// In encrypted mode only the body after the two command bytes is Base64-encoded. The
			// command stays unencoded right after the length header.
			if (ProfileData.isUsingNetworkEncryption()) {
				System.out.println("[Base64] buffer :" + new String(buffer));				
				byte[] bodyData = new byte [buffer.length - 2]; 		
				System.arraycopy(buffer, 2, bodyData, 0, buffer.length - 2);
				String enStr = Base64Nexus2.encode(bodyData);
				System.out.println("[Base64] Encoded :" + enStr);
				
				byte[] enStrBodyData = enStr.getBytes();
				int enBodyLength = enStrBodyData.length;				
				
				// Length counts the two length bytes plus the two command bytes. For example, a
				// body that encodes to 176 characters gives a length of 180, written as 180 then
				// 0.
				length = enBodyLength + 4;		
				byte[] outputData = new byte [length];				
				outputData[0] = (byte)((length >>> 0) & 0xFF);
				outputData[1] = (byte)((length >>> 8) & 0xFF);
				outputData[2] = buffer[0];
				outputData[3] = buffer[1];
				System.arraycopy(enStrBodyData, 0, outputData, 4, enBodyLength);
				
				System.out.println("[Base64] output Data :" + new String(outputData));
				
				dataOutputStream.write(outputData, 0, length);
				dataOutputStream.flush();
				buffer = null;
				
			} else {
				// Plain mode: a 133-byte auth packet gives a length of 135, sent as 0x87 0x00
				// followed by the packet.
				length = buffer.length + 2; 
				byte[] outputData = new byte [length];
				outputData[0] = (byte)((length >>> 0) & 0xFF);
				outputData[1] = (byte)((length >>> 8) & 0xFF);
				System.arraycopy(buffer, 0, outputData, 2, buffer.length);
				
				dataOutputStream.write(outputData, 0, length);
				dataOutputStream.flush();
				buffer = null;			
			}
		}
		catch (Exception e)
		{
			// Wrapped as unchecked; both send methods catch it.
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Reads one reply: a two-byte little-endian length that includes itself, then exactly length
	 * minus 2 body bytes.
	 */
	private boolean readPacket() {
		System.out.println("readPacket:::::::::::::::::::::::::::::::::::::::::::::::::::");
		try	{
			while (dataInputStream == null)	{
				Thread.sleep(200);
			}
			
			byte[] readTemp = new byte[1024];
			int HEADER_LENGTH = 2; 
			
			dataInputStream.readFully(readTemp, 0 , HEADER_LENGTH);			
			// For example, header bytes 0x07 0x00 give a length of 7, so five body bytes follow.
			int length = ((readTemp[0] & 0xff) << 0) | ((readTemp[1] & 0xff) << 8);					
			// A length below 2 makes this size negative. The array creation then throws, and the
			// catch reports ERROR_NET.
			byte[] inputData = new byte[length - HEADER_LENGTH];
			for (int j = 0; j < inputData.length; j++) {
				inputData[j] = 0;
			}
			
			// readFully blocks until every body byte arrives. If the stream ends first it throws
			// EOFException.
			dataInputStream.readFully(inputData, 0 , length - HEADER_LENGTH);
			inputPacket = new GVInputPacket(inputData);
			int command = inputPacket.readShort(POS_COMMAND);
			
			System.out.println("=========================");			
			System.out.println("|readPacket() ");
			System.out.println("|command = " + command);
			System.out.println("|ack_value = " + ack_value);			
			System.out.println("=========================");
			// An auth reply succeeds only with a positive ack; any other ack, or an unknown
			// command, falls through to false. An SMS reply returns true without reading its ack.
			if (command  == AU_SC_APP_AUTH_V8 ) {							
				ack_value = inputPacket.readByte(POS_ACK);
				
				if (ack_value > 0 ) {
					return true;
				}
			} else if (command == AU_SC_SMS_AGREE) {
				System.out.println("=========================");			
				System.out.println("|AU_SC_SMS_AGREE ");
				System.out.println("|ack_value = " + ack_value);
				System.out.println("=========================");
				return true;
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			System.out.println("readPacket() : Exception " + e);
			errorCode = ERROR_NET;
			showNetError1();
			return false;
		}

		return false;
	}
	
	/**
	 * Closes output, input, then the socket, nulling each so openTCPConnection and the stream
	 * setup start fresh. On an error it nulls all three anyway and reports ERROR_NET.
	 */
	public boolean closeTCPConnection()
	{
		try	{
			if (dataOutputStream != null) {
				dataOutputStream.close();
				dataOutputStream = null;
			}

			if (dataInputStream != null) {
				dataInputStream.close();
				dataInputStream = null;
			}

			if (socketConnection != null) {
				socketConnection.close();
				socketConnection = null;				
			}
		} catch(Exception e) {
			e.printStackTrace();			
			dataOutputStream = null;
			dataInputStream = null;
			socketConnection = null;
			errorCode = ERROR_NET;
			showNetError1();
			return false;
		}
		return true;
	}
	
	/**
	 * Little-endian reader over one reply body. The next methods advance curPosition; the read
	 * methods take an absolute offset and leave curPosition unchanged.
	 */
	class GVInputPacket {
		public int curPosition = 0;

		public byte[] data;

		public GVInputPacket(byte[] data) {
			this.data = data;
		}

		public boolean nextBoolean() {
			return data[curPosition++] == 1 ? true : false;
		}

		public byte nextByte() {
			return data[curPosition++];
		}

		/**
		 * For example, the bytes 0x13 0x01 give 0x0113.
		 */
		public short nextShort() {
			short b1, b2;
			b1 = data[curPosition++];
			b2 = data[curPosition++];
			return (short) ((b1 & 0xff) << 0 | (b2 & 0xff) << 8);
		}

		public int nextInt() {
			int b1, b2, b3, b4;
			b1 = data[curPosition++];
			b2 = data[curPosition++];
			b3 = data[curPosition++];
			b4 = data[curPosition++];
			return (b1 & 0xff) << 0 | (b2 & 0xff) << 8 | (b3 & 0xff) << 16 | (b4 & 0xff) << 24;
		}

		/**
		 * Low 32 bits come first. Masking keeps the sign of the first int from filling the high
		 * half.
		 */
		public long nextLong() {
			long v1 = this.nextInt();
			long v2 = this.nextInt();
			return v1 & 0x00000000FFFFFFFFL | (v2 & 0x00000000FFFFFFFFL) << 32;
		}

		/**
		 * Reads a four-byte length, then that many bytes in the default charset. If decoding
		 * fails, the position still advances by len.
		 */
		public String nextString() {
			String s;
			int len = this.nextInt();
			try {
				s = new String(data, curPosition, len);
			} catch (Exception e) {
				s = null;
			}
			curPosition += len;

			return s;
		}
		
		/**
		 * trim also removes the zero padding that writeString(str, len) adds, since NUL is below
		 * the space character.
		 */
		public String nextString(int len) {
			String s;
			try {
				s = new String(data, curPosition, len);
			} catch (Exception e) {
				s = null;
			}
			curPosition += len;

			return s.trim();
		}
		
		public byte[] nextData(int size) {
			byte[] ret = new byte[size];
			System.arraycopy(data, curPosition, ret, 0, size);
			curPosition += size;
			return ret;
		}

		public boolean readBoolean(int pos) {
			return data[pos] == 1 ? true : false;
		}

		public byte readByte(int pos) {
			return data[pos];
		}

		public short readShort(int pos) {
			int s1 = data[pos];
			int s2 = data[pos + 1];
			return (short) (((s1 & 0xff) << 0) | ((s2 & 0xff) << 8));
		}

		public int readInt(int pos) {
			int ch1 = data[pos++];
			int ch2 = data[pos++];
			int ch3 = data[pos++];
			int ch4 = data[pos++];
			return ((ch1 & 0xff) << 0) | ((ch2 & 0xff) << 8) | ((ch3 & 0xff) << 16) | ((ch4 & 0xff) << 24);
		}

		/**
		 * Reads the same four bytes as readInt but big-endian: 00 00 01 13 reads as 275 here.
		 */
		public int readBigInt(int pos) {
			int ch1 = data[pos++];
			int ch2 = data[pos++];
			int ch3 = data[pos++];
			int ch4 = data[pos++];
			return ((ch4 & 0xff) << 0) | ((ch3 & 0xff) << 8) | ((ch2 & 0xff) << 16) | ((ch1 & 0xff) << 24);
		}

		public long readLong(int pos) {
			long v1 = this.readInt(pos);
			long v2 = this.readInt(pos + 4);

			return v1 & 0x00000000FFFFFFFFL | (v2 & 0x00000000FFFFFFFFL) << 32;
		}

		public String readString(int pos, int len) {
			String s;
			try {
				s = new String(data, pos, len);
			} catch (Exception e) {
				s = null;
			}
			return s.trim();
		}

		public void printPacket() {
			for (int i = 0; i < data.length; i++) {
			}
		}
	}

	/**
	 * Little-endian writer that mirrors GVInputPacket. Its first two bytes must be the command
	 * from initCommand, because flush treats them as the command in encrypted mode.
	 */
	class GVOutputPacket {
		private ByteArrayOutputStream baos;

		public GVOutputPacket() {
			baos = new ByteArrayOutputStream();
		}

		public void reset() {
			baos.reset();
		}

		public byte[] toByteArray() {
			return baos.toByteArray();
		}

		/**
		 * Discards anything written before, so it must be called first. For example, 0x0112 is
		 * written as 0x12 then 0x01.
		 */
		public void initCommand(int command) {
			baos.reset();
			baos.write((byte)((command >>> 0) & 0xFF));
			baos.write((byte)((command >>> 8) & 0xFF));
		}

		public void writeBoolean(boolean v) {
			baos.write((byte)(v == true ? 1 : 0));
		}

		public void writeByte(byte v) {
			baos.write(v);
		}

		public void writeShort(short v) {
			baos.write((byte)((v >>> 0) & 0xFF));
			baos.write((byte)((v >>> 8) & 0xFF));
		}

		public void writeInt(int v) {
			baos.write((byte)((v >>> 0) & 0xFF));
			baos.write((byte)((v >>> 8) & 0xFF));
			baos.write((byte)((v >>> 16) & 0xFF));
			baos.write((byte)((v >>> 24) & 0xFF));
		}

		public void writeLong(long v) {
			baos.write((byte)((v >>> 0) & 0xFF));
			baos.write((byte)((v >>> 8) & 0xFF));
			baos.write((byte)((v >>> 16) & 0xFF));
			baos.write((byte)((v >>> 24) & 0xFF));
			baos.write((byte)((v >>> 32) & 0xFF));
			baos.write((byte)((v >>> 40) & 0xFF));
			baos.write((byte)((v >>> 48) & 0xFF));
			baos.write((byte)((v >>> 56) & 0xFF));
		}

		/**
		 * Length-prefixed form that GVInputPacket.nextString reads back: a four-byte length, then
		 * the bytes.
		 */
		public void writeString(String str) {
			byte[] temp = str.getBytes();
			writeInt(temp.length);

			for (int i = 0; i < temp.length; i++) {
				baos.write(temp[i]);
			}
		}
		
		/**
		 * Writes exactly len bytes. For example, "ABC" at width 5 gives 41 42 43 00 00, and any
		 * bytes past len are dropped.
		 */
		public void writeString(String str, int len) {
			byte[] temp = str.getBytes();

			for (int i = 0; i < len; i++) {
				if (i < temp.length)
					baos.write(temp[i]);
				else
					baos.write(0);
			}		
		}
		
		/**
		 * Writes len as the two-byte prefix but then all of str's bytes. The prefix matches the
		 * written count only when len equals the byte length.
		 */
		public void writeString2(String str, int len) {
			byte[] temp = str.getBytes();
			writeShort((short) len);
			for (int i = 0; i < temp.length; i++) {
				baos.write(temp[i]);
			}
		}

		public void writeData(byte[] src) {
			baos.write(src, 0, src.length);
		}
		
		public void writeData(byte[] src, int off, int len) {
			baos.write(src, off, len);
		}

		public void printPacket() {
			byte[] data = baos.toByteArray();
			for (int i = 0; i < data.length; i++) {
			}
		}
	}
	
	/**
	 * The view lookup runs inside a Runnable on the Handler's thread. mContext must be an
	 * Activity, or the cast throws there.
	 */
	public void showLoadingDialog() {		
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				ProgressBar loadingDialog = (ProgressBar)((Activity)mContext).findViewById(android.R.attr.label);
				if (loadingDialog != null) {
					loadingDialog.setVisibility(View.VISIBLE);
				}
			}
		});
	}
	
	public void hideLoadingDialog() {		
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				ProgressBar loadingDialog = (ProgressBar)((Activity)mContext).findViewById(android.R.attr.label);
				if (loadingDialog != null) {
					loadingDialog.setVisibility(View.INVISIBLE);
				}
			}
		});
	}
	
	/**
	 * Shows the confirmation layout and sets its text from errorCode. Codes without a case,
	 * ACK_AUTH_FAIL among them, leave the existing text unchanged.
	 */
	public void showNetError1() {

		mHandler.post(new Runnable() {
			@Override
			public void run() {
				LinearLayout certifiConfirmLayout = (LinearLayout)((Activity)mContext).findViewById(R.id.certifiConfirmLayout);
				if (certifiConfirmLayout != null) {
					certifiConfirmLayout.setVisibility(View.VISIBLE);
				}
				TextView certifiConfirmText = (TextView)((Activity)mContext).findViewById(R.id.certifiConfirmText);
				if (certifiConfirmText != null) {
					switch (errorCode) {
					case ERROR_NET:
						certifiConfirmText.setText("네트워크 에러.\n"
								+ "네트워크 연결 상태 확인 후 다시 실행하여 주세요");
						break;
					case ERROR_NET_TIMEOUT:						
						certifiConfirmText.setText("네트워크 연결에 실패 하였습니다.\n"
								+ "네트워크 연결 상태 확인 후 다시 실행하여 주세요");						
						break;
					case ERROR_NET_NOT_AVAILABLE:
						certifiConfirmText.setText("네트워크 상태가 원활하지 않습니다.\n"
								+ "WIFI 또는 3G 허용 여부 확인바랍니다.\n"								
								+ "네트워크 접속 가능 상태에서 좀더 원활한 게임 진행이 가능합니다.");		
						break;
					case ACK_ERROR:
						certifiConfirmText.setText("인증 에러가 발생하였습니다.\n다음에 다시 시도하세요.");
						break;
					case ACK_DB_ERROR:
						certifiConfirmText.setText("인증 데이터 에러가 발생하였습니다.\n다음에 다시 시도하세요.");
						break;
					}
				}
			}
		});
	}
	
	/**
	 * XOR function
	 * @param s1 string
	 * @return xored string 
	 */
	public static String stringXor(String s1) {
	    // XORs each char with a fixed key, so applying it twice returns the input, since x ^ k ^ k
	    // == x.
	    StringBuilder str = new StringBuilder();
	    char key = 0x81;
	    for(int i=0; i<s1.length(); i++){
	        str.append((char) (s1.charAt(i)^(key)));
	    }    
	    return str.toString();
	}
}
