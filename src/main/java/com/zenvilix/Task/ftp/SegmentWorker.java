/*
 * Downloads one segment of the file on its own FTPClient. It connects and logs in with up to five
 * tries each, pausing one second after a failed try, then downloads from its byte offset into a
 * null stream so only the listener's counts matter. A connect or login failure ends the whole run
 * through owner.fail.
 */
package com.zenvilix.Task.ftp;

import com.zenvilix.Task.traffic.TaskGlobal;

import it.sauronsoftware.ftp4j.FTPClient;

import java.io.OutputStream;

final class SegmentWorker implements Runnable {
    FTPClient client;
    private String path;
    private long offset;
    private SegmentListener listener;
    private int index;
    private FtpDownloader owner;

    public SegmentWorker(FtpDownloader ftpDownloader, String path, long packSize, SegmentListener listener, int index) {
        this.owner = ftpDownloader;
        this.path = path;
        // The offset is index times the even share: with a share of 333, worker 2 starts at byte
        // 666.
        this.offset = index * packSize;
        this.listener = listener;
        this.index = index;
    }

    @Override
    public final void run() {
        // A new client is made on each run, separate from the starter's shared client, so segments
        // do not share a connection.
        client = new FTPClient();
        try {
            int tries;
            for (tries = 0; tries < 5 && !client.isConnected(); tries++) {
                try {
                    // Each segment asks the config for the host at its own index, while the
                    // starter always uses index 0.
                    String src = owner.config.getHost(index);
                    owner.log(String.format("开始连接%1s", src));
                    client.connect(src, owner.config.port);
                } catch (Exception e) {
                    TaskGlobal.sleepQuietly(1000);
                }
            }

            if (!client.isConnected()) {
                owner.fail(client);
            }

            for (tries = 0; tries < 5 && !client.isAuthenticated(); tries++) {
                try {
                    String user = owner.config.user;
                    String[] users = user.split(";");
                    if (users.length > 1) {
                        // Spreads workers over the listed users in blocks. With threadCount 4 and
                        // users "a;b" indexes 0–1 use a and 2–3 use b; with more users than
                        // threads each worker takes its own user.
                        int i = index * users.length / owner.config.threadCount;
                        user = users[i];
                    }

                    owner.log(String.format("开始登陆%1s", user));

                    String passwd = owner.config.password;
                    String[] passwds = passwd.split(";");
                    if (passwds.length > 1) {
                        // Passwords are split the same way, so user and password lists of equal
                        // length pair up by position.
                        int i = index * passwds.length / owner.config.threadCount;
                        passwd = passwds[i];
                    }
                    client.login(user, passwd);
                } catch (Exception e) {
                    TaskGlobal.sleepQuietly(1000);
                }
            }

            if (!client.isAuthenticated()) {
                owner.fail(client);
            }

            if (client.isAuthenticated()) {
                // The transfer starts at offset on the server file and reports progress to
                // listener; the data is only counted, not kept.
                client.download(path, OutputStream.nullOutputStream(), offset, listener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
