package com.rendador;

/**
 * 整数估值器
 */
public final class IntEvaluator {
    /**
     * 根据传入的fraction在startValue和endValue之间线性插值
     *
     * @param fraction 插值比例
     * @param startValue int类型的初始值
     * @param endValue int类型的终值
     * @return 插值结果
     */
    public Integer evaluate(float fraction, Integer startValue, Integer endValue) {
        int startInt = startValue;
        // Truncates toward zero: fraction 0.5 from 0 to 3 gives 1.
        return (int)(startInt + fraction * (endValue - startInt));
    }
}
