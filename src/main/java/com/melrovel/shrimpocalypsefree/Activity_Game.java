/*
 * Hosts the running game in full screen on an OpenGL surface. onCreate prepares the shared
 * Core_Registry, chooses an input listener by platform level, builds the game mode and renderer,
 * sets up music and sounds, and then starts the update thread. The lifecycle methods link pause
 * and resume to the registry's mPause flag, the music and a screen wake lock. The back and menu
 * keys lead to a quit dialog, and the D-pad and camera keys zoom.
 */
package com.melrovel.shrimpocalypsefree;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

public class Activity_Game extends Activity {
	
	private static final int QUIT_GAME_DIALOG = 0x00;
	
	private Core_OpenGLSurfaceView mGLSurfaceView;
	private Music_Manager mMusicMan;
	
	/**
	 * Created once in onCreate, acquired in each onResume and released in onPause.
	 */
	private PowerManager.WakeLock mWakeLock = null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		
		if (mWakeLock == null) {
			PowerManager pm = (PowerManager)getSystemService(Context.POWER_SERVICE);
			mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "GoodbyeWakeLock");
		}

		mGLSurfaceView = new Core_OpenGLSurfaceView(this);
		Core_OpenGLRenderer renderer = new Core_OpenGLRenderer(this);
		
		// The registry is initialised before the input listener, game mode and level starting
		// money are read from or stored in it.
		Core_Registry.getInstance().init(this);
		
		// Multi-touch capable listener from Eclair onwards
		if (Integer.parseInt(Build.VERSION.SDK) >= Build.VERSION_CODES.ECLAIR) {
			Core_Registry.getInstance().mInputListener = new Input_Listener_PostEclair();
		} else {
			Core_Registry.getInstance().mInputListener = new Input_Listener();
		}
		
		Core_Registry.getInstance().mGameMode = new Game_Mode(this);
		
		mGLSurfaceView.setOnTouchListener(Core_Registry.getInstance().mInputListener);
		mGLSurfaceView.setRenderer(renderer);
		
		setContentView(mGLSurfaceView);
		Player_LocalInfo.sSingleton.setStartingCash(Core_Registry.getInstance().mLevel.mStartingMoney);
		
		mMusicMan = new Music_Manager(this);
		Sound_Manager.initSounds(this);
		Sound_Manager.loadSounds();
		
		// mLock is cleared only after graphics, music and sounds are set up, just before the
		// update thread is handed to the surface.
		Core_Registry.getInstance().mLock = false;
		mGLSurfaceView.setEvent(new Core_UpdateThread());
	}

	
	@Override
	public void onPause() {
		super.onPause();
		Core_Registry.getInstance().mPause = true;
		mMusicMan.pause();
		// Released only when held, so a pause that does not follow a resume does not release an
		// unheld lock.
		if (mWakeLock.isHeld()) mWakeLock.release();
	}

	
	@Override
	public void onResume() {
		super.onResume();
		Core_Registry.getInstance().mPause = false;
		mMusicMan.start();
		mWakeLock.acquire();
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The registry and textures shut down first, then music stops and its manager is dropped,
		// then sounds are freed.
		Core_Registry.getInstance().shutdown();
		Core_TextureManager.getInstance().shutdown();
		mMusicMan.stop();
		mMusicMan.destroy();
		mMusicMan = null;
		Sound_Manager.cleanup();
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnVal = true;
		// Back and menu never leave directly; they open the quit dialog. The zoom keys act only
		// once a camera exists.
		if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) {
			showDialog(QUIT_GAME_DIALOG);
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP && Core_Registry.getInstance().mCamera != null) {
			Core_Registry.getInstance().mCamera.zoomIn();
		} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && Core_Registry.getInstance().mCamera != null) {
			Core_Registry.getInstance().mCamera.zoomOut();
		} else if (keyCode == KeyEvent.KEYCODE_CAMERA && Core_Registry.getInstance().mCamera != null) {	
			Core_Registry.getInstance().mCamera.nextZoom();
		} else {
			// Keys not handled above go to the default handling and report its result.
			returnVal = super.onKeyDown(keyCode, event);
		}
	return returnVal;
	}
	
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean returnVal = true; 
		// The back release is also consumed, so the default back action never closes the game;
		// leaving goes through the quit dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			returnVal = true;
		} else {
			returnVal = super.onKeyUp(keyCode, event);
		}
		return returnVal;
	}
	
	public final void finishGame() {
		finish();
	}
	
	
	@Override
	protected Dialog onCreateDialog(int id) {
	// Ids other than QUIT_GAME_DIALOG return null.
	Dialog dialog = null;
	
		switch (id) {
			
			case QUIT_GAME_DIALOG:
				dialog = new AlertDialog.Builder(Activity_Game.this)
					.setTitle(R.string.quit_game_dialog_title)
					.setPositiveButton(R.string.quit_game_dialog_ok, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							finishGame();
						}
					})
				
					.setNegativeButton(R.string.quit_game_dialog_cancel, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							
							// Cancelling just flags the next update to be invalidated and keeps
							// the game running.
							Core_Registry.getInstance().mInvalidateNextUpdate = true;
						}
					})	
				
					.setMessage(R.string.quit_game_dialog_message)
					.create();
				break;
				
			default:
				break;
		}
		return dialog;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Returning from a launched activity sets the same invalidate flag as cancelling the
		// dialog.
		Core_Registry.getInstance().mInvalidateNextUpdate = true;
    }

}
