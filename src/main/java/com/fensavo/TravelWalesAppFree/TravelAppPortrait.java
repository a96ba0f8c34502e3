package com.fensavo.TravelWalesAppFree;

/**
 * Adds nothing; all behaviour comes from TravelApp.
 */
public class TravelAppPortrait extends TravelApp {
}
