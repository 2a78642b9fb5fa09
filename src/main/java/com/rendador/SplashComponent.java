/*
 * Component contract whose single method injects a SplashFragment's dependencies.
 */
package com.rendador;

import com.melrevik.ui.navigation.view.fragment.SplashFragment;

public interface SplashComponent {
    void inject(SplashFragment fragment);
}
