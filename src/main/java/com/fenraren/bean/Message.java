package com.fenraren.bean;

import java.io.Serializable;

/**
 * One message of the old message centre. status is the read flag as the server and the local
 * message table store it; operTypeMax/operTypeMin/operPoId say where a tap on the message leads.
 */
public class Message implements Serializable {
    private String messageId;
    private String messageType;
    private String sender;
    private String receiver;
    private String title;
    private String message;
    private String createdDate;
    private String status;
    private String operTypeMax;
    private String operTypeMin;
    private String operPoId;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getMessageType() {
        return messageType;
    }

    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getOperTypeMax() {
        return operTypeMax;
    }

    public void setOperTypeMax(String operTypeMax) {
        this.operTypeMax = operTypeMax;
    }

    public String getOperTypeMin() {
        return operTypeMin;
    }

    public void setOperTypeMin(String operTypeMin) {
        this.operTypeMin = operTypeMin;
    }

    public String getOperPoId() {
        return operPoId;
    }

    public void setOperPoId(String operPoId) {
        this.operPoId = operPoId;
    }

}
