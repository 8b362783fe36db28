/*
 * Runs request and reply exchanges with a server for SkeletonLauncher, either over a plain socket
 * (Net_Connect) or through a bound IBillSocket service (Connect). Once connected, a poll thread
 * wakes every 50 ms. Net_SendData writes a request and sets bReadAble, and the next poll reads
 * once, passes the bytes to netRecv and clears the flag. Progress and errors reach the activity
 * through netState. Net_DisConnect closes the streams, stops the poll thread and reports NET_ERR
 * failures; static helpers pack and unpack big-endian shorts and ints.
 */
package com.rentevo.ast.global;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.lguplus.common.bill.IBillSocket;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Arrays;

public class NetWork implements Runnable {
	static final int BUF_SIZE = 1400;
	final private String SERVER_IP = "203.0.113.10";
	final private String SD_IP = System.getProperty("sd.server", "203.0.113.20");
	final private int C_SERVER_PORT = 9020;
	final private String C_SERVER_IP = System.getProperty("c.server", "cash.example");
	public static int CASH_SERVER_PORT = 9010;
	public static int LG_CASH_SERVER_PORT = 9015;

	final private int SK_SERVER_PORT = 9000;
	final private int KT_SERVER_PORT = 9000;
	final private int LG_SERVER_PORT = 9005;
	final private int AND_SERVER_PORT = 9000;

	final private int SK_SD_PORT = 9070;
	final private int KT_SD_PORT = 9070;
	final private int LG_SD_PORT = 9075;

	/**
	 * Static, so every instance shares it; it is set by rece_ip and read by both connect paths.
	 */
	public static String REC_SERVER = "";
	public static final int NET_CONN = 1;
	public static final int NET_SEND = 2;
	public static final int NET_RECV = 3;
	public static final int NET_CLOSE = 4;
	public static final int NET_STOP = 5;
	public static final int NET_ERR = 100;

	Socket socket;

	public int LG_TYPE = 0;

	DataInputStream ins;
	DataOutputStream outs;

	Thread thread; // 서버 접속 쓰레드
	SkeletonLauncher m_act; // 메인 액티비티
	boolean bReadAble; // 수신 가능한가
	boolean bRun; // 쓰레드 실행
	int nState; // 현재 통신에 대한 상태값
	int nType; // 현재 접속 종류
	private boolean bConnect; // 소켓 접속 상태를 나타내는 변수

	byte[] buf = new byte[BUF_SIZE]; // 수신버퍼

	public NetWork(SkeletonLauncher act) {
		m_act = act;
	}

	public void delay(int ms) {
		try {
			Thread.sleep(ms);
		} catch (Exception e) {
		}
	}

	public boolean isConn() {
		return bConnect;
	}

	public void rece_ip(byte[] Temp) {
		// trim drops leading and trailing characters up to space, which includes zero bytes.
		REC_SERVER = new String(Temp).trim();
	}

	public void Net_Connect(int TYPE) // 서버 접속
	{
		int server_port = 0;
		String SERVER_IP = "";
		bConnect = false;
		nState = 0;
		nType = TYPE;
		LG_TYPE = TYPE;
		System.out.println("TYPE 2222222222222222:::::::::::::::" + TYPE);
		// Type 2 goes to the SD server and type 30 to the C server. Types 10 and up use the cash
		// port, the rest the base port; both of these use REC_SERVER, so rece_ip must have run
		// first.
		if (nType == 2) {
			server_port = SK_SD_PORT;
			SERVER_IP = SD_IP;
		} else {
			if (TYPE == 30) {
				server_port = C_SERVER_PORT;
				SERVER_IP = C_SERVER_IP;
			} else {
				if (TYPE >= 10) {
					server_port = CASH_SERVER_PORT;
				} else {
					server_port = SK_SERVER_PORT;
				}
				SERVER_IP = REC_SERVER;
			}

		}
		try {
			InetAddress serverAddr = InetAddress.getByName(SERVER_IP);

			System.out.println("serverAddr::::::::::::::"
					+ serverAddr.getHostAddress());
			System.out.println("port::::::::::::::::::::" + server_port);

			// A failed lookup or connect lands in the catch, where Net_DisConnect reports NET_ERR
			// with nState still 0.
			socket = new Socket(serverAddr, server_port);

			delay(100);

			ins = new DataInputStream(socket.getInputStream());
			outs = new DataOutputStream(socket.getOutputStream());

			nState = NET_CONN;
			bConnect = true;
			m_act.netState(nState, 0);

		} catch (Exception e) {
			Net_DisConnect(NET_ERR);
		}

		// nState is positive only after a successful connect, so the poll thread starts only then.
		if (nState > 0) {
			System.out
					.println("thread creat::::::::::::::::::::::::::::::::::::::::::::");
			bRun = true;
			thread = new Thread(this);
			thread.start();
		}
	}

