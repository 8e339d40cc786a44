/*
 * Callback that sets a row's background from its position and data object.
 */
package com.fenraren.listener;

/**
 * 
 * 描述：设置row背景颜色监听
 */
public interface BackgroundListener {
    void setBackGround(int position, Object object);
}
