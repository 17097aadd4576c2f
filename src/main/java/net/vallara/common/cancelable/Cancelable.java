/*
 * One-method contract for work that a caller can stop by calling cancel.
 */
package net.vallara.common.cancelable;

/**
 * 可取消的任务
 */
public interface Cancelable {
    void cancel();
}
