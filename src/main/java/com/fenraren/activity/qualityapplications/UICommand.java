/*
 * Pairs a Handler with a request ID. The ID stays empty when only the handler is given.
 */
package com.fenraren.activity.qualityapplications;

import android.os.Handler;

public class UICommand {
	public Handler _handler = null;
	public String _id = "";

	public UICommand(Handler handler) {
		this._handler = handler;
	}

	public UICommand(Handler handler, String id) {
		this._handler = handler;
		this._id = id;
	}
}
