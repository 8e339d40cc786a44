// Stand-in for the Yixin SDK's YXAPIFactory. Yixin is not installed here: the API it makes
// registers nothing and sends nothing.
package im.yixin.sdk.api;

import android.content.Context;

public class YXAPIFactory {
    public static IYXAPI createYXAPI(Context context, String appId) {
        return new IYXAPI() {
            @Override
            public boolean registerApp() {
                return false;
            }

            @Override
            public boolean sendRequest(SendMessageToYX.Req req) {
                return false;
            }
        };
    }
}
