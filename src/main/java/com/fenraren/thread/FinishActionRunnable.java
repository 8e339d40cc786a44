/*
 * Runs action, then afterAction, on the caller's thread; if action throws, afterAction is skipped.
 */
package com.fenraren.thread;

public class FinishActionRunnable implements Runnable{

	private Runnable action ;
	private Runnable afterAction ;
	
	
	public FinishActionRunnable(Runnable action, Runnable afterAction) {
		this.action = action;
		this.afterAction = afterAction;
	}


	@Override
	public void run() {
		 action.run() ;
		 afterAction.run() ;
	}

}
