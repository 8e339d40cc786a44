package com.zenvilix.Task.dns;

import android.content.Context;

import com.zenvilix.Task.DnsConfig;
import com.zenvilix.Task.traffic.LineSink;
import com.zenvilix.Task.traffic.TaskState;
import com.fenraren.R;
import com.zenvilix.device.DeviceInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs busybox nslookup for the configured host and collects the IPv4 addresses it prints. Each
 * run appends one address list to result, so result.addresses grows by one per runNslookup call
 * until reset.
 */
public final class DnsLookup {
	private Context context;
	private DnsConfig config;
	private boolean busyboxReady;
	private LineSink listener;
	DnsResult result;
	
	private Object lock = new Object();
	private int cycle = 0;
	private Object cycleLock = new Object();
	
	public DnsLookup(Context c, DnsConfig config, LineSink listener) {
		TaskState state = TaskState.eReady;
		this.context = c;
		this.config = config;
		busyboxReady = false;
		this.listener = listener;
		result = new DnsResult();
	}

	/**
	 * Drops null and empty lines, so raw reader output can be passed straight in.
	 */
	void logLine(String line) {
		if (line != null && line.length() > 0 && listener != null) {
			listener.log(line);
		}
	}

	/**
	 * The list is added and its index taken under the same lock, so this run only ever writes to
	 * its own list even while another thread touches result.
	 */
	private void runNslookup(DnsConfig c) {
		int index = 0;
		synchronized (lock) {
			result.addresses.add(new ArrayList<String>());
			index = result.addresses.size() - 1;
		}

		BufferedReader br;
		// startTime is overwritten on every run, so totalTraffic below holds the elapsed
		// milliseconds of the latest run only.
		result.startTime = System.currentTimeMillis();
		TaskState state = TaskState.eTesting;

		try {
			String[] cmdLine;
			if(c.dnsServer.length()>0) {
				cmdLine = new String[] { busyboxPath(), "nslookup", c.host, c.dnsServer };
			} else {
				cmdLine = new String[] { busyboxPath(), "nslookup", c.host };
			}
			Process process = Runtime.getRuntime().exec(cmdLine);

			// wrap error stream,for further checking/
			InputStreamReader eis = new InputStreamReader(process.getErrorStream());
			// Stderr is read on its own thread so the process cannot block on a full error pipe
			// while stdout is read here.
			new Thread(new StreamDrainer(this, eis)).start();
			
			// wrap stream reader
			InputStreamReader isr = new InputStreamReader(process.getInputStream());
			br = new BufferedReader(isr);

			boolean found = false;
			String line = null;
			while ((line = br.readLine()) != null) {
					logLine(line);

					// get ip addresses.
					if (found) {
						// Only the first dotted quad on a line is taken; lines with IPv6 addresses
						// add nothing.
						Pattern p = Pattern.compile("(\\d+\\.\\d+\\.\\d+\\.\\d+)");
						Matcher m = p.matcher(line);
						if (m.find()) {
							synchronized (lock) {
								ArrayList<String> addresses = result.addresses.get(index);
								addresses.add(m.group(1));
							}
						}
					}

					// Addresses are collected only from lines after the first line containing the
					// host, so addresses printed before it, and on that line itself, are skipped.
					if (!found && line.contains(c.host)) {
						found = true;
					}
			}
			br.close();
			process.destroy();
			
		} catch (IOException e) {
			result.flag = -1;
			e.printStackTrace();
		}

		result.totalTraffic = System.currentTimeMillis() - result.startTime;
		state = TaskState.eStoped;
		
		synchronized(cycleLock) {
			cycle++;
			if(cycle > 1) {
				cycle = 0;
			}
		}
	}

	/**
	 * Does two lookups: first with the default server (setting engine_dns_server) or none, then
	 * with the configured server. An empty configured server is replaced by the default server,
	 * and config keeps that value afterwards. With no network or no busybox nothing runs, and
	 * valid and flag stay as reset left them.
	 */
	public final DnsResult probe() {
		if (DeviceInfo.isNetworkAvailable(context) == false) {
			result.valid = false;
			logLine("网络异常,请检查网络连接");
		} else {
			if (busyboxReady) {
				String dns0 = config.dnsServer;
				String defaultDns = context.getString(R.string.engine_dns_server);
				if(config.dnsServer.length()==0) {
					dns0 = defaultDns;
				}
				
				// first, execute without the configured dns server
				config.dnsServer = "";
				// 自定义DNS配置
				if (config.customDns) {
					// use the system resolver
				} else {
					// no custom dns configured, query the default server
					config.dnsServer = defaultDns;
				}
				runNslookup(config);
				logLine("\n");

				// recover dns server and execute.
				config.dnsServer = dns0;
				runNslookup(config);
			}
		}

		result.host = config.host;
		ArrayList<String> l = null;
		// Prefers the second run's list and falls back to the first. If neither holds an address,
		// flag and valid keep their earlier values.
		if(result.addresses.size()>1) {
			l = result.addresses.get(1);
		} else if(result.addresses.size()>0) {
			l = result.addresses.get(0);
		}
		if(l!=null && l.size()>0) {
			result.address = l.get(0);
			result.flag = 0;
			result.valid = true;
		}
		return result;
	}

	/**
	 * The busybox copy in the app's files folder.
	 */
	private String busyboxPath() {
		return new File(context.getFilesDir(), "busybox").getAbsolutePath();
	}

	/**
	 * Copies the busybox asset into the app's files folder once. If the file already exists it is
	 * used as is, without checking its mode.
	 */
	public final void prepareBusybox() {
		result.reset();
		
		if (busyboxReady == false) {
			File busybox = new File(busyboxPath());
			if (busybox.exists() == false) {
				// prepare busybox
				try {
					InputStream in = context.getAssets().open("busybox");
					byte[] buf = new byte[8192];
					FileOutputStream fos = new FileOutputStream(busybox);
					int length;
					while ((length = in.read(buf)) != -1) {
						fos.write(buf, 0, length);
					}
					fos.close();
					in.close();

					// Mode 744 gives the owner execute permission, which exec in runNslookup
					// needs.
					Process suProcess = Runtime.getRuntime().exec("chmod 744 " + busyboxPath());
					suProcess.waitFor();
					suProcess.destroy();
					busyboxReady = true;
				} catch (IOException e) {
					busyboxReady = false;
					busybox.delete();
					e.printStackTrace();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				busyboxReady = true;
			}
		}
	}
}
