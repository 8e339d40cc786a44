/*
 * Shared constants for the progress bar: a 1000 ms animation duration and a pixel height read from
 * a dimension resource.
 */
package com.fenraren.flowprogressbar.util;

import com.fenraren.R;
import com.fenraren.app.GdctApplication;

public class FlowProgressStatis {
	
	public static final int ANIMATION_DURATION=1000;
	public static  final  int PbHeight = GdctApplication.getInstance().getResources().getDimensionPixelSize(R.dimen.x2);
}
