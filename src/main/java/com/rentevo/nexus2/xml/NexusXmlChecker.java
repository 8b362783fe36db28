package com.rentevo.nexus2.xml;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches the ad document (params[0], <ad><url>page</url></ad>) and the ad-time document
 * (params[1], <adtime><start>s</start><end>s</end></adtime>, in Unix seconds) and keeps the ad
 * where NewsViewTask finds it. An unreachable server or a bad or empty answer leaves no ad.
 */
public class NexusXmlChecker extends AsyncTask<String, Void, Void> {
	private static final int TIMEOUT_MS = 5000;

	public NexusXmlChecker(Context context) {
	}

	@Override
	protected Void doInBackground(String... params) {
		String page = readElement(params[0], "url");
		String start = readElement(params[1], "start");
		String end = readElement(params[1], "end");
		try {
			if (page != null && page.length() > 0 && !isCancelled()) {
				NewsViewTask.setAd(page, Long.parseLong(start), Long.parseLong(end));
			}
		} catch (NumberFormatException e) {
			// no usable ad time: no ad
		}
		return null;
	}

	/** The text of the first element named tag in the document at url, or null. */
	private static String readElement(String url, String tag) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			try {
				InputStream in = connection.getInputStream();
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in, null);
				for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
					if (event == XmlPullParser.START_TAG && tag.equals(parser.getName())) {
						return parser.nextText().trim();
					}
				}
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			System.out.println("NexusXmlChecker " + url + ": " + e);
		}
		return null;
	}

	/** Cancels a check still running and drops the ad. */
	public void releaseAll() {
		cancel(true);
		NewsViewTask.setAd(null, 0, 0);
	}
}
