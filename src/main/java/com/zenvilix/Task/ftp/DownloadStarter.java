/*
 * Starts one FTP download run on its own thread. It connects and logs in with the downloader's
 * shared client, making up to five tries for each step with a one-second pause after a failed try.
 * It then reads the size of the first path, closes that control session, and splits the size
 * evenly over threadCount SegmentWorker threads, each paired with its own SegmentListener. Connect
 * or login failures go to owner.fail, which ends the wait loop in download.
 */
package com.zenvilix.Task.ftp;

import com.zenvilix.Task.traffic.TaskGlobal;

final class DownloadStarter implements Runnable {
    private FtpDownloader owner;

    DownloadStarter(FtpDownloader owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            int tries;
            for (tries = 0; tries < 5 && !owner.client.isConnected(); tries++) {
                try {
                    String src = owner.config.getHost(0);
                    owner.log(String.format("开始连接%1s", src));
                    owner.client.connect(src, owner.config.port);
                } catch (Exception e) {
                    TaskGlobal.sleepQuietly(1000);
                }
            }

            if (!owner.client.isConnected()) {
                owner.fail(owner.client);
            }

            for (tries = 0; tries < 5 && !owner.client.isAuthenticated(); tries++) {
                try {
                    String user = owner.config.user;
                    // Only the first of several semicolon-separated users and passwords is used
                    // here; SegmentWorker spreads the whole list over the segments.
                    String[] users = user.split(";");
                    if (users.length > 1) {
                        user = users[0];
                    }

                    owner.log(String.format("开始登陆%1s", user));

                    String passwd = owner.config.password;
                    String[] passwds = passwd.split(";");
                    if (passwds.length > 1) {
                        passwd = passwds[0];
                    }

                    owner.client.login(user, passwd);
                } catch (Exception e) {
                    TaskGlobal.sleepQuietly(1000);
                }
            }

            if (!owner.client.isAuthenticated()) {
                owner.fail(owner.client);
            }

            if (owner.client.isAuthenticated()) {
                owner.result.fileSize = owner.client.fileSize(owner.config.getPath(0));
                FtpDownloader.disconnect(owner.client);

                owner.log(String.format("请求下载%1s，大小：%2s", owner.config.getPath(0), TaskGlobal.formatBytes(owner.result.fileSize)));

                // Integer division: fileSize 1000 over 3 threads gives 333, so worker offsets
                // become 0, 333 and 666.
                long packageLength = owner.result.fileSize / (owner.config.threadCount);
                // Set before any worker starts; RateTask checks it against duration, and download
                // subtracts it from endTime to get elapsed time.
                owner.startTime = System.currentTimeMillis();
                for (int i = 0; i < (owner.config.threadCount); i++) {
                    SegmentListener listener = new SegmentListener(owner, i);
                    SegmentWorker worker = new SegmentWorker(owner, owner.config.getPath(i), packageLength, listener, i);
                    new Thread(worker).start();
                    // workers keeps the listeners whose finished flags checkWorkers reads, and
                    // segments keeps the workers that ProgressTask counts.
                    owner.workers.add(listener);// listeners created and started.
                    owner.segments.add(worker);
                }
            } else {
                owner.fail(owner.client);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
