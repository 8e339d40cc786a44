package com.fenraren;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;

/** Lets a TabActivity keep the TabHost of its layout: Robolectric's own shadow hands out an empty one. */
@Implements(TabActivity.class)
public class RealTabActivity extends ShadowActivityGroup {
}
