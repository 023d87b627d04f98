/*
 * Collects tasks in the order they are first added, records dependencies on the task added last,
 * then copies the list into a Project. A task creator must be set before add is called, and add
 * must come before after.
 */
package com.tencent.bootloader;

import java.util.ArrayList;
import java.util.List;

/** Builds a Project: add() names a task (made by the task creator), after()/dependOn() order it. */
public final class ProjectBuilder {
    private final String name;
    private final boolean mainProcessOnly;
    private final List<Task> tasks = new ArrayList<>();
    private TaskFactory factory;
    private Task last;

    public ProjectBuilder(String name, boolean mainProcessOnly) {
        this.name = name;
        this.mainProcessOnly = mainProcessOnly;
    }

    public ProjectBuilder setTaskCreator(ITaskCreator creator) {
        factory = new TaskFactory(creator);
        return this;
    }

    public ProjectBuilder setTaskFactory(ITaskCreator creator) {
        return setTaskCreator(creator);
    }

    public ProjectBuilder add(String taskName) {
        if (factory == null) throw new IllegalStateException("Set a task creator before adding tasks.");
        // When the factory returns a task already in the list, it is not added again, but it
        // becomes the one the next after() applies to.
        last = factory.getTask(taskName);
        if (!tasks.contains(last)) tasks.add(last);
        return this;
    }

    /** The task added last starts only after the named tasks are done. */
    public ProjectBuilder after(String... taskNames) {
        if (last == null) throw new IllegalStateException("Add a task before naming what it comes after.");
        // Duplicate names are dropped; names that are not tasks of this project are ignored when
        // the project runs.
        for (String n : taskNames) {
            if (!last.dependencies.contains(n)) last.dependencies.add(n);
        }
        return this;
    }

    public ProjectBuilder dependOn(String... taskNames) {
        return after(taskNames);
    }

    public Project create() {
        return new Project(name, mainProcessOnly, tasks);
    }
}
