package com.drarotra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.prime31.UnityPlayerProxyActivity;

/**
 * Entry activity that hands off to UnityPlayerProxyActivity, carrying over any extras from the
 * intent that started it.
 */
public class GCStartupActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG, "GCStartupActivity::onCreate");
		
		super.onCreate(savedInstanceState);
		
		if (!isTaskRoot())
		{
			GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG,
					"GCStartupActivity::onCreate: this activity is not root of task!");
			
			Intent intent_that_started_this_activity = getIntent();
			final String action = intent_that_started_this_activity.getAction();
			
			// If we started this activity from the launcher, it means
			// another instance of this activity already exists.
			// The running instance will come to the forefront, so we
			// just want to exit here

			if (intent_that_started_this_activity.hasCategory(Intent.CATEGORY_LAUNCHER)
					&& action != null && action.equals(Intent.ACTION_MAIN))
			{
				GCPluginUtilities.LogMsg(GCPluginUtilities.LOG_LEVEL.DEBUG,
						"GCStartupActivity::onCreate: intent has android.intent.category.LAUNCHER and android.intent.action.MAIN - finishing now...");
				finish();
				return;
			}
		}
		
		// Reached on a first launch, or when a second instance was started by anything other than
		// a launcher MAIN intent.
		Intent intent = new Intent(this, UnityPlayerProxyActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
		Bundle extras = getIntent().getExtras();
		// getExtras returns null when the intent carries none, so copying is skipped.
		if (extras != null)
			intent.putExtras(extras);
		startActivity(intent);
	}               
}
