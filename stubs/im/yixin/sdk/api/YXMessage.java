// Stand-in for the Yixin SDK's YXMessage: a shared message and its content.
package im.yixin.sdk.api;

public class YXMessage {
    public String title;
    public String description;
    public byte[] thumbData;
    public Object messageData;

    public YXMessage() {
    }

    public YXMessage(Object messageData) {
        this.messageData = messageData;
    }
}
