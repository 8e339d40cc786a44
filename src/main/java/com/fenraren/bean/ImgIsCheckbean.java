/*
 * Holds an image resource id and title with a checked flag in public fields, with no accessors.
 */
package com.fenraren.bean;

public class ImgIsCheckbean {

	public int imgid;
	public String title;
	public boolean isCheck;
	
}
