package com.rendador;

/**
 * XML命名空间节点: a namespace declaration, xmlns:prefix="uri".
 */
public class XmlNode {
    private String prefix;
    private String uri;

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    @Override
    public String toString() {
        return "xmlns:" + prefix + "=\"" + uri + "\"";
    }
}
