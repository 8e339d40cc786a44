// Stand-in for ftp4j's FTPClient: real FTP, handed on to commons-net's FTPClient. Transfers are
// binary and passive, the transfer listener is told of each block, and a transfer can be aborted
// from another thread (abortCurrentDataTransfer, or disconnect while it runs).
package it.sauronsoftware.ftp4j;

import org.apache.commons.net.MalformedServerReplyException;
import org.apache.commons.net.ProtocolCommandEvent;
import org.apache.commons.net.ProtocolCommandListener;
import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPReply;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.channels.Channels;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FTPClient {
    private static final int BLOCK_SIZE = 16 * 1024;

    private final org.apache.commons.net.ftp.FTPClient ftp = new org.apache.commons.net.ftp.FTPClient();
    private final List<FTPCommunicationListener> communicationListeners =
            new CopyOnWriteArrayList<FTPCommunicationListener>();
    private final Object control = new Object();
    private volatile boolean authenticated;
    private volatile Closeable dataStream;
    private volatile boolean aborted;
    private volatile boolean sendAbortCommand;

    private interface Call<T> {
        T run() throws IOException;
    }

    public FTPClient() {
        ftp.addProtocolCommandListener(new ProtocolCommandListener() {
            @Override
            public void protocolCommandSent(ProtocolCommandEvent event) {
                for (String line : event.getMessage().split("\r?\n")) {
                    for (FTPCommunicationListener listener : communicationListeners) {
                        listener.sent(line);
                    }
                }
            }

            @Override
            public void protocolReplyReceived(ProtocolCommandEvent event) {
                for (String line : event.getMessage().split("\r?\n")) {
                    for (FTPCommunicationListener listener : communicationListeners) {
                        listener.received(line);
                    }
                }
            }
        });
    }

    public void addCommunicationListener(FTPCommunicationListener listener) {
        communicationListeners.add(listener);
    }

    /** Takes effect from the next connection: commons-net fixes the control encoding on connect. */
    public void setCharset(String charset) {
        ftp.setControlEncoding(charset);
    }

    public boolean isConnected() {
        return ftp.isConnected();
    }

    public boolean isAuthenticated() {
        return authenticated && ftp.isConnected();
    }

    public void connect(String host, int port)
            throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException {
        synchronized (control) {
            if (ftp.isConnected()) {
                throw new IllegalStateException("Client already connected");
            }
            authenticated = false;
            try {
                call(() -> {
                    ftp.connect(host, port);
                    return null;
                });
            } catch (IOException | FTPIllegalReplyException e) {
                closeQuietly();
                throw e;
            }
            if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
                FTPException e = replyException();
                closeQuietly();
                throw e;
            }
            ftp.enterLocalPassiveMode();
        }
    }

    public void login(String username, String password)
            throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException {
        synchronized (control) {
            checkConnected();
            authenticated = false;
            if (!call(() -> ftp.login(username, password))) {
                throw replyException();
            }
            if (!call(() -> ftp.setFileType(FTP.BINARY_FILE_TYPE))) {
                throw replyException();
            }
            authenticated = true;
        }
    }

    public void logout() throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException {
        synchronized (control) {
            checkAuthenticated();
            int code = call(() -> ftp.rein());
            authenticated = false;
            if (!FTPReply.isPositiveCompletion(code)) {
                throw replyException();
            }
        }
    }

    /** A transfer still running is aborted first and the connection dropped. */
    public void disconnect(boolean sendQuitCommand)
            throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException {
        checkConnected();
        boolean transferring = dataStream != null;
        abortCurrentDataTransfer(false);
        synchronized (control) {
            authenticated = false;
            try {
                // after a broken transfer the next reply is the transfer's own, so QUIT is left out
                if (sendQuitCommand && !transferring && ftp.isConnected()) {
                    int code = call(() -> ftp.quit());
                    if (!FTPReply.isPositiveCompletion(code)) {
                        throw replyException();
                    }
                }
            } finally {
                closeQuietly();
            }
        }
    }

    public long fileSize(String path) throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException {
        synchronized (control) {
            checkAuthenticated();
            String size = call(() -> ftp.getSize(path));
            if (size == null) {
                throw replyException();
            }
            try {
                return Long.parseLong(size.trim());
            } catch (NumberFormatException e) {
                throw new FTPIllegalReplyException("Bad SIZE reply: " + size);
            }
        }
    }

    /** Stops the transfer running in another thread; it ends with aborted() and FTPAbortedException. */
    public void abortCurrentDataTransfer(boolean sendAbortCommand) {
        Closeable stream = dataStream;
        if (stream != null) {
            this.sendAbortCommand = sendAbortCommand;
            aborted = true;
            try {
                stream.close();
            } catch (IOException e) {
                // the transfer thread sees the closed stream all the same
            }
        }
    }

    /**
     * Writes the remote file from byte restartAt on into localFile at the same position. A null
     * localFile discards the data (only the listener counts it).
     */
    public void download(String remoteFileName, File localFile, long restartAt, FTPDataTransferListener listener)
            throws IllegalStateException, FileNotFoundException, IOException, FTPIllegalReplyException,
            FTPException, FTPDataTransferException, FTPAbortedException {
        OutputStream out;
        if (localFile == null) {
            out = OutputStream.nullOutputStream();
        } else {
            RandomAccessFile file = new RandomAccessFile(localFile, "rw");
            file.setLength(restartAt);
            file.seek(restartAt);
            out = Channels.newOutputStream(file.getChannel());
        }
        try {
            download(remoteFileName, out, restartAt, listener);
        } finally {
            out.close();
        }
    }

    public void download(String remoteFileName, OutputStream out, long restartAt, FTPDataTransferListener listener)
            throws IllegalStateException, IOException, FTPIllegalReplyException, FTPException,
            FTPDataTransferException, FTPAbortedException {
        InputStream in;
        synchronized (control) {
            checkAuthenticated();
            ftp.setRestartOffset(restartAt);
            in = call(() -> ftp.retrieveFileStream(remoteFileName));
            if (in == null) {
                throw replyException();
            }
        }
        transfer(in, out, in, listener);
    }

    /** Stores the file under its own name in the current remote directory. */
    public void upload(File file, FTPDataTransferListener listener)
            throws IllegalStateException, FileNotFoundException, IOException, FTPIllegalReplyException,
            FTPException, FTPDataTransferException, FTPAbortedException {
        try (InputStream in = new FileInputStream(file)) {
            OutputStream out;
            synchronized (control) {
                checkAuthenticated();
                out = call(() -> ftp.storeFileStream(file.getName()));
                if (out == null) {
                    throw replyException();
                }
            }
            transfer(in, out, out, listener);
        }
    }

    /** Copies in to out block by block; data is the data connection's stream. */
    private void transfer(InputStream in, OutputStream out, Closeable data, FTPDataTransferListener listener)
            throws IOException, FTPIllegalReplyException, FTPException, FTPDataTransferException, FTPAbortedException {
        aborted = false;
        sendAbortCommand = false;
        dataStream = data;
        if (listener != null) {
            listener.started();
        }
        try {
            byte[] buffer = new byte[BLOCK_SIZE];
            int length;
            while (!aborted && (length = in.read(buffer)) != -1) {
                out.write(buffer, 0, length);
                if (listener != null) {
                    listener.transferred(length);
                }
            }
            data.close();
        } catch (IOException e) {
            if (!aborted) {
                dataStream = null;
                try {
                    data.close();
                } catch (IOException ignored) {
                    // already failed
                }
                endAfterBrokenTransfer(false);
                if (listener != null) {
                    listener.failed();
                }
                throw new FTPDataTransferException("Data transfer failed", e);
            }
        } finally {
            dataStream = null;
        }
        if (aborted) {
            endAfterBrokenTransfer(sendAbortCommand);
            if (listener != null) {
                listener.aborted();
            }
            throw new FTPAbortedException();
        }
        boolean done;
        synchronized (control) {
            done = call(() -> ftp.completePendingCommand());
        }
        if (!done) {
            if (listener != null) {
                listener.failed();
            }
            throw replyException();
        }
        if (listener != null) {
            listener.completed();
        }
    }

    /** Reads the replies that end a broken transfer, so the control connection stays in step. */
    private void endAfterBrokenTransfer(boolean sendAbort) {
        synchronized (control) {
            if (!ftp.isConnected()) {
                return;
            }
            try {
                if (sendAbort) {
                    ftp.abort();
                }
                ftp.completePendingCommand();
            } catch (IOException e) {
                closeQuietly();
            }
        }
    }

    private <T> T call(Call<T> call) throws IOException, FTPIllegalReplyException {
        try {
            return call.run();
        } catch (MalformedServerReplyException e) {
            throw new FTPIllegalReplyException(e.getMessage());
        }
    }

    private FTPException replyException() {
        String reply = ftp.getReplyString();
        return new FTPException(ftp.getReplyCode(), reply == null ? "" : reply.trim());
    }

    private void checkConnected() {
        if (!ftp.isConnected()) {
            throw new IllegalStateException("Client not connected");
        }
    }

    private void checkAuthenticated() {
        checkConnected();
        if (!authenticated) {
            throw new IllegalStateException("Client not authenticated");
        }
    }

    private void closeQuietly() {
        authenticated = false;
        try {
            ftp.disconnect();
        } catch (IOException e) {
            // the socket is gone either way
        }
    }
}
