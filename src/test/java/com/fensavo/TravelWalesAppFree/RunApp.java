/*
 * Walks the real launch path, from the launcher intent to StartScreen and then to the screen it
 * started. It prints the contents screen's title, its five button labels and its group names to
 * standard output for a person to read.
 */
package com.fensavo.TravelWalesAppFree;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host (mvn test -Dtest=RunApp) and prints what the screen shows.
 * No test: it asserts nothing, and the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The package's launch intent names StartScreen, the launcher activity.
		Activity start = PagesTest.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		// StartScreen starts the contents before finishing, and its shadow hands over that intent.
		Activity toc = PagesTest.open(shadowOf(start).getNextStartedActivity());
		System.out.println(start.getLocalClassName() + " opened " + toc.getLocalClassName());
		System.out.println("title: " + ((TextView) toc.findViewById(R.id.topbarTitle)).getText());
		// Each button is read as a TextView, so its label prints as text.
		for (int id : new int[] { R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5 })
			System.out.println("button: " + ((TextView) toc.findViewById(id)).getText());
		ExpandableListView list = toc.findViewById(android.R.id.list);
		ExpandableListAdapter groups = list.getExpandableListAdapter();
		for (int i = 0; i < groups.getGroupCount(); i++)
			System.out.println("group: " + ((TextView) groups.getGroupView(i, false, null, list).findViewById(R.id.groupname)).getText());
	}
}
