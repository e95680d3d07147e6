/*
 * A dialog that asks for a name and sets it on the current profile. Its title is for either a new
 * profile or a rename, depending on the type given to the constructor. It cannot be cancelled, so
 * it closes only after Accept takes a name of 1 to 16 characters. Typing accepts only letters and
 * digits.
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

public class Dialog_NewProfile extends Dialog {
	public static final int DIALOGTYPE_RENAME = 0;
	public static final int DIALOGTYPE_NEWPROFILE = 1;
	private final int mDialogType;

	private EditText mNameInput;
	private Button mAcceptButton;

	public Dialog_NewProfile(Context context, int dialogType) {
		super(context);
		// Back does not close it; the only way out is a valid name through Accept.
		setCancelable(false);
		mDialogType = dialogType;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Setup the GUI
		setContentView(R.layout.new_profile);

		// Setup the Dialog
		if (mDialogType == DIALOGTYPE_NEWPROFILE) {
			// Any type other than DIALOGTYPE_NEWPROFILE, including an unknown value, gets the
			// rename title.
			setTitle("Create New Profile");
		} else {
			setTitle("Rename Profile");
		}

		final InputFilter fil = new InputFilter() {
		    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		        for (int i = start; i < end; i++) {
		            // A single non-letter or non-digit character rejects the whole inserted chunk;
		            // returning null keeps the text as typed.
		            if (!Character.isLetterOrDigit(source.charAt(i))) {
		                return "";
		            }
		        }
		        return null; // keep original
		    }
		};
		mNameInput = (EditText) findViewById(R.id.NewName);
		mNameInput.setFilters(new InputFilter[] {fil});
		
		mAcceptButton = (Button) findViewById(R.id.NameAccept);
		mAcceptButton.setOnClickListener(new AcceptListener());
	}

	private class AcceptListener implements View.OnClickListener {
		public void onClick(View v) {
			// Get input string
			String profileName = mNameInput.getText().toString();
			
			// Handle user stupid
			if (profileName.length() <= 0) {
				// An empty name shows a toast and the dialog stays open. Because the dialog cannot
				// be cancelled, the user has to enter something.
				Toast.makeText(getContext(), R.string.newProfileNameTooShort, Toast.LENGTH_SHORT).show();
			} else if (profileName.length() > 16) {
				// A name of 17 or more characters is refused; exactly 16 is accepted.
				Toast.makeText(getContext(), R.string.newProfileNameTooLong, Toast.LENGTH_SHORT).show();
			}	else {
				// String is good. Set the profile name!
				Storage_Manager.sSingleton.mProfile.setName(profileName);
				dismiss();
			}
		}
	}
}
