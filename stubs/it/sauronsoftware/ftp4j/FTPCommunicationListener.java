// Stand-in for ftp4j's FTPCommunicationListener: told of each line sent and received on the
// control connection.
package it.sauronsoftware.ftp4j;

public interface FTPCommunicationListener {
    void sent(String statement);

    void received(String statement);
}
