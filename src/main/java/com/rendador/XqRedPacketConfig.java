package com.rendador;

/**
 * The red-packet and auto-jump settings of the XQ channel under the name the home and task screens
 * use; the settings and their state live in {@link XqDefaults}, whose static members this name
 * shares.
 */
public class XqRedPacketConfig extends XqDefaults {
}
