/*
 * Shows every achievement as a list row with its name always visible. An unlocked achievement
 * shows its description and a gold icon; a locked one shows a placeholder and a grey icon.
 * onCreate builds an empty list, wraps it in the adapter and then fills it, and the adapter turns
 * each record into a row view.
 */
package com.melrovel.shrimpocalypsefree;

import android.app.ListActivity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class Activity_Achievements extends ListActivity{

	/**
	 * Plain holder for one row: two texts and a drawable resource id for the icon.
	 */
	public class AchievementRecord {
		public String mAchievementName;
		public String mAchievementDescription;
		public int mIcon;
	}
	
	/**
	 * Keeps its own reference to the same list it passes to ArrayAdapter, and reads rows from it
	 * by position.
	 */
	private class AchievementAdapter extends ArrayAdapter<AchievementRecord> {

		private ArrayList<AchievementRecord> items;

		public AchievementAdapter(Context context, int textViewResourceId, ArrayList<AchievementRecord> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// A recycled row is reused as is and only its texts and icon are overwritten; a new
			// row is inflated only when none is offered.
			if (v == null) {
				LayoutInflater vi = 
					(LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = vi.inflate(R.layout.achievement_row, null);
			}
			
			AchievementRecord achieve = items.get(position);
			// A null record leaves the row showing whatever a recycled view last held.
			if (achieve != null) {
				TextView tt = (TextView) v.findViewById(R.id.toptext);
				TextView bt = (TextView) v.findViewById(R.id.bottomtext);
				ImageView icon = (ImageView) v.findViewById(R.id.icon);

				tt.setText(achieve.mAchievementName);
				bt.setText(achieve.mAchievementDescription);
				icon.setImageResource(achieve.mIcon);
			}
			return v;
		}
	}
	
	private ArrayList<AchievementRecord> mAchievements = null;
	private AchievementAdapter mAdapter;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);  
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.achievement_list);
		
		mAchievements = new ArrayList<AchievementRecord>();
		// The adapter wraps mAchievements itself, so records added to that list later are the ones
		// it shows.
		mAdapter = new AchievementAdapter(this, R.layout.achievement_row, mAchievements);
		setListAdapter(mAdapter);
		
		addAchievements();
	}
	
	private void addAchievements() {
		for (int i = 0; i < Achievements.ACHIEVEMENT_NOOF; i++) {
			AchievementRecord achieve = new AchievementRecord();
			// Assumes the name and description string ids run consecutively in index order: index
			// 3 reads achievement1name + 3.
			achieve.mAchievementName = getString(R.string.achievement1name + i);
			// Only the value 1 counts as unlocked; any other value gets the placeholder and grey
			// icon.
			if (Storage_Game.mAchievements[i] == 1) {
				achieve.mAchievementDescription = getString(R.string.achievement1desc + i);
				achieve.mIcon = R.drawable.achievements_gold;
			} else {
				achieve.mAchievementDescription = "??????????????????????????????????????";
				achieve.mIcon = R.drawable.achievements_grey;
			}
			mAchievements.add(achieve);
		}
	}
}
