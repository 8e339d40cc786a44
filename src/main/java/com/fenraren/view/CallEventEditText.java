/*
 * An EditText that passes each key event it sees before the input method, such as a back press
 * while the soft keyboard is open, to an optional listener. The listener cannot consume the event,
 * because the default handling runs after it either way.
 */
package com.fenraren.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.EditText;

public class CallEventEditText extends EditText{
	
	private EventCallBack mEventCallBack;

	public CallEventEditText(Context context) {
		super(context);
	}

	public CallEventEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CallEventEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public boolean onKeyPreIme(int keyCode, KeyEvent event) {
		if(mEventCallBack != null){
			mEventCallBack.onKeyPreIme(this, keyCode, event);
		}
		return super.onKeyPreIme(keyCode, event);
	}
	
	public EventCallBack getmEventCallBack() {
		return mEventCallBack;
	}

	public void setmEventCallBack(EventCallBack mEventCallBack) {
		this.mEventCallBack = mEventCallBack;
	}

	public interface EventCallBack{
		public void onKeyPreIme(CallEventEditText catchEditText,int keyCode,KeyEvent event);
	}

}
