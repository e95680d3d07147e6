/*
 * Checks the achievements list after earning only ACHIEVEMENT_SUBMIT_ONLINE, which the test
 * expects at row 1. The adapter holds 25 rows named from consecutive string resources starting at
 * achievement1name. The earned row shows its real description and a gold icon; every other row
 * shows only question marks and a grey icon.
 */
package com.melrovel.shrimpocalypsefree;

import static com.melrovel.shrimpocalypsefree.AppState.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AchievementsTest
{
	@Test
	public void listsTwentyFiveEarnedGoldOthersGreyAndHidden() throws Exception
	{
		freshProfile();
		Storage_Game.mAchievements[Achievements.ACHIEVEMENT_SUBMIT_ONLINE] = 1;
		Activity a = fromModes(R.id.buttonAchievements).get();
		ListView list = a.findViewById(android.R.id.list);
		ListAdapter rows = list.getAdapter();
		assertEquals(25, rows.getCount());
		for (int i = 0; i < 25; i++)
		{
			View row = rows.getView(i, null, list);
			String name = ((TextView) row.findViewById(R.id.toptext)).getText().toString();
			// Relies on the 25 name strings having consecutive resource ids.
			assertEquals(a.getString(R.string.achievement1name + i), name);
			String desc = ((TextView) row.findViewById(R.id.bottomtext)).getText().toString();
			int icon = resId(((ImageView) row.findViewById(R.id.icon)).getDrawable());
			if (i == 1)
			{
				assertEquals("Show Off", name);
				assertEquals("Submit a score online.", desc);
				assertEquals(R.drawable.achievements_gold, icon);
			}
			else
			{
				assertTrue(desc.matches("\\?+"));
				assertEquals(R.drawable.achievements_grey, icon);
			}
		}
	}
}
