/*
 * A BaseDialog subclass that only supplies the delete-info layout; initChildView binds no child
 * views, so no fields are set.
 */
package com.fenraren.dialog;

import android.content.Context;

import com.fenraren.R;

public class DeleteInfoDialog extends BaseDialog {

    public DeleteInfoDialog(Context context) {
        super(context);
    }

    @Override
    int getContentResId() {
        return R.layout.item_dialog_delete;
    }

    @Override
    void initChildView() {

    }

}
