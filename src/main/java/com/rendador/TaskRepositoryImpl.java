/*
 * Singleton that holds an injected TaskCache and UserEntityDataMapper, and keeps a Func1 that
 * converts task entities to UpgradeResponseData through that mapper.
 */
package com.rendador;

import com.melrevik.ui.usercenter.entity.TaskEntity;
import com.melrevik.ui.usercenter.entity.mapper.UserEntityDataMapper;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

import rx.functions.Func1;

@Singleton
public class TaskRepositoryImpl implements TaskRepository {
    private final Func1<List<TaskEntity>, List<UpgradeResponseData>> mapper;
    private final UserEntityDataMapper entityMapper;
    private final TaskCache repository;

    @Inject
    public TaskRepositoryImpl(final TaskCache repository, final UserEntityDataMapper entityMapper) {
        // The Func1 reads entityMapper when it is called, not when it is created, so assigning
        // that field below is fine as long as call() runs after construction.
        this.mapper = new Func1<List<TaskEntity>, List<UpgradeResponseData>>() {
            @Override
            public List<UpgradeResponseData> call(final List<TaskEntity> h) {
                return TaskRepositoryImpl.this.entityMapper.transformTasks(h);
            }
        };
        this.repository = repository;
        this.entityMapper = entityMapper;
    }

}
