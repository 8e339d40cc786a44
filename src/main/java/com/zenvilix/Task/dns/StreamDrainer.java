/*
 * Reads a child process's error stream line by line on its own thread, logging each line through
 * the owning DnsLookup and turning a result flag of 0 into -1 whenever error output appears.
 */
package com.zenvilix.Task.dns;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

final class StreamDrainer implements Runnable {
	private InputStreamReader stream;
	private DnsLookup owner;

	StreamDrainer(DnsLookup owner, InputStreamReader stream) {
		this.owner = owner;
		this.stream = stream;
	}

	@Override
	public final void run() {
		String line;
		try {
			BufferedReader br = new BufferedReader(this.stream);

			while ((line = br.readLine()) != null) {
				// Only a flag of exactly 0 is changed; -1 or any other value is left as it is.
				if (owner.result.flag == 0) {
					owner.result.flag = -1;
				}
				owner.logLine(line);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
