/*
 * Plain holder for a total and a current progress value, both floats, passed into the progress
 * widget.
 */
package com.fenraren.flowprogressbar.model;

public class FlowPb {
	private  float  totle;
	private  float  pb;
	public float getTotle() {
		return totle;
	}
	public void setTotle(float totle) {
		this.totle = totle;
	}
	public float getPb() {
		return pb;
	}
	public void setPb(float pb) {
		this.pb = pb;
	}
	
	
}
