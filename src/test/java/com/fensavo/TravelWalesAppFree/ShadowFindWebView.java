/*
 * A Robolectric shadow for WebView that turns showFindDialog into a flag setter; PagesTest reads
 * the flag through Shadow.extract after the search key opens the index page.
 */
package com.fensavo.TravelWalesAppFree;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

/**
 * Test host only: Robolectric's WebView has no find bar, so this one records that it was asked for.
 */
@Implements(WebView.class)
public class ShadowFindWebView extends ShadowWebView {

	boolean findDialogShown;

	@Implementation
	protected boolean showFindDialog(String text, boolean showIme) {
		return findDialogShown = true;
	}
}
