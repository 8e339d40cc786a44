/*
 * Wraps a DNS lookup as a task: runTest resets the result, has DnsLookup ready its busybox copy,
 * probes the configured host and then adopts the DnsResult the lookup returns. The numeric and
 * JSON reporting methods return fixed zeros or null.
 */
package com.zenvilix.Task.dns;

import android.content.Context;

import com.zenvilix.Task.AbsTask;
import com.zenvilix.Task.AbsTaskResult;
import com.zenvilix.Task.DnsConfig;
import com.zenvilix.Task.ResultKind;
import com.zenvilix.Task.TaskCallback;
import com.zenvilix.Task.TaskType;

import org.json.JSONArray;

public final class DnsTask extends AbsTask {
    private DnsConfig config;
    private DnsResult result;
	private DnsLookup lookup;

	public DnsTask(Context context, DnsConfig dnsConfig, boolean multipleTasks, TaskCallback taskCallback, boolean enableLog, boolean forAlicloud) {
		super(TaskType.DNS, context, multipleTasks, taskCallback, enableLog, forAlicloud);
		this.config = dnsConfig;
		// The task passes itself as the lookup's line sink, so nslookup output and its error lines
		// land in this task's log.
		this.lookup = new DnsLookup(context, dnsConfig, this);
		this.result = new DnsResult();
		setCustomDns(dnsConfig.customDns);
	}

	@Override
	protected final void runTest() {
		log("DNS: " + this.config.host + " 开始...");
		this.result.reset();
		this.lookup.prepareBusybox();
		// From here on result is the lookup's own DnsResult object, not the one built in the
		// constructor, so later resets in runTest act on the lookup's object.
		this.result = this.lookup.probe();
		log("\n");
	}

	@Override
	public final JSONArray getResultRow() {
		return null;
	}

	@Override
	public final double getAvgSpeed() {
		return 0.0;
	}

	@Override
	public final double getAvgTraffic() {
		return 0.0;
	}

	@Override
	public final double getSuccessRate() {
		return 0.0;
	}

    @Override
    public final String getTaskName() {
        return ResultKind.eDNS.name() + ":" + this.config.host;
    }

    @Override
	public final AbsTaskResult getResult() {
		return this.result;
	}

    @Override
	public final String getHost() {
		return this.config.host;
	}

    @Override
	public final JSONArray fillResults(JSONArray ja) {
		return null;
	}
}
