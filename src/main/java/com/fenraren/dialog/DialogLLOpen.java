/*
 * A BaseDialog subclass that returns 0 as its content layout id and binds no child views.
 */
package com.fenraren.dialog;

import android.content.Context;

public class DialogLLOpen extends BaseDialog {

    public DialogLLOpen(Context context) {
        super(context);
        
    }

    @Override
    int getContentResId() {
        return 0;
    }

    @Override
    void initChildView() {
        
        
    }
}
