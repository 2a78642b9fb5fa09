/*
 * Scans no directories. It totals and age-groups whatever FileEntry list was passed to setResults,
 * for example files another CollectingScanTask copied there. Each entry adds its size to the
 * item's running total and fires onProgress before grouping. It does not check whether storage is
 * mounted.
 */
package com.rendador;

/**
 * 报告扫描任务
 * 返回结果: 分类视图（1个月内/1个月前/.../6个月前）
 * 不扫描目录，只统计已收集的results
 */
public class ResultReportTask extends CollectingScanTask<GroupItem2> {

    public ResultReportTask(GroupItem2 parent, String[] suffixs, String[] dirs) {
        super(parent, suffixs, dirs);
        // Type 7 is the one type that execute never reports through onFinished.
        this.scanType = 7;
    }

    @Override
    protected void scan(GroupItem2 progress, String[] suffixes, String[] dirNames) {
        if(null==progress){
	            return;
	      }
        // 统计results中的文件
        if (null != results && !results.isEmpty()) {
            // classifyByAge below sorts this shared list in place, newest first.
            for (FileEntry file : results) {
                // Timestamp serves as the byte total. For example, entries of 10 and 30 bytes
                // added to 0 give 40 for both timestamp and size.
                progress.setTimestamp(progress.getTimestamp() + file.size);
                progress.setSize(progress.getTimestamp());
                if (null != listener) {
                    listener.onProgress();
                }
            }
            // 时间分类
            classifyByAge(results, progress);
        }
    }
}
