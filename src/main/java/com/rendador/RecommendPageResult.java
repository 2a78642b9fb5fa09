package com.rendador;

import java.util.AbstractList;
import java.util.List;

/**
 * A page of the recommend tab: a {@link SectionPage} that also says where its topics go.
 */
public class RecommendPageResult extends SectionPage {

    /** The 1-based list positions the topics go to, counted across pages; null when none. */
    public List<Integer> topicPosition;

    /**
     * The positions the topics go to, read from {@link #topicPosition}: empty when it is null.
     */
    public final List<Integer> insertPositions = new AbstractList<Integer>() {
        @Override
        public Integer get(int index) {
            return topicPosition.get(index);
        }

        @Override
        public int size() {
            return topicPosition == null ? 0 : topicPosition.size();
        }
    };
}
