/*
 * Robolectric tests for the launcher and the table of contents, driven by building activities and
 * reading what the shadow application recorded: started activities, stopped services, toasts and
 * log lines. Its static helpers build a portrait contents screen and pop started intents, and
 * MapTest and PagesTest share them. Each nextStarted call removes one intent, so the calls must
 * follow the clicks in order.
 */
package com.fensavo.TravelWalesAppFree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ListestTest {

	/**
	 * setup runs create, start and resume; each call makes a new screen, which is how the hint
	 * test sees a second start.
	 */
	static ListestPortrait toc() {
		return Robolectric.buildActivity(ListestPortrait.class).setup().get();
	}

	static ShadowApplication app() {
		return shadowOf(RuntimeEnvironment.getApplication());
	}

	/**
	 * Null when nothing more was started, which lets a test assert that a click started nothing.
	 */
	static Intent nextStarted() {
		return app().getNextStartedActivity();
	}

	// Builds the activity's own options menu and selects one of its items.
	static void clickMenu(Activity activity, int id) {
		// The activity inflates its own menu into this one, so findItem finds the real ids, and
		// selecting runs the same code as a real tap.
		RoboMenu menu = new RoboMenu(activity);
		activity.onCreateOptionsMenu(menu);
		activity.onOptionsItemSelected(menu.findItem(id));
	}

	@Test
	public void startOpensPortraitTocOnNormalScreen() {
		// Default qualifiers give a normal-size screen, so isLargeScreen is false and the portrait
		// contents open.
		assertTrue(Robolectric.buildActivity(StartScreen.class).setup().get().isFinishing());
		assertEquals(".ListestPortrait", nextStarted().getComponent().getShortClassName());
	}

	@Test
	@Config(qualifiers = "large")
	public void startOpensTocOnLargeScreen() {
		// The "large" qualifier makes isLargeScreen true.
		Robolectric.buildActivity(StartScreen.class).setup();
		assertEquals(".Listest", nextStarted().getComponent().getShortClassName());
	}

	@Test
	public void tocShowsGroupsInOrderWithRowsAndIcons() {
		ListestPortrait toc = toc();
		ExpandableListView list = toc.findViewById(android.R.id.list);
		ExpandableListAdapter adapter = list.getExpandableListAdapter();
		// All groups are joined into one string, title first, so one assertion checks names, order
		// and row counts together.
		String shown = ((TextView) toc.findViewById(R.id.topbarTitle)).getText() + ":";
		for (int i = 0; i < adapter.getGroupCount(); i++)
			shown += ((TextView) adapter.getGroupView(i, false, null, list).findViewById(R.id.groupname)).getText() + " "
					+ adapter.getChildrenCount(i) + ",";
		assertEquals("Travel Wales:Essentials 7,Wales 9,Attractions 6,Cardiff 13,Cardiff Attractions 9,Swansea 12,"
				+ "Swansea Attractions 11,Swansea By Area 4,Other Cities 26,Other destinations 13,Reference Maps 11,Appendix 3,", shown);
		// Group 10 is Reference Maps; child 25 of group 8 is the last of Other Cities' 26 rows.
		ImageView icon = adapter.getGroupView(10, false, null, list).findViewById(R.id.image);
		assertEquals(R.drawable.toc_reference_map, shadowOf(icon.getDrawable()).getCreatedFromResId());
		assertEquals("Wrexham", ((TextView) adapter.getChildView(8, 25, true, null, list)).getText());
	}

	@Test
	public void toolbarButtonsOpenTheirScreens() {
		ListestPortrait toc = toc();
		toc.findViewById(R.id.button1).performClick();
		// The first button starts nothing.
		assertNull(nextStarted());
		int[] buttons = { R.id.button2, R.id.button3, R.id.button4, R.id.button5 };
		// Each entry is the started class, its extras and the application's id after the click;
		// the Favorites button leaves id as the nearby button set it.
		String[] opens = { ".IndexScreenPortrait Bundle[{url=iiIndexAZ.htm}] null", ".MapScreenPortrait Bundle[{type=map}] ",
				".MapScreenPortrait Bundle[{type=nearby}] nearby", ".FavoritesPortrait null nearby" };
		for (int i = 0; i < 4; i++) {
			toc.findViewById(buttons[i]).performClick();
			Intent intent = nextStarted();
			assertEquals(opens[i], intent.getComponent().getShortClassName() + " " + intent.getExtras() + " "
					+ ((myApplication) toc.getApplication()).id);
		}
	}

	@Test
	public void exitFinishesScreensStopsDownloadsAndEndsProcess() {
		ListestPortrait toc = toc();
		clickMenu(toc, R.id.exit);
		assertTrue(toc.isFinishing());
		assertEquals(".DownloadService", app().getNextStoppedService().getComponent().getShortClassName());
		// ShadowProcess records the kill instead of ending the test JVM.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}

	@Test
	public void backKeyOpensHomeScreen() {
		toc().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// Back starts the home screen rather than finishing the contents.
		assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void hintToastShowsOnFirstStartOnly() {
		toc();
		assertEquals("Tap a group to open it, then a row to read its page.", ShadowToast.getTextOfLatestToast());
		ShadowToast.reset();
		toc();
		assertEquals(0, ShadowToast.shownToastCount());
		// The second screen found firstLaunch false, and a new application object still reads it
		// from preferences.
		assertFalse(PagesTest.restartedApp().getFirstLaunch());
	}

	@Test
	public void killserviceStopsDownloadService() {
		Robolectric.buildActivity(ListestPortrait.class, new Intent().putExtra("killservice", true)).setup();
		assertEquals(".DownloadService", app().getNextStoppedService().getComponent().getShortClassName());
		toc();
		// A plain start with the flag false stops nothing.
		assertNull(app().getNextStoppedService());
		// Without extras the flag comes from DownloadService.killService.
		DownloadService.killService = true;
		toc();
		// Reset before the assertion so that a failure can't leave the static flag set for later
		// tests.
		DownloadService.killService = false;
		assertEquals(".DownloadService", app().getNextStoppedService().getComponent().getShortClassName());
	}

	@Test
	public void tocResumeTracksPageView() {
		toc();
		// The first line under the tracker's tag is the TOC page view.
		assertEquals("page view /TOC", ShadowLog.getLogsForTag("GoogleAnalyticsTracker").get(0).msg);
	}

	@Test
	public void configurationChangeAsksForPortrait() {
		ActivityController<Listest> controller = Robolectric.buildActivity(Listest.class).setup();
		RuntimeEnvironment.setQualifiers("+land");
		controller.configurationChange();
		// After the switch to landscape, the large contents screen asks for portrait.
		assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, controller.get().getRequestedOrientation());
	}
}