	public boolean is3G(boolean bAlert) {
		boolean bRet = true;
		boolean a3g;
		boolean aWifi;
		ConnectivityManager manager = (ConnectivityManager) m_act
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo mobile = manager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		android.net.NetworkInfo wifi = manager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// A null NetworkInfo counts as not connected.
		a3g = mobile != null && mobile.isConnected();
		aWifi = wifi != null && wifi.isConnected();
		// 3G로만 연결된 경우가 아니면 접속을 끊는다
		if (!a3g || aWifi)
		{
			// Disconnects even when bAlert is false; the result is true only when mobile is
			// connected and Wi-Fi is not.
			Net_DisConnect(NET_ERR);
			if (bAlert) {
				subThread sub = new subThread();
				sub.start();
			}
			bRet = false;
		}

		return bRet;
	}

	class subThread extends Thread {
		public void run() {
			// A Handler needs a Looper on this thread. loop() keeps the thread alive until the
			// alert is dismissed.
			Looper.prepare();
			Handler handler = new Handler();
			// Posted through this thread's Handler, so the dialog is built and shown on the
			// looping thread.
			handler.postDelayed(new Runnable() {
				public void run() {

					AlertDialog.Builder dlg = new AlertDialog.Builder(m_act);
					dlg.setMessage(
							"네트워크는 Wi-Fi를 꺼 주신 후\n3G망에서 접속이 가능합니다.")
							.setCancelable(false)
							.setPositiveButton("네트워크변경",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											m_act.startActivity(new Intent(
													android.provider.Settings.ACTION_SETTINGS));
										}
									})
							.setNegativeButton("취소",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											dialog.cancel();
										}
									});
					AlertDialog alert = dlg.create();
					alert.setTitle("알림");
					alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dialog) {
							// Ends loop() and with it the thread, whichever way the alert is
							// dismissed.
							Looper.myLooper().quit();
						}
					});
					alert.show();
				}
			}, 50);
			Looper.loop();
		}
	};

	public void Net_DisConnect(int type) {
		System.out.println("Net_DisConnect :::::::::::::::::::::::::::\n");

		// Clearing bReadAble first keeps the poll thread from starting another read.
		bReadAble = false;
		bConnect = false;

		try {
			if (ins != null) {
				ins.close();
				ins = null;
			}
			if (outs != null) {
				outs.close();
				outs = null;
			}
			if (socket != null) {
				socket.close();
				socket = null;
			}
		} catch (Exception e) {
		}
		{
			System.out.println("socketClose" + type + "," + bRun);
			// Clearing bRun makes run leave its loop; join waits at most 50 ms, after which thread
			// is dropped whether or not it has ended.
			if (bRun)
			{
				bRun = false;
				while (thread != null) {
					try {
						System.out.println("bRun 11111111111111111111111::::::"
								+ bRun);
						thread.join(50);
						thread = null;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			}
		}

		// Only errors are reported, carrying the state the failure happened in, e.g. NET_RECV for
		// a failed read, before nState is reset to 0.
		if (type == NET_ERR) {
			System.out
					.println("Net_DisConnect err::::::::::::::::::::::::::::::::");
			m_act.netState(nState, type);
		}

		nState = 0;
	}

	public void Net_SendData(byte[] buf, int LEN) {
		nState = NET_SEND;
		try {
			System.out
					.println("Net_SendData::::::::::::::::::::::::::::::::::::::");
			outs.write(buf, 0, LEN);
			outs.flush();
			// 수신 가능한 상태로 변경한다
			bReadAble = true;
			// The activity sees NET_SEND once the bytes are flushed; nState then stays at NET_RECV
			// until the reply arrives.
			m_act.netState(nState, 0);
			nState = NET_RECV;
		} catch (Exception e) {
			System.out
					.println("Net_SendData err::::::::::::::::::::::::::::::::");
			Net_DisConnect(NET_ERR);
		}
	}

	public void run() {
		// Reads happen only on this thread and only after a send; between sends it just sleeps.
		while (bRun) {
			if (bReadAble) {
				Net_RecvData();
			}
			try {
				Thread.sleep(50);
			} catch (Exception e) {
				System.out.println("run err::::::::::::::::::::::::::::::::");
			}
		}
	}

	public void Net_RecvData() {
		nState = NET_RECV;
		try {
			// netRecv gets only the bytes this read brought. End of stream is a disconnect.
			int len = ins.read(buf, 0, BUF_SIZE);
			if (len < 0)
				throw new EOFException();
			m_act.netRecv(Arrays.copyOf(buf, len));
			// One read per send: the flag stays off until Net_SendData sets it again.
			bReadAble = false;
			m_act.netState(nState, 0);
		} catch (Exception e) {
			System.out
					.println("recv_err::::::::::::::::::::::::::::;;;;");
			Net_DisConnect(NET_ERR);
		}
	}

	public static short readShort_p(byte[] buf, int point) {

		// Masks undo byte sign extension, e.g. bytes 0x12 0x34 give 0x1234, and 0xFF 0xFE give
		// (short)0xFFFE, which is -2.
		return (short) ((buf[point] & 0xff) << 8 & 0xff00 | buf[point + 1] & 0xff);

	}

	public static int short_ByteP(int Val,

	byte[] SrcData, int Pointer) {

		// Writes the high byte first and returns the next free index so writes can chain, e.g.
		// 0x1234 at index 4 fills 4 and 5 and returns 6.
		SrcData[Pointer + 0] = (byte) ((Val >> 8) & 0xFF);

		SrcData[Pointer + 1] = (byte) ((Val) & 0xFF);

		return (Pointer + 2);

	}

	public static int readInt_p(byte[] buf, int point) { // point ~ point+3

		// Each shifted byte is masked to its own lane, so a byte such as (byte)0x80 adds 0x80
		// instead of filling the upper bits.
		return ((buf[point] << 24) & 0xff000000 | (buf[point + 1] << 16)
				& 0x00ff0000 | (buf[point + 2] << 8) & 0x0000ff00 | (buf[point + 3]) & 0x000000ff);
	}

	public static void IntToByte(int temp_value, byte[] sendData, int point) {
		// Big-endian, matching readInt_p; each cast keeps the low 8 bits of its shift.
		sendData[point] = (byte) (temp_value >> 24);
		sendData[point + 1] = (byte) (temp_value >> 16);
		sendData[point + 2] = (byte) (temp_value >> 8);
		sendData[point + 3] = (byte) temp_value;
	}

	// LG
	private IBillSocket billSockAPI;
	private final String BILL_API_ACTION = IBillSocket.class.getName();

	private ServiceConnection serviceConn = new ServiceConnection() {
		// As soon as the service connects, Connect opens the server link through it.
		public void onServiceConnected(ComponentName className, IBinder binder) {
			print("서비스에 연결되었습니다.");
			billSockAPI = IBillSocket.Stub.asInterface(binder);
			Connect();
		}

		public void onServiceDisconnected(ComponentName className) {
			print("서비스로의 연결이 종료되었습니다.");
			billSockAPI = null;
		}
	};

	private final String[] LG_APP_ID = { "YOUR_APP_ID_1", "YOUR_APP_ID_2" };

	/**
	 * Picks the host the same way as Net_Connect but uses its own base, cash and SD ports. Success
	 * starts the same poll thread; a false result or a RemoteException ends in
	 * Net_DisConnect(NET_ERR).
	 */
	public void Connect() {

		try {
			int server_port = 0;
			String SERVER_IP = "";

			// nType selects the SD route and LG_TYPE the rest; Net_Connect sets both to the same
			// value.
			if (nType == 2) {
				server_port = LG_SD_PORT;
				SERVER_IP = SD_IP;
			} else {

				if (LG_TYPE == 30) {
					server_port = C_SERVER_PORT;
					SERVER_IP = C_SERVER_IP;
					System.out
							.println("C_SERVER_IP 11111111:::::::::::::::"
									+ C_SERVER_IP);
				} else {

					if (LG_TYPE >= 10) {
						server_port = LG_CASH_SERVER_PORT;
					} else {
						server_port = LG_SERVER_PORT;
					}

					SERVER_IP = REC_SERVER;
				}

			}

			System.out.println("server:::::::::::::::::::::" + SERVER_IP);
			System.out.println("port:::::::::::::::::::::" + server_port);

			// Only the first id is sent.
			String appid = LG_APP_ID[0];

			boolean bRtn = billSockAPI.connect(appid, SERVER_IP, server_port);

			if (bRtn) {
				System.out.println("소켓을 연결했습니다.");

				nState = NET_CONN;

				m_act.netState(nState, 0);

				bRun = true;
				thread = new Thread(this);
				thread.start();
				return;
			}

		} catch (RemoteException e) {
			System.out.println("$소켓 연결에 실패했습니다.\n"
					+ e.getStackTrace().toString());
		}
		Net_DisConnect(NET_ERR);
	}

	/**
	 * Discards its argument, so the service callback messages are not shown anywhere.
	 */
	public void print(String log) {
	}

}
