package com.fensavo.TravelWalesAppFree;

import static com.fensavo.TravelWalesAppFree.ListestTest.clickMenu;
import static com.fensavo.TravelWalesAppFree.ListestTest.nextStarted;
import static com.fensavo.TravelWalesAppFree.ListestTest.toc;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PagesTest {

	// Starts the screen that the intent names, as the system would.
	static Activity open(Intent intent) throws Exception {
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
	}

	static String shownUrl(Activity page) {
		return page.getClass().getSimpleName() + " " + shadowOf(((TravelApp) page).webView).getLastLoadedUrl();
	}

	static void clickRow(ListestPortrait toc, int group, int child) {
		ExpandableListView list = toc.findViewById(android.R.id.list);
		list.expandGroup(group);
		assertTrue(list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child)), 0));
	}

	static Activity openRow(ListestPortrait toc, int group, int child) throws Exception {
		clickRow(toc, group, child);
		return open(nextStarted());
	}

	@Test
	public void rowOpensItsPage() throws Exception {
		assertEquals("TravelAppPortrait file:///android_asset/Wales_hist.htm", shownUrl(openRow(toc(), 1, 5)));
	}

	@Test
	public void azButtonOpensIndexPage() throws Exception {
		toc().findViewById(R.id.button2).performClick();
		assertEquals("IndexScreenPortrait file:///android_asset/iiIndexAZ.htm", shownUrl(open(nextStarted())));
	}

	@Test
	@Config(shadows = ShadowFindWebView.class)
	public void searchKeyOpensIndexWithFindOnPage() throws Exception {
		toc().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
		TravelApp page = (TravelApp) open(nextStarted());
		assertEquals("TravelAppPortrait file:///android_asset/iiIndexAZ.htm", shownUrl(page));
		assertTrue(((ShadowFindWebView) Shadow.extract(page.webView)).findDialogShown);
	}

	@Test
	public void aboutAndHowToOpenTheirPages() throws Exception {
		ListestPortrait toc = toc();
		clickMenu(toc, R.id.about);
		assertEquals("TravelAppPortrait file:///android_asset/iiAboutApp.htm", shownUrl(open(nextStarted())));
		clickMenu(toc, R.id.howto);
		assertEquals("TravelAppPortrait file:///android_asset/iiTravelInstructionsApps.htm", shownUrl(open(nextStarted())));
	}

	@Test
	public void everyPageListestNamesIsInTheAssets() throws Exception {
		ListestPortrait toc = toc();
		for (String[] group : ReflectionHelpers.<String[][]>getField(toc, "childrenURL"))
			for (String url : group)
				if (!url.startsWith("[[["))
					toc.getAssets().open(url).close();
		toc.getAssets().open("iiIndexAZ.htm").close();
	}
}
