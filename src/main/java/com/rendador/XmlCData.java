/*
 * Holds a string and an AttrResolver, each set by its own setter; toString prints both, with the
 * string in quotes.
 */
package com.rendador;

public class XmlCData {
  private String data;
  private AttrResolver typedData;

  public void setData(String data) {
    this.data = data;
  }

  public void setTypedData(AttrResolver typedData) {
    this.typedData = typedData;
  }

  @Override
  public String toString() {
    return "XmlCData{" + "data='" + data + '\'' + ", typedData=" + typedData + '}';
  }
}
