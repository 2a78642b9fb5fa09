package com.rendador;

import java.util.AbstractList;
import java.util.List;

/**
 * A page of the recommend tab: a {@link SectionPage} that also says where its topics go.
 */
public class RecommendPageResult extends SectionPage {

    /** The 1-based list position the topics go to; 0 when the server gives none. */
    public int topicPosition;

    /**
     * The positions the topics go to, read from {@link #topicPosition}: empty when it is 0.
     */
    public final List<Integer> insertPositions = new AbstractList<Integer>() {
        @Override
        public Integer get(int index) {
            if (index != 0 || topicPosition <= 0) {
                throw new IndexOutOfBoundsException("index " + index + ", size " + size());
            }
            return topicPosition;
        }

        @Override
        public int size() {
            return topicPosition > 0 ? 1 : 0;
        }
    };
}
