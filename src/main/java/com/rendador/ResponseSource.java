package com.rendador;

/**
 * The cache implementation ignores all three arguments; only the network one pages with them.
 */
public interface ResponseSource {
    /**
     * @param refresh  是否刷新
     * @param more     是否加载更多
     * @param lastData 刷新或加载更多时已有的数据
     * @return 数据的 JSON 字符串，失败时为 null
     */
    String load(boolean refresh, boolean more, String lastData);
}
