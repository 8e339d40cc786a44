package com.zenvilix.Task.traffic;

/**
 * Receives the output of a test program (ping, traceroute, nslookup) line by line.
 */
public interface LineSink {
    void log(String line);
}
