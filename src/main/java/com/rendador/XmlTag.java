package com.rendador;

/**
 * XML开始标签节点: &lt;abc:def attr="value"&gt;, with its attributes.
 */
public class XmlTag {
    private String prefix;
    private String localName;
    private KeyValueStore attributes;

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getLocalName() {
        return localName;
    }

    public void setLocalName(String localName) {
        this.localName = localName;
    }

    public KeyValueStore getAttributes() {
        return attributes;
    }

    public void setAttributes(KeyValueStore attributes) {
        this.attributes = attributes;
    }

    @Override
    public String toString() {
        return "<" + (prefix != null ? prefix + ":" : "") + localName + ">";
    }
}
