package com.fenraren;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.ClearTextPasswordEncryptor;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.ConcurrentLoginPermission;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.RandomAccessFile;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;



/**
 * The speed-test engine's peers on this machine, for the engine tests: the backend stand-in, a
 * DNS answer on 127.0.0.1:53 for the names the DNS tasks of the backend's task lists ask, and
 * Apache FtpServer for the FTP tasks (their address, port, user, password and file from the same
 * lists). ping, traceroute and busybox are the machine's own (.ci/run installs them).
 */
final class EnginePeers {

    private static boolean started;
    /** The names the DNS answer has given an address for. */
    static final Set<String> answered = java.util.Collections.synchronizedSet(new HashSet<>());

    private EnginePeers() {
    }

    static synchronized backend.Backend start() throws Exception {
        backend.Backend server = backend.Backend.start();
        if (!started) {
            JSONArray tasks = new JSONArray();
            JSONObject lists = server.store.data.getJSONObject("engineTasks");
            for (Iterator<String> codes = lists.keys(); codes.hasNext(); ) {
                String code = codes.next();
                for (int i = 0; i < lists.getJSONArray(code).length(); i++) {
                    tasks.put(lists.getJSONArray(code).getJSONObject(i));
                }
            }
            Set<String> names = new HashSet<>();
            for (int i = 0; i < tasks.length(); i++) {
                JSONObject task = tasks.getJSONObject(i);
                if ("DNS".equals(task.getString("TaskType"))) {
                    names.add(task.getString("DomainName"));
                } else if ("FTP_D".equals(task.getString("TaskType")) || "FTP_U".equals(task.getString("TaskType"))) {
                    startFtp(task);
                }
            }
            startDns(names);
            started = true;
        }
        return server;
    }

    /** Lets the main looper run until the condition holds, failing after ms milliseconds. */
    static void waitUntil(String what, long ms, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            MainScreens.pump(16);
            Thread.sleep(50);
        }
        MainScreens.pump(16);
    }

    private static final List<Integer> ftpPorts = new ArrayList<>();

    /** One FtpServer per port, with the task's user, whose home holds the task's file. */
    private static void startFtp(JSONObject task) throws Exception {
        int port = task.getInt("Port");
        if (ftpPorts.contains(port)) {
            return;
        }
        File home = Files.createTempDirectory("ftp-home").toFile();
        if (task.has("FilePath")) {
            try (RandomAccessFile file = new RandomAccessFile(new File(home, task.getString("FilePath")), "rw")) {
                file.setLength(4L * 1024 * 1024);
            }
        }
        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress(task.getString("SrvAddr"));
        listener.setPort(port);
        factory.addListener("default", listener.createListener());
        PropertiesUserManagerFactory users = new PropertiesUserManagerFactory();
        users.setPasswordEncryptor(new ClearTextPasswordEncryptor());
        UserManager manager = users.createUserManager();
        BaseUser user = new BaseUser();
        user.setName(task.getString("User"));
        user.setPassword(task.getString("PassWord"));
        user.setHomeDirectory(home.getAbsolutePath());
        List<Authority> authorities = new ArrayList<>();
        authorities.add(new WritePermission());
        authorities.add(new ConcurrentLoginPermission(20, 20));
        user.setAuthorities(authorities);
        manager.save(user);
        factory.setUserManager(manager);
        FtpServer server = factory.createServer();
        server.start();
        ftpPorts.add(port);
    }

    /** Answers A queries for the names with this machine's loopback address; other names get "no such name". */
    private static void startDns(Set<String> names) throws Exception {
        DatagramSocket socket = new DatagramSocket(new InetSocketAddress(InetAddress.getLoopbackAddress(), 53));
        Thread thread = new Thread(() -> {
            byte[] buffer = new byte[512];
            while (true) {
                try {
                    DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                    socket.receive(packet);
                    byte[] reply = answer(buffer, packet.getLength(), names);
                    if (reply != null) {
                        socket.send(new DatagramPacket(reply, reply.length, packet.getSocketAddress()));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, "engine-dns");
        thread.setDaemon(true);
        thread.start();
    }

    private static byte[] answer(byte[] query, int length, Set<String> names) {
        if (length < 12) {
            return null;
        }
        StringBuilder name = new StringBuilder();
        int at = 12;
        while (at < length && query[at] != 0) {
            int label = query[at] & 0xff;
            if (name.length() > 0) {
                name.append('.');
            }
            name.append(new String(query, at + 1, label, java.nio.charset.StandardCharsets.US_ASCII));
            at += label + 1;
        }
        int questionEnd = at + 5;
        if (questionEnd > length) {
            return null;
        }
        int type = ((query[at + 1] & 0xff) << 8) | (query[at + 2] & 0xff);
        boolean known = names.contains(name.toString().toLowerCase());
        boolean withAddress = known && type == 1;
        byte[] reply = new byte[questionEnd + (withAddress ? 16 : 0)];
        System.arraycopy(query, 0, reply, 0, questionEnd);
        reply[2] = (byte) (0x80 | (query[2] & 0x01));
        reply[3] = (byte) (known ? 0x80 : 0x83);
        reply[4] = 0;
        reply[5] = 1;
        reply[6] = 0;
        reply[7] = (byte) (withAddress ? 1 : 0);
        reply[8] = reply[9] = reply[10] = reply[11] = 0;
        if (withAddress) {
            answered.add(name.toString().toLowerCase());
            byte[] record = { (byte) 0xc0, 12, 0, 1, 0, 1, 0, 0, 0, 60, 0, 4 };
            System.arraycopy(record, 0, reply, questionEnd, record.length);
            System.arraycopy(InetAddress.getLoopbackAddress().getAddress(), 0, reply, questionEnd + 12, 4);
        }
        return reply;
    }
}
