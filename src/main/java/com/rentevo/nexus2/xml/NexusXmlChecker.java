package com.rentevo.nexus2.xml;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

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
		Map<String, String> ad = readElements(params[0]);
		Map<String, String> time = readElements(params[1]);
		String page = ad.get("url");
		try {
			if (page != null && page.length() > 0 && !isCancelled()) {
				NewsViewTask.setAd(page, Long.parseLong(time.get("start")), Long.parseLong(time.get("end")));
			}
		} catch (NumberFormatException e) {
			// no usable ad time: no ad
		}
		return null;
	}

	/** The text of each element of the document at url, by name; empty when it cannot be read. */
	private static Map<String, String> readElements(String url) {
		Map<String, String> elements = new HashMap<String, String>();
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(connection.getInputStream(), null);
				String name = null;
				for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
					if (event == XmlPullParser.START_TAG) {
						name = parser.getName();
					} else if (event == XmlPullParser.END_TAG) {
						name = null;
					} else if (event == XmlPullParser.TEXT && name != null) {
						elements.put(name, parser.getText().trim());
					}
				}
			} finally {
				connection.disconnect();
			}
		} catch (Exception e) {
			System.out.println("NexusXmlChecker " + url + ": " + e);
			elements.clear();
		}
		return elements;
	}

	/** Cancels a check still running and drops the ad. */
	public void releaseAll() {
		cancel(true);
		NewsViewTask.setAd(null, 0, 0);
	}
}
