// Stand-in for the Xiaomi push SDK's MiPushMessage: one pushed message.
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
    private final String messageId;
    private final String title;
    private final String content;

    public MiPushMessage(String messageId, String title, String content) {
        this.messageId = messageId;
        this.title = title;
        this.content = content;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
