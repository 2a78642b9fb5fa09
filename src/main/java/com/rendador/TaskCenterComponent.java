/*
 * Injection entry point that fills a TaskCenterFragment's dependencies; DaggerTaskCenterComponent
 * implements it.
 */
package com.rendador;

import com.melrevik.ui.usercenter.view.fragment.TaskCenterFragment;

public interface TaskCenterComponent {
    void inject(final TaskCenterFragment fragment);
}
