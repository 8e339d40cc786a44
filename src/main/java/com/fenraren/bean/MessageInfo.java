/*
 * Pairs an untyped Object payload with an int type, which is 0 until set.
 */
package com.fenraren.bean;

public class MessageInfo {
	private Object object;
	private int type;
	
	public void setObject(Object object) {
		this.object = object;
	}
	public Object getObject() {
		return object;
	}
	public void setType(int type) {
		this.type = type;
	}
	public int getType() {
		return type;
	}
}
