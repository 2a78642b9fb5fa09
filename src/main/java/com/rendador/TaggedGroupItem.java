/*
 * Tagged entry that adds a label and a list of FileEntry children.
 */
package com.rendador;

import java.util.List;

public class TaggedGroupItem extends TaggedItem {
    public String label;
    public List<FileEntry> subItems ;
}
