/*
 * Single-method interface for a unit of work that runs through execute.
 */
package app.core;

/**
 * 描述:可执行的任务
 */
public interface Task2 {

    void execute();
}
