// Stand-in for Umeng feedback (com.umeng.fb.FeedbackAgent): keeps the UserInfo it is given and
// notes each request to open the feedback screen (no feedback service is contacted).
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

import com.umeng.fb.model.UserInfo;

public class FeedbackAgent {
	private UserInfo userInfo;
	/** How many times the feedback screen was asked for. */
	public int feedbackRequests;

	public FeedbackAgent(Context context) {
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	public void setUserInfo(UserInfo info) {
		userInfo = info;
	}

	public void startFeedbackActivity() {
		// Opens nothing, unlike Umeng's agent, which starts its feedback screen.
		feedbackRequests++;
		Log.i("FeedbackAgent", "feedback requested, contact " + (userInfo == null ? null : userInfo.getContact()));
	}
}
