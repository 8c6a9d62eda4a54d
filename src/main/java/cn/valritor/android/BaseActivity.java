/*
 * Every screen extends this class so that the analytics agent sees each resume and pause. In both
 * callbacks the framework's super call runs before the agent is told.
 */
package cn.valritor.android;

import com.umeng.analytics.MobclickAgent;

import roboguice.activity.RoboFragmentActivity;

/**
 * Base of the app's activities: a RoboGuice fragment activity (injection, support fragments)
 * that reports resume and pause to the analytics agent.
 */
public class BaseActivity extends RoboFragmentActivity {

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
