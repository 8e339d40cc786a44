// Stand-in for ftp4j's FTPIllegalReplyException: the FTP server sent a reply that is not valid FTP.
package it.sauronsoftware.ftp4j;

public class FTPIllegalReplyException extends Exception {
    public FTPIllegalReplyException(String message) {
        super(message);
    }
}
