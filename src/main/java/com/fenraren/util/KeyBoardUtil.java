/*
 * Static helpers that hide or show the soft keyboard through the InputMethodManager system
 * service.
 */
package com.fenraren.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyBoardUtil {

    /**
     * 隐藏系统键盘
     */
    public static void hideSystemKeyBoard(Context mContext, View v) {

        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token of the given view picks the window whose input is hidden. Flag 0 hides
        // it no matter how it was shown.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * 展示键盘
     */
    public static void showSystemKeyBoard(Context mContext, View v) {
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED keeps the keyboard open until it is hidden on purpose.
        imm.showSoftInput(v, InputMethodManager.SHOW_FORCED);

    }

    public static void closeBoard(Context mcontext) {
        InputMethodManager imm = (InputMethodManager) mcontext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // For an Activity, the decor view's token hides the keyboard without needing a focused
        // view.
        if (mcontext instanceof Activity) {
            View decor = ((Activity) mcontext).getWindow().getDecorView();
            imm.hideSoftInputFromWindow(decor.getWindowToken(), 0);
        } else if (imm.isActive()) {
            // Without a window token, toggleSoftInput flips the keyboard's current state instead
            // of hiding it directly.
            imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
