package com.rendador;

/**
 * Extra information kept with a download record.
 */
public class ExtraData {
}
