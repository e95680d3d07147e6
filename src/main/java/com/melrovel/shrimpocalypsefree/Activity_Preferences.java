/*
 * Shows the settings screen, whose preferences are stored in a private shared-preferences store
 * named by PREFERENCE_NAME, plus three buttons for deleting save data, renaming the profile and
 * deleting the profile. Each deletion first asks for confirmation in an OK/Cancel dialog, and only
 * OK calls into the Storage_Manager singleton. Deleting the profile also closes the screen.
 * Renaming shows a Dialog_NewProfile, and when that dialog is dismissed, NameSetHandler saves the
 * profile.
 */
package com.melrovel.shrimpocalypsefree;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;
import android.widget.Toast;

public class Activity_Preferences extends PreferenceActivity 
{
	/**
	 * Store name that onCreate gives the preference manager, so the keys below are read and
	 * written in this store rather than the default one.
	 */
	public static final String PREFERENCE_NAME = "ShrimpocalypsePrefs";
	
	public static final String PREFERENCE_MUSIC_ENABLED				 = "music_enabled";
	public static final String PREFERENCE_SOUND_ENABLED				 = "sfx_enabled";
	public static final String PREFERENCE_SCENICS_ENABLED			 = "scenics_enabled";
	public static final String PREFERENCE_TEXFILTER_ENABLED	= "tex_filter_enabled";
	
	private Dialog_NewProfile		mProfileRename;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(final Bundle icicle) 
	{
		// The saved-state bundle is not passed on, so the base class restores nothing from it.
		super.onCreate(null);
		
		// Mode and name are set before addPreferencesFromResource so that the inflated preferences
		// bind to this store.
		getPreferenceManager().setSharedPreferencesMode(MODE_PRIVATE);
		getPreferenceManager().setSharedPreferencesName(PREFERENCE_NAME);
		addPreferencesFromResource(R.xml.preferences);
		
		setContentView(R.layout.main_options);
		
		// Load dialogs
		mProfileRename = new Dialog_NewProfile(this, Dialog_NewProfile.DIALOGTYPE_RENAME);
		// The save runs on dismissal, which fires however the dialog closes, not only after a
		// confirmed rename.
		mProfileRename.setOnDismissListener(new NameSetHandler(this));
		
		// Bind buttons
		findViewById(R.id.DeleteGameSave).setOnClickListener(new View.OnClickListener()
		{
            public void onClick(View v) 
            {
            	deleteGameSave(v);
            }
		});
		
		findViewById(R.id.RenameProfile).setOnClickListener(new View.OnClickListener()
		{
            public void onClick(View v) 
            {
            	renameProfile(v);
            }
		});
		
		findViewById(R.id.DeleteProfile).setOnClickListener(new View.OnClickListener()
		{
            public void onClick(View v) 
            {
            	deleteProfile(v);
            }
		});
	}
	
    public void deleteProfile(View v)
    {
        AlertDialog deleteDialog = new AlertDialog.Builder(v.getContext()).create();
        deleteDialog.setTitle(R.string.optionsDeleteProfileTitle);
        deleteDialog.setMessage(getString(R.string.optionsDeleteProfileText));
        deleteDialog.setButton(getString(R.string.dialogOK), new DialogInterface.OnClickListener() 
        {
        	public void onClick(DialogInterface dialog, int which) 
        	{
        		// The profile is trashed and the activity is finished before this dialog is
        		// dismissed.
        		confirmDeleteProfile();
                dialog.dismiss();
        	}
        });
        deleteDialog.setButton2(getString(R.string.dialogCancel), new DialogInterface.OnClickListener() 
        {
        	public void onClick(DialogInterface dialog, int which) 
        	{
        		dialog.dismiss();
        	}
        });
    	deleteDialog.show();
    }
    
    // Delete profile and close this screen
    private void confirmDeleteProfile()
    {
    	// The activity is passed as the context for the storage call; the screen is closed only
    	// after the trash call returns.
    	Storage_Manager.sSingleton.trashProfile(this);

    	this.finish();
    }
    
    public void deleteGameSave(View v)
    {
        AlertDialog deleteDialog = new AlertDialog.Builder(v.getContext()).create();
        deleteDialog.setTitle(R.string.optionsDeleteGameDataTitle);
        deleteDialog.setMessage(getString(R.string.optionsDeleteGameDataText));
        deleteDialog.setButton(getString(R.string.dialogOK), new DialogInterface.OnClickListener() 
        {
        	public void onClick(DialogInterface dialog, int which) 
        	{
        		confirmDeleteGame();
                dialog.dismiss();
        	}
        });
        deleteDialog.setButton2(getString(R.string.dialogCancel), new DialogInterface.OnClickListener() 
        {
        	public void onClick(DialogInterface dialog, int which) 
        	{
        		dialog.dismiss();
        	}
        });
        deleteDialog.show();
    }
    
    private final void confirmDeleteGame()
    {
    	// Unlike profile deletion, the screen stays open and a short toast confirms the deletion.
    	Storage_Manager.sSingleton.trashGameData(this);

    	Toast.makeText(this, R.string.optionsGameDataDeleted, Toast.LENGTH_SHORT).show();
    }
    
    private final void renameProfile(View v)
    {
    	mProfileRename.show();
    }
    
    /**
     * Dismiss listener that keeps the context it was built with and uses it to save the current
     * profile.
     */
    class NameSetHandler implements DialogInterface.OnDismissListener
    {
    	Context mContext;
    	
    	NameSetHandler(Context context)
    	{
    		mContext = context;
    	}
    	
        public void onDismiss(DialogInterface dialog)
        {
        	Storage_Manager.sSingleton.mProfile.saveProfile(mContext);
        }
    }
}
