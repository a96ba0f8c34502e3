/*
 * Runs the Listest table of contents unchanged under a separate activity class.
 */
package com.fensavo.TravelWalesAppFree;

public class ListestPortrait extends Listest {
}
