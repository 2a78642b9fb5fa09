package com.melrevik.util.executor;

import java.util.concurrent.Executor;

/**
 * 用于执行业务逻辑的接口。
 */
public interface JobRunner extends Executor {
}
