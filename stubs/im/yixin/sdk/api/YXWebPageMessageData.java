// Stand-in for the Yixin SDK's YXWebPageMessageData: a web page link in a shared message.
package im.yixin.sdk.api;

public class YXWebPageMessageData {
    public String webPageUrl;
}
