package net.vallara.common.Task;

/**
 * 任务回调接口
 */
public interface TaskListener {
}
