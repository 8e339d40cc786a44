// Stand-in for the old WeChat SDK's WXTextObject: text content of a shared message.
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject {
    public String text;
}
