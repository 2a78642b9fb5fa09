/*
 * Plain holder that pairs two ConfigNode references with a boolean flag.
 */
package com.rendador;

public class ConfigPair {

    public ConfigNode first;

    public ConfigNode second;

    public boolean flag;

}
