// Stand-in for ftp4j's FTPAbortedException: a transfer was aborted by abortCurrentDataTransfer or
// disconnect.
package it.sauronsoftware.ftp4j;

public class FTPAbortedException extends Exception {
}
