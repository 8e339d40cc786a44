/*
 * Holds one DNS probe's outcome: the host, one address list per nslookup run in run order, and the
 * single address picked from them.
 */
package com.zenvilix.Task.dns;

import com.zenvilix.Task.AbsTaskResult;

import java.util.ArrayList;

public final class DnsResult extends AbsTaskResult {
    public String host;
    public ArrayList<ArrayList<String>> addresses = new ArrayList<ArrayList<String>>();
    public String address;

    @Override
    public final void reset() {
        super.reset();
        // Starting at -1 marks the probe as failed until probe finds an address and sets flag to
        // 0.
        flag = -1;
        addresses.clear();
    }
}
