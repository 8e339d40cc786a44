// Stand-in for the Yixin SDK's YXTextMessageData: text content of a shared message.
package im.yixin.sdk.api;

public class YXTextMessageData {
    public String text;
}
