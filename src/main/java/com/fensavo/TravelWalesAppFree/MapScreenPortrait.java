package com.fensavo.TravelWalesAppFree;

/**
 * Adds nothing; all behaviour comes from MapScreen.
 */
public class MapScreenPortrait extends MapScreen {
}
