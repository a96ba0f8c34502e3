package com.fensavo.TravelWalesAppFree;

/**
 * The A-Z index: shows the page named by the "url" extra as TravelApp does.
 */
public class IndexScreen extends TravelApp {
}
