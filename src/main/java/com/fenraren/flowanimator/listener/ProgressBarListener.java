package com.fenraren.flowanimator.listener;

import com.fenraren.flowanimator.widget.ProgressBarCircle;

/**
 * @description: 回调接口
 */
public interface ProgressBarListener {

    // 恢复
    void recover(ProgressBarCircle circle);
}
