package com.beltador.carcarnet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltador.carcarnet.activity.mine.OfflineActivity;

/** Friend tracking, chat, sharing a location and offline maps (issue 10). */
public class ChatTest extends AppTest {

	/** A city without sub-cities downloads from the all-cities list, then is deleted in the download manager. */
	@Test
	public void offlineCityDownloadsAndIsDeleted() {
		OfflineActivity screen = Robolectric.buildActivity(OfflineActivity.class).setup().get();
		ExpandableListView cities = (ExpandableListView) screen.findViewById(R.id.allcityExpandablelist);
		shadowOf(cities).populateItems();
		int tianjin = -1;
		for (int i = 0; i < cities.getChildCount(); i++) {
			if (((TextView) cities.getChildAt(i).findViewById(R.id.txtProvince)).getText().toString()
					.startsWith("天津市")) {
				tianjin = i;
			}
		}
		cities.performItemClick(cities.getChildAt(tianjin), tianjin, tianjin);

		assertEquals(View.VISIBLE, screen.findViewById(R.id.localmap_layout).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
		ListView downloads = (ListView) screen.findViewById(R.id.localmaplist);
		shadowOf(downloads).populateItems();
		assertEquals(1, downloads.getChildCount());
		View row = downloads.getChildAt(0);
		assertEquals("天津市", ((TextView) row.findViewById(R.id.title)).getText().toString());
		assertEquals("100%", ((TextView) row.findViewById(R.id.ratio)).getText().toString());
		Button start = (Button) row.findViewById(R.id.start);
		assertEquals("完成", start.getText().toString());
		assertFalse(start.isEnabled());

		row.findViewById(R.id.remove).performClick();
		shadowOf(downloads).populateItems();
		assertEquals(0, downloads.getChildCount());
		OfflineActivity reopened = Robolectric.buildActivity(OfflineActivity.class).setup().get();
		assertEquals(0, ((ListView) reopened.findViewById(R.id.localmaplist)).getAdapter().getCount());
	}
}
