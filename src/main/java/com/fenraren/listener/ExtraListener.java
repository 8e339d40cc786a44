package com.fenraren.listener;

import com.fenraren.bean.OperateMenuInfo;

/**
 * 
 * 描述：额外的控制接口
 */
public interface ExtraListener {
    /**
     * 点击以后的动作监听者
     */
    public void afterClick(OperateMenuInfo info);
}
