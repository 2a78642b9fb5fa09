package com.rendador;

/**
 * XML文本节点: the text between two tags.
 */
public class XmlElement {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public String toString() {
        return text;
    }
}
