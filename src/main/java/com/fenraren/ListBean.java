/*
 * Plain holder pairing an int picture value with a title string.
 */
package com.fenraren;

class ListBean {

	public int picture;
	public String title;

}
