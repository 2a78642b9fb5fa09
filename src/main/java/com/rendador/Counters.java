package com.rendador;

/**
 * Plain tally of outcomes; public fields start at zero.
 */
public class Counters {
    public int successCount;//成功次数
    public int failCount;//失败次数
    public int skipCount; // 忽略
}
