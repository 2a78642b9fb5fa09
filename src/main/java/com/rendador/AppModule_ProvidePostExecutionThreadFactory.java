/*
 * Builds the SchedulerProvider binding by taking a UIThread from its provider and letting
 * ProviderModule.providePostExecutionThread return it under the SchedulerProvider type. create()
 * and the constructor only store references; the UIThread is not requested until get() runs.
 */
package com.rendador;

import com.melrevik.util.UIThread;
import com.melrevik.util.executor.SchedulerProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AppModule_ProvidePostExecutionThreadFactory implements Factory<SchedulerProvider> {
    private static final boolean assertionsOff = true;
    private final Provider<UIThread> uiThreadProvider;
    private final ProviderModule module;

    public AppModule_ProvidePostExecutionThreadFactory(ProviderModule module, Provider<UIThread> uiThreadProvider) {
        if (!assertionsOff && module == null) {
            throw new AssertionError();
        }
        this.module = module;
        // With assertionsOff fixed at true, a null uiThreadProvider is stored as is and fails with
        // NullPointerException on the first get().
        if (!assertionsOff && uiThreadProvider == null) {
            throw new AssertionError();
        }
        this.uiThreadProvider = uiThreadProvider;
    }

    @Override
    public SchedulerProvider get() {
        return providePostExecutionThread();
    }

    public static Factory<SchedulerProvider> create(ProviderModule module, Provider<UIThread> uiThreadProvider) {
        return new AppModule_ProvidePostExecutionThreadFactory(module, uiThreadProvider);
    }

    public SchedulerProvider providePostExecutionThread() {
        SchedulerProvider result = this.module.providePostExecutionThread(this.uiThreadProvider.get());
        // A null from the module is rejected rather than passed on, since the binding is not
        // marked @Nullable.
        if (result != null) {
            return result;
        }
        throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
}
