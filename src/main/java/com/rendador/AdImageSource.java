package com.rendador;

/**
 * Base of the ad image sources.
 */
public abstract class AdImageSource {
}
