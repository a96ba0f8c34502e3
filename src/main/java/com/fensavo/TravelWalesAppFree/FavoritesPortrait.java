package com.fensavo.TravelWalesAppFree;

/**
 * Adds nothing; all behaviour comes from Favorites.
 */
public class FavoritesPortrait extends Favorites {
}
