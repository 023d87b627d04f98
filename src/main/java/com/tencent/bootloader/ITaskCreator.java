package com.tencent.bootloader;

/** Makes the task that a project names. */
public interface ITaskCreator {
    Task createTask(String taskName);
}
