/*
 * Hands out one Task per tag, asking the ITaskCreator only on the first request for that tag and
 * caching the result; getTask locks the factory, so concurrent getTask calls for one tag create it
 * once.
 */
package com.tencent.bootloader;

import java.util.HashMap;
import java.util.Map;

public final class TaskFactory {
    public Map<String, Task> tasks = new HashMap<>();
    public ITaskCreator taskCreator;

    public TaskFactory(ITaskCreator taskCreator) {
        this.taskCreator = taskCreator;
    }

    public synchronized Task getTask(String taskTag) {
        Task task = tasks.get(taskTag);
        if (task != null) return task;
        task = taskCreator.createTask(taskTag);
        // Nothing is cached on failure, so a later call asks the creator again.
        if (task == null) {
            throw new IllegalArgumentException("Create task fail, there is no task corresponding to the task name. Make sure you have create a task instance in TaskCreator.");
        }
        tasks.put(taskTag, task);
        return task;
    }
}
