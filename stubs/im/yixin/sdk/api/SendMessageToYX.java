// Stand-in for the Yixin SDK's SendMessageToYX: the request that shares a message.
package im.yixin.sdk.api;

public class SendMessageToYX {
    public static class Req {
        public String transaction;
        public YXMessage message;
        public int scene;
    }
}
