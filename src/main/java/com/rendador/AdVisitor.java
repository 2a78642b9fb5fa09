/*
 * Visitor over XML node types, with one overload per node class.
 */
package com.rendador;

/**
 * XML节点访问者接口
 */
public interface AdVisitor {

    public void visit(XmlNode node);

    public void visit(XmlTag tag);

    public void visit(XmlClosingTag xmlClosingTag);

    public void visit(XmlElement element);
}
