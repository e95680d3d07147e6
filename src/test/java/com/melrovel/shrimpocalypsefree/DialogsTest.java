/*
 * Exercises the new-profile and friend dialogs through their input filters, accept buttons and
 * toasts. type appends one character at a time so the filter judges each keystroke, while a single
 * append shows that a chunk holding a forbidden character is rejected whole. accept clears toasts,
 * clicks, runs the main looper and checks that the dialog stays open exactly when a toast
 * appeared.
 */
package com.melrovel.shrimpocalypsefree;

import static com.melrovel.shrimpocalypsefree.AppState.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest
{
	@Before
	public void setUp()
	{
		reset();
	}

	/** Types like a keyboard, one committed character at a time, so the input filter sees each. */
	private static void type(EditText field, String keys)
	{
		for (char c : keys.toCharArray())
			field.append(String.valueOf(c));
	}

	/** Presses Accept and returns the toast it gave (null if none); the dialog must stay up after a toast. */
	private static String accept(Dialog dialog, int button)
	{
		ShadowToast.reset();
		dialog.findViewById(button).performClick();
		idle();
		assertEquals(ShadowToast.getTextOfLatestToast() != null, dialog.isShowing());
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void nameDialogTakesOneToSixteenLettersOrDigits()
	{
		// After reset, the menu puts up the new-profile dialog, which is picked up here as the
		// latest dialog shown.
		Activity_Menu menu = Robolectric.buildActivity(Activity_Menu.class).setup().get();
		Dialog dialog = ShadowDialog.getLatestDialog();
		EditText name = (EditText) dialog.findViewById(R.id.NewName);
		// An empty name is refused with the too-short toast.
		assertEquals(menu.getString(R.string.newProfileNameTooShort), accept(dialog, R.id.NameAccept));
		type(name, "Ann Lee-7!");
		name.append("Bo b"); // a pasted chunk with a space goes in not at all
		// The space, hyphen and "!" are dropped one keystroke at a time, and the pasted "Bo b"
		// adds nothing.
		assertEquals("AnnLee7", name.getText().toString());
		type(name, "abcdefghij");
		// 7 + 10 = 17 characters are accepted by the filter, so length is checked only on accept,
		// one over the limit of 16.
		assertEquals(menu.getString(R.string.newProfileNameTooLong), accept(dialog, R.id.NameAccept));
		// Removing index 16 drops the final "j", leaving 16 characters, which are accepted and
		// shown on the menu.
		name.getText().delete(16, 17);
		assertNull(accept(dialog, R.id.NameAccept));
		assertEquals("Profile: AnnLee7abcdefghi", text(menu, R.id.ProfileName));
	}

	private static Activity host()
	{
		// Gives a saved, loaded profile and a live screen to host dialogs that no screen opens
		// itself.
		savedProfile("Ann", 0);
		return Robolectric.buildActivity(Activity_Modes.class).setup().get();
	}

	@Test
	public void friendCodeDialogTakesOneToThirteenLettersOrDigits()
	{
		Activity host = host();
		Dialog_NewFriend dialog = new Dialog_NewFriend(host);
		// The argument picks the friend slot the code is stored in.
		dialog.show(2);
		EditText code = (EditText) dialog.findViewById(R.id.NewFriend);
		assertEquals(host.getString(R.string.friendEnterCode), accept(dialog, R.id.FriendAccept));
		type(code, "1a-b c");
		code.append("d e");
		assertEquals("1abc", code.getText().toString());
		type(code, "defghijkl0");
		// "1abc" plus 10 more characters makes 14, one over 13; the refused code leaves slot 2 at
		// 0.
		assertEquals(host.getString(R.string.friendCodeTooLong), accept(dialog, R.id.FriendAccept));
		assertEquals(0, SM.mProfile.mFriends[2]);
	}

	// Job 23: neither dialog is opened by a screen; they are driven here on a screen of the app.
	@Test
	public void friendCodeIsStoredViewedAndDeleted()
	{
		Activity host = host();
		Dialog_NewFriend add = new Dialog_NewFriend(host);
		add.show(4);
		type((EditText) add.findViewById(R.id.NewFriend), "1ABCDEFGHIJKL");
		assertNull(accept(add, R.id.FriendAccept));
		// The code is stored as its base-36 value; Long.parseLong reads either letter case, and
		// the view shows it in lower case.
		assertEquals(Long.parseLong("1abcdefghijkl", 36), SM.mProfile.mFriends[4]);

		Dialog_ViewFriend view = new Dialog_ViewFriend(host);
		view.show(4, null);
		// With no name supplied, the view shows "Not found" beside the code.
		assertEquals("Not found", ((TextView) view.findViewById(R.id.FriendName)).getText().toString());
		assertEquals("1abcdefghijkl", ((TextView) view.findViewById(R.id.FriendUID)).getText().toString());
		view.show(4, "Bob");
		assertEquals("Bob", ((TextView) view.findViewById(R.id.FriendName)).getText().toString());
		// Delete clears the slot and closes the dialog.
		view.findViewById(R.id.FriendDelete).performClick();
		idle();
		assertFalse(view.isShowing());
		assertEquals(0, SM.mProfile.mFriends[4]);
	}
}
