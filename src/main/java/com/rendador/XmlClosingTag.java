/*
 * Closing XML tag with an optional namespace prefix and a local name, turned back into markup by
 * toString.
 */
package com.rendador;

/**
 * XML结束标签节点<br/>
 * <p/>
 * &lt;/abc:def&gt;
 */
public class XmlClosingTag {

    /**
     * 前缀
     */
    private String prefix;
    /**
     * 本地名称
     */
    private String localName;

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

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("</");
        // Example: prefix "abc" and localName "def" give "</abc:def>", and a null prefix gives
        // "</def>". A null localName prints as "null".
        if (prefix != null) {
            sb.append(prefix);
            sb.append(":");
        }
        sb.append(localName).append('>');

        return sb.toString();
    }

}
