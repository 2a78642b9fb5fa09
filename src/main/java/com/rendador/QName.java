/*
 * Mutable name made of an optional prefix and a local part, plus a KeyValueStore binding; toString
 * renders the name in angle brackets.
 */
package com.rendador;

/**
 * Qname.
 */
public class QName {

    private KeyValueStore binding;
    private String prefix;
    private String localPart;

    public String getPrefix() {
        return this.prefix;
    }

    public void setPrefix(String value) {
        this.prefix = value;
    }

    public String getLocalPart() {
        return this.localPart;
    }

    public void setLocalPart(String value) {
        localPart = value;
    }

    public KeyValueStore getBinding() {
        return binding;
    }

    public void setBinding(KeyValueStore binding) {
        this.binding = binding;
    }

    @Override
    public String toString() {
        // For example, prefix x and local part y give <x:y>. A null prefix gives <y>, and a null
        // localPart is appended as the text null.
        StringBuilder builder = new StringBuilder();
        builder.append('<');
        if (prefix != null) {
            builder.append(prefix);
            builder.append(":");
        }
        builder.append(localPart);
        builder.append('>');
        return builder.toString();
    }
}
