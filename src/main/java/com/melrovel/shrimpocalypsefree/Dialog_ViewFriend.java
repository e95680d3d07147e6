/*
 * A dialog for one friend slot of the current profile. show(slot, name) displays the given name,
 * or "Not found" when the name is null, together with the slot's stored UID turned back into text
 * by Storage_Profile.UIDtoString. Delete writes 0 into the slot and closes the dialog; Back only
 * closes it.
 */
package com.melrovel.shrimpocalypsefree;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class Dialog_ViewFriend extends Dialog {
	private Button mDeleteFriend;
	private int mFriendSlot;			// index into the profile's friend list

	public Dialog_ViewFriend(Context context) {
		super(context);
		setCancelable(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.friend_display);
		setTitle("Friend Info");
		
		mDeleteFriend = (Button) findViewById(R.id.FriendDelete);
		mDeleteFriend.setOnClickListener(new DeleteListener());

		Button thisButton = (Button) findViewById(R.id.BackButton);
		thisButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void show(int friendSlot, String friendName) {
		// super.show() must come before findViewById, because the first show runs onCreate, which
		// sets the layout.
		super.show();
		mFriendSlot = friendSlot; 
		
		TextView thisView = (TextView) findViewById(R.id.FriendName);
		if (friendName != null) {
			thisView.setText(friendName);
		} else {
			thisView.setText("Not found");
		}
		
		thisView = (TextView) findViewById(R.id.FriendUID);
		// The UID is read from the profile at show time, not passed in, so it reflects whatever
		// the slot currently holds.
		thisView.setText(Storage_Profile.UIDtoString(Storage_Manager.sSingleton.mProfile.mFriends[mFriendSlot]));
	}
	
	// Clears the friend from this slot
	private class DeleteListener implements View.OnClickListener {
		public void onClick(View v) {
			// The friend's stored UID is replaced by 0, and it is not kept anywhere else.
			Storage_Manager.sSingleton.mProfile.mFriends[mFriendSlot] = 0;
			dismiss();
		}
	}
}
