package com.fensavo.TravelWalesAppFree;

/**
 * Adds nothing; all behaviour comes from IndexScreen.
 */
public class IndexScreenPortrait extends IndexScreen {
}
