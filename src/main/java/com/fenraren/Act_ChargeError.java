/*
 * Shows a charge error screen with an optional description taken from the starting intent, plus a
 * back button that closes the screen.
 */
package com.fenraren;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenraren.app.BaseActivity;
import com.fenraren.util.TrackingHelper;

public class Act_ChargeError extends BaseActivity {
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.SetBodyConten(this.getLayoutInflater().inflate(R.layout.act_charge_error, null));
        this.SetHeadtitle("充值缴费");

        final Bundle bundle = this.getIntent().getExtras();
        // The label is set only when extras exist and carry a desc string; otherwise the layout's
        // own text stays.
        if (bundle != null && bundle.getString("desc") != null) {
            final String desc = bundle.getString("desc");
            ((TextView) this.findViewById(R.id.tv_desc)).setText(desc);
        }

        this.findViewById(R.id.btnback).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                Act_ChargeError.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with stopActivity in onStop, so each visible stretch is reported under 充值缴费.
        TrackingHelper.startActivity(this, "充值缴费");
    }

    @Override
    protected void onStop() {
        super.onStop();
        TrackingHelper.stopActivity();
    }

}
