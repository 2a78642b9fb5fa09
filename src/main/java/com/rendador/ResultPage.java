/*
 * Holds a page of items and a hasMore flag; subclasses add typed lists.
 */
package com.rendador;

import java.util.List;

public class ResultPage {
    public boolean hasMore;
    public List<Object> items;
}
