/*
 * Dagger factory whose single enum constant builds a new JobExecutor on every get call.
 */
package com.melrevik.util.executor;

import dagger.internal.Factory;

public enum JobExecutor_Factory implements Factory<JobExecutor>{
	INSTANCE;

	@Override public JobExecutor get() {
		return new JobExecutor();
	}

	public static Factory<JobExecutor> create() {
		return INSTANCE;
	}
}
