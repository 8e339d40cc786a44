// Stand-in for the old WeChat SDK's WXWebpageObject: a web page link in a shared message.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject {
    public String webpageUrl;
}
