/*
 * Full-screen page showing the profile name and current coin count; it closes when a touch is
 * released.
 */
package com.melrovel.shrimpocalypsefree;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class Activity_Credits extends Activity {

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.main_credits);
		
		TextView t = (TextView) findViewById(R.id.ProfileName);
		t.setText(getString(R.string.profileName) + " " + Storage_Manager.sSingleton.mProfile.mPlayerName);
		t = (TextView) findViewById(R.id.Coins);
		t.setText(Integer.toString(Storage_Game.mCoins));
		
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only the release closes the page, so a touch that starts here still finishes the gesture
		// first.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			finish();
		}
		// Every touch event, not just the release, blocks the UI thread for 32 ms before it is
		// consumed; an interrupt is ignored.
		try {Thread.sleep(32);} catch (InterruptedException e) {}
		return true;
	}

}
