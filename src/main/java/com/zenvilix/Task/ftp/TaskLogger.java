package com.zenvilix.Task.ftp;

/**
 * Receives the progress lines of a transfer test.
 */
public interface TaskLogger {
    void logMessage(String msg);
}
