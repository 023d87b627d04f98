/*
 * Each project gets its own ProjectRun, which tracks which of its tasks have started and finished
 * and hands newly ready ones to dispatch. Dispatch picks the caller's thread, the main thread or
 * the executor, and calls back when the task ends. When a run completes, finishProject records the
 * project name and releases the tasks parked in waitingTasks. finishedProjects and waitingTasks
 * are shared across threads and guarded by this manager's lock.
 */
package com.tencent.bootloader;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.bootloader.bootmonitor.BootScheduledExecutorService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Runs projects: each task of a project starts once the tasks it comes after are done, and the
 * project is done when all its tasks are. Tasks added with addTaskAfterProjects start once all the
 * named projects are done. A task whose process is not this one is skipped and counts as done; a
 * main-process-only project is skipped outside the main process.
 */
public final class BootManager {
    private static final String TAG = "BootLoader#BootManager";
    /**
     * Ascending: a task with a lower priority value is dispatched first.
     */
    private static final Comparator<Task> BY_PRIORITY = (a, b) -> Integer.compare(a.priority, b.priority);

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<String> finishedProjects = new HashSet<>();
    private final TaskExtraMap<Task, String> waitingTasks = new TaskExtraMap<>();

    public BootManager(Context context) {
        this.context = context;
    }

    public void start(Project project) {
        addProject(project);
    }

    public void addProject(Project project) {
        if (project.mainProcessOnly && !isMainProcess()) {
            BootLoaderConfig.log(TAG, "skip " + project.name + ": not the main process");
            finishProject(project);
            return;
        }
        BootScheduledExecutorService.INSTANCE.scheduleProjectWaitCheck(project);
        new ProjectRun(project).start();
    }

    /**
     * An empty list, or one whose projects have all finished, dispatches the task at once;
     * otherwise the task waits only on the names not yet finished. The check and the parking
     * happen under the lock, so a project that finishes meanwhile cannot be missed.
     */
    public void addTaskAfterProjects(Task task, List<String> projectNames, String process, int priority) {
        task.process = process;
        task.priority = priority;
        synchronized (this) {
            ArrayList<String> pending = new ArrayList<>();
            for (String n : projectNames) {
                if (!finishedProjects.contains(n)) pending.add(n);
            }
            if (!pending.isEmpty()) {
                waitingTasks.addTaskList(task, pending);
                return;
            }
        }
        dispatch(task, null);
    }

    /**
     * The lock covers only the bookkeeping; tasks are dispatched after it is released, so a sync
     * task that runs here does not hold it.
     */
    private void finishProject(Project project) {
        project.setFinished();
        BootLoaderConfig.log(TAG, "project " + project.name + " done");
        List<Task> ready;
        synchronized (this) {
            finishedProjects.add(project.name);
            ready = waitingTasks.removeValueFromAll(project.name);
        }
        Collections.sort(ready, BY_PRIORITY);
        for (Task t : ready) dispatch(t, null);
    }

    private boolean isMainProcess() {
        String processName = Application.getProcessName();
        return processName == null || processName.equals(context.getPackageName());
    }

    /**
     * Any other process value matches by suffix, e.g. ":push" matches a process name ending in
     * ":push"; an unknown process name never matches.
     */
    private boolean runsHere(Task task) {
        if (Task.ALL_PROCESS.equals(task.process)) return true;
        if (Task.MAIN_PROCESS.equals(task.process)) return isMainProcess();
        String processName = Application.getProcessName();
        return processName != null && processName.endsWith(task.process);
    }

    /**
     * A skipped task still calls after, so its project counts it as done.
     */
    private void dispatch(Task task, Runnable after) {
        if (!runsHere(task)) {
            task.skip();
            if (after != null) after.run();
            return;
        }
        Runnable r = () -> {
            BootScheduledExecutorService.INSTANCE.scheduleTaskRunCheck(task);
            task.execute();
            BootScheduledExecutorService.INSTANCE.reportTaskFinish(task);
            if (after != null) after.run();
        };
        // An isSync task runs on the calling thread before dispatch returns; otherwise the task is
        // posted to the main looper or handed to the executor.
        if (task.isSync) r.run();
        else if (task.runOnMainThread) mainHandler.post(r);
        else BootLoaderConfig.getExecutor().execute(r);
    }

    private final class ProjectRun {
        final Project project;
        final Map<String, Task> byName = new HashMap<>();
        final Set<String> done = new HashSet<>();
        final Set<Task> started = new HashSet<>();

        ProjectRun(Project project) {
            this.project = project;
            for (Task t : project.tasks) byName.put(t.name, t);
        }

        void start() {
            // With no tasks, no completion callback would ever come, so the project finishes at
            // once.
            if (project.tasks.isEmpty()) {
                onProjectDone();
                return;
            }
            for (Task t : takeReady()) dispatch(t, () -> onTaskDone(t));
        }

        /**
         * A task is ready when every dependency that names a task of this project is done; names
         * outside the project are ignored. Marking the returned tasks as started inside this lock
         * keeps two finishing tasks from both dispatching the same one.
         */
        private synchronized List<Task> takeReady() {
            List<Task> ready = new ArrayList<>();
            for (Task t : project.tasks) {
                if (started.contains(t)) continue;
                boolean ok = true;
                for (String d : t.dependencies) {
                    if (byName.containsKey(d) && !done.contains(d)) {
                        ok = false;
                        break;
                    }
                }
                if (ok) ready.add(t);
            }
            started.addAll(ready);
            Collections.sort(ready, BY_PRIORITY);
            return ready;
        }

        private void onTaskDone(Task task) {
            boolean all;
            synchronized (this) {
                done.add(task.name);
                // Example: tasks A, B after A, and C after A. start dispatches A; when A is done,
                // B and C are taken with done at 1 of 3; once both finish, done reaches 3 and the
                // project finishes.
                all = done.size() == byName.size();
            }
            for (Task t : takeReady()) dispatch(t, () -> onTaskDone(t));
            if (all) onProjectDone();
        }

        private void onProjectDone() {
            BootScheduledExecutorService.INSTANCE.reportProjectFinish(project);
            finishProject(project);
        }
    }
}
