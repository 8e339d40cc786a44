// Stand-in for ftp4j's FTPException: the FTP server answered a command with a failure reply
// (the message is the reply text).
package it.sauronsoftware.ftp4j;

public class FTPException extends Exception {
    private final int code;

    public FTPException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
