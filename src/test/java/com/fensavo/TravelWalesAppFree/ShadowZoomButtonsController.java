/*
 * A Robolectric shadow that extends the library's ZoomButtonsController shadow and makes the
 * zoom-in and zoom-out enable calls do nothing, so MapView can zoom in tests without touching
 * controls that aren't there.
 */
package com.fensavo.TravelWalesAppFree;

import android.widget.ZoomButtonsController;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Test host only: Robolectric's own shadow leaves ZoomButtonsController without its controls, and
 * MapView enables them on every zoom. These two calls do nothing here.
 */
@Implements(ZoomButtonsController.class)
public class ShadowZoomButtonsController extends org.robolectric.shadows.ShadowZoomButtonsController {

	@Implementation
	protected void setZoomInEnabled(boolean enabled) {
	}

	@Implementation
	protected void setZoomOutEnabled(boolean enabled) {
	}
}
