/*
 * Click callback for a cell, which receives the RowBean of the tapped row.
 */
package com.fenraren.listener;

import com.fenraren.bean.RowBean;

/**
 * cell 点击事件，需要设置在RowBean里面
 */
public interface RowItemClickListener {

    void onClick(RowBean row);
}
