package com.tencent.bootloader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A named group of tasks with their order; a main-process-only project is skipped elsewhere. */
public final class Project {
    public final String name;
    public final boolean mainProcessOnly;
    public final List<Task> tasks;
    /** Expected time in ms for the whole project for the run monitor; 0 leaves it unmonitored. */
    public int timeout;
    private volatile boolean finished;

    Project(String name, boolean mainProcessOnly, List<Task> tasks) {
        this.name = name;
        this.mainProcessOnly = mainProcessOnly;
        this.tasks = Collections.unmodifiableList(new ArrayList<>(tasks));
    }

    /** True until every task of the project is done. */
    public boolean isRunning() {
        return !finished;
    }

    void setFinished() {
        finished = true;
    }
}
