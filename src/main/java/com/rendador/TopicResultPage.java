/*
 * A ResultPage that adds a total count and a list of TopicItem entries.
 */
package com.rendador;

import com.melrevik.data.model.TopicItem;

import java.util.List;

public class TopicResultPage extends ResultPage {
    public int total;
    public List<TopicItem> topics;
}
