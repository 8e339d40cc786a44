package com.fenraren.listener;

/**
 * 
 * 描述：数据监听
 */
public interface DataSetItemObserver {
    /**
     * 当数据发生变化
     * 
     * @param position
     */
    void onChange(int position);
}
