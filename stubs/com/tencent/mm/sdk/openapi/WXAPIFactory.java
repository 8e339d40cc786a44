// Stand-in for the old WeChat SDK's WXAPIFactory. WeChat is not installed here: the API it makes
// registers nothing and sends no share. A pay request pays nothing: WeChat's part ends at once and
// its answer (a PayResp, errCode 0) goes back to the app's wxapi.WXPayEntryActivity, as WeChat
// calls it back; the order stays unpaid on the server, where that screen asks for its state.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

public class WXAPIFactory {
    private static final String PAY_ANSWER = "_wxapi_payresp_errcode";

    public static IWXAPI createWXAPI(final Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!(req instanceof PayReq)) {
                    return false;
                }
                Intent answer = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
                context.startActivity(answer.putExtra(PAY_ANSWER, 0).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(PAY_ANSWER)) {
                    return false;
                }
                PayResp resp = new PayResp();
                resp.errCode = intent.getIntExtra(PAY_ANSWER, 0);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
