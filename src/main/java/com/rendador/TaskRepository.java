/*
 * Interface with no methods; TaskRepositoryImpl is its injected singleton implementation.
 */
package com.rendador;

public interface TaskRepository {
}
