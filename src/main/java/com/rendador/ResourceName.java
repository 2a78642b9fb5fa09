package com.rendador;

/**
 * Name of a resource: its package, type and entry name, as in package:type/name.
 */
public class ResourceName {
    private final String packageName;
    private final String type;
    private final String name;

    public ResourceName(String packageName, String type, String name) {
        this.packageName = packageName;
        this.type = type;
        this.name = name;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return packageName + ":" + type + "/" + name;
    }
}
