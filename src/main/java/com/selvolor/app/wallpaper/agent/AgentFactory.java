package com.selvolor.app.wallpaper.agent;

import android.content.Context;

import com.selvolor.app.wallpaper.log.MyLog;

/**
 * Stand-in for the analytics and feedback service, which is not rebuilt here: each call of the
 * agent only logs.
 */
public class AgentFactory {
	private static Agent agent;

	public static Agent getAgent() {
		if (agent == null)
			agent = new Agent();
		return agent;
	}

	public static class Agent {
		static String TAG = "Agent";

		public void onInit(Context context, boolean debug) {
			MyLog.d(TAG, "onInit:" + context + " debug:" + debug);
		}

		public void onResume(Context context) {
			MyLog.d(TAG, "onResume:" + context);
		}

		public void onPause(Context context) {
			MyLog.d(TAG, "onPause:" + context);
		}

		public void onStartFeedback(Context context) {
			MyLog.d(TAG, "onStartFeedback:" + context);
		}
	}
}
