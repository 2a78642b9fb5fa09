/*
 * Maps a non-null model of type T to a NavigationResult.
 */
package com.rendador;

import android.support.annotation.NonNull;

public interface ParamMapper<T> {
    NavigationResult map(@NonNull T model);
}
