package com.rentevo.nexus2.xml;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.rentevo.ast.global.R;
import com.rentevo.nexus2.NexusGLActivity;

/**
 * Shows the ad that NexusXmlChecker keeps as a news view over the game, on the UI thread of
 * NexusGLActivity.myActivity; the engine calls from its render thread.
 */
public class NewsViewTask {
	private static String sPage;
	private static long sStart, sEnd;
	private static View sNewsView;

	static synchronized void setAd(String page, long start, long end) {
		sPage = page;
		sStart = start;
		sEnd = end;
	}

	/** Shows the kept ad when its time allows; with no ad it does nothing. */
	public static synchronized void showNewsView() {
		long now = System.currentTimeMillis() / 1000;
		final Activity activity = NexusGLActivity.myActivity;
		final String page = sPage;
		if (page == null || now < sStart || now > sEnd || activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (sNewsView != null) {
					return;
				}
				View news = activity.getLayoutInflater().inflate(R.layout.webview_1, null);
				((WebView) news.findViewById(R.id.webView)).loadUrl(page);
				news.findViewById(R.id.button_close).setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						hideNewsView();
					}
				});
				activity.addContentView(news, new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				sNewsView = news;
			}
		});
	}

	public static void hideNewsView() {
		Activity activity = NexusGLActivity.myActivity;
		if (activity == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (sNewsView != null) {
					((ViewGroup) sNewsView.getParent()).removeView(sNewsView);
					sNewsView = null;
				}
			}
		});
	}
}
