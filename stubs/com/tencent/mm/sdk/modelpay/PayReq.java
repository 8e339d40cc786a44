// Stand-in for the old WeChat SDK's PayReq: the request that pays an order in WeChat.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
}
