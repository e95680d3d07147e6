/*
 * A dialog that reads a friend code and stores it, converted by Storage_Profile.StringToUID, into
 * one slot of the current profile's friend list. show(int) records the target slot, which the
 * Accept handler later writes; plain show() leaves the slot at its previous value, 0 at first.
 * Typing accepts only letters and digits, and the code is lowercased before its length is checked.
 */
package com.melrovel.shrimpocalypsefree;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class Dialog_NewFriend extends Dialog {
	private EditText mNameInput;
	private Button mAcceptButton;
	private int mFriendSlot;			// index into the profile's friend list

	public Dialog_NewFriend(Context context) {
		super(context);
		setCancelable(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.friend_add);
		setTitle("Add Friend");

		final InputFilter fil = new InputFilter() {
		    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		        for (int i = start; i < end; i++) {
		            // If any inserted character is not a letter or digit, the whole insertion is
		            // dropped; pasting "ab-c" inserts nothing. Returning null keeps the input as
		            // typed.
		            if (!Character.isLetterOrDigit(source.charAt(i))) {
		                return "";
		            }
		        }
		        return null; // keep original
		    }
		};
		
		mNameInput = (EditText) findViewById(R.id.NewFriend);
		mNameInput.setFilters(new InputFilter[] {fil});
		
		mAcceptButton = (Button) findViewById(R.id.FriendAccept);
		mAcceptButton.setOnClickListener(new AcceptListener());
	}

	public void show(int friendSlot) {
		// super.show() runs first, which runs onCreate the first time.
		super.show();
		mFriendSlot = friendSlot; 
	}
	
	private class AcceptListener implements View.OnClickListener {
		public void onClick(View v) {
			// Get input string
			String friendCode = mNameInput.getText().toString().toLowerCase();
			
			// Handle user stupid
			if (friendCode.length() > 13) {
				// A code over 13 characters gets a toast and the dialog stays open; a code of
				// exactly 13 passes.
				Toast.makeText(getContext(), R.string.friendCodeTooLong, Toast.LENGTH_SHORT).show();
			} else if (friendCode.length() < 1) {
				Toast.makeText(getContext(), R.string.friendEnterCode, Toast.LENGTH_SHORT).show();
			}	else {
				// The converted code overwrites whatever friend was already in this slot.
				Storage_Manager.sSingleton.mProfile.mFriends[mFriendSlot] = Storage_Profile.StringToUID(friendCode);
				dismiss();
			}
		}
	}
}
