package com.fenraren;

/**
 * The type of the old home page's image-cache slot. The page keeps that slot empty: the product
 * icons are cached by AsyncImageNewLoader and the start-up picture is kept on the SD card.
 */
final class ImageCacheHolder {

	private ImageCacheHolder() {
	}
}
