// Stand-in for ftp4j's FTPDataTransferListener: told when a transfer starts, of each block moved
// (its size in bytes) and how the transfer ends.
package it.sauronsoftware.ftp4j;

public interface FTPDataTransferListener {
    void started();

    void transferred(int length);

    void completed();

    void aborted();

    void failed();
}
