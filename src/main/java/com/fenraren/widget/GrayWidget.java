/*
 * Builds the home-screen widget's RemoteViews, binds each clickable area to a PendingIntent that
 * starts WgService with its own WgAction, and pushes those views to the widget instances. When ids
 * are given only those are updated; otherwise every instance of this provider component is. After
 * updating, onUpdate starts the service by action, scoped to the app's package. onReceive hands
 * each broadcast to the base class, which routes standard widget updates back into onUpdate.
 */
package com.fenraren.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.fenraren.R;
import com.fenraren.app.GdctApplication;

public class GrayWidget extends AppWidgetProvider
{


	/**
	 * Fallback target for updateAppWidget when onUpdate is called without ids, so that all placed
	 * instances of this provider get the views.
	 */
	public static final ComponentName APPWIDGET_COMPONENT = new ComponentName(
			"com.fenraren", "com.fenraren.widget.GrayWidget");

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		
		final RemoteViews views;
		views = new RemoteViews(context.getPackageName(),
				R.layout.app_widget);//显示widget
		// Click intents must be attached before the views are pushed, because updateAppWidget
		// sends the RemoteViews as they stand at that moment.
		linkButtons(context, views);
		
		final AppWidgetManager gm;
		gm = AppWidgetManager.getInstance(context);
		
		// A null array means no specific instances were named, so the update goes through the
		// component instead.
		if (appWidgetIds != null) {
			gm.updateAppWidget(appWidgetIds, views);
		} else {
			gm.updateAppWidget(APPWIDGET_COMPONENT, views);
		}

		//外部服务直接调用
		Intent mIntent = new Intent();
		mIntent.setAction(WgAction.ACTION_APP_WIDGET_SERVICE);
		// Setting the package makes the action-based intent explicit, which startService requires
		// for service intents on newer Android releases.
		mIntent.setPackage(
				GdctApplication.getInstance().getPackageName()
		);
		context.startService(mIntent);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		final RemoteViews views;
		views = new RemoteViews(context.getPackageName(),
				R.layout.app_widget);//显示widget
		super.onReceive(context, intent);
	}
	private void linkButtons(Context context, RemoteViews views) {
		
		/**
		 *  lymain
		 */
		 Intent intent_open = new Intent(context, WgService.class).setAction(WgAction.ACTION_APP_WIDGET_OPEN);
		 // Every PendingIntent here uses request code 0 and flags 0, yet they stay distinct
		 // because their intents differ in action; reusing an action would make two buttons share
		 // one PendingIntent.
		 PendingIntent pIntent_open = PendingIntent.getService(context, 0, intent_open,
		   0);
		 views.setOnClickPendingIntent(R.id.lymain,
		   pIntent_open);

		/**
		 *  lyRefresh
		 */
		 Intent intent_ref = new Intent(context, WgService.class).setAction(WgAction.ACTION_APP_WIDGET_REFRESH);
		 PendingIntent pIntent_ref = PendingIntent.getService(context, 0, intent_ref,
		   0);
		 views.setOnClickPendingIntent(R.id.lyRefresh,
		   pIntent_ref);
		 
			/**
			 * Wifi Toogle
			 */
			 Intent intent_wifi = new Intent(context, WgService.class).setAction(WgAction.ACTION_APP_WIDGET_WIFI);
			 PendingIntent pIntent_wifi = PendingIntent.getService(context, 0, intent_wifi,
					   0);
			 views.setOnClickPendingIntent(R.id.lyWifi,
					   pIntent_wifi);
			 
			 /**
			  * 3G Toogle
			  */
			 Intent intent_3g = new Intent(context, WgService.class).setAction(WgAction.ACTION_APP_WIDGET_3G);
			 PendingIntent pIntent_3g = PendingIntent.getService(context, 0, intent_3g,
					   0);
			 views.setOnClickPendingIntent(R.id.ly3G,
					   pIntent_3g);	
			 /**
			  * login
			  */
			 Intent intent_btn = new Intent(context, WgService.class).setAction(WgAction.ACTION_APP_WIDGET_BTN);
			 PendingIntent pIntent_btn = PendingIntent.getService(context, 0, intent_btn,
					   0);
			 views.setOnClickPendingIntent(R.id.btnLogin,
					   pIntent_btn);	
	}
}
