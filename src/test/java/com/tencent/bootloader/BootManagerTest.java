/*
 * Drives BootManager with tasks that only record their names in a shared list. The executor runs
 * each task inline, so a start or addProject call has finished every runnable task before it
 * returns. The cases cover ordering by after(), a task waiting on several named projects, and a
 * task bound to another process.
 */
package com.tencent.bootloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BootManagerTest {
    /**
     * Synchronized because tasks append to it through the boot executor.
     */
    private final List<String> ran = Collections.synchronizedList(new ArrayList<>());

    private Task task(String name) {
        return new Task(name, false, Task.ALL_PROCESS, 0) {
            @Override
            public void run() {
                ran.add(name);
            }
        };
    }

    @Before
    public void runTasksInline() {
        // Runnable::run executes each submitted task on the calling thread, so the assertions
        // below need no waiting.
        BootLoaderConfig.setExecutorService(Runnable::run);
    }

    @Test
    public void taskStartsOnlyAfterTheTasksItComesAfter() {
        Context context = RuntimeEnvironment.getApplication();
        // Tasks are added in reverse of their dependency order, so the A, B, C result can only
        // come from after().
        Project project = new ProjectBuilder("P", false)
                .setTaskCreator(this::task)
                .add("C").after("B")
                .add("B").after("A")
                .add("A")
                .create();
        new BootManager(context).start(project);
        assertEquals(Arrays.asList("A", "B", "C"), ran);
        assertTrue(!project.isRunning());
    }

    @Test
    public void taskAfterProjectsWaitsForEveryNamedProject() {
        Context context = RuntimeEnvironment.getApplication();
        BootManager manager = new BootManager(context);
        // Registered before either project exists.
        manager.addTaskAfterProjects(task("Finish"), Arrays.asList("P1", "P2"), Task.ALL_PROCESS, 0);
        manager.addProject(new ProjectBuilder("P1", false).setTaskCreator(this::task).add("X").create());
        // With only P1 added, Finish has not run yet.
        assertEquals(Collections.singletonList("X"), ran);
        manager.addProject(new ProjectBuilder("P2", false).setTaskCreator(this::task).add("Y").create());
        assertEquals(Arrays.asList("X", "Y", "Finish"), ran);
    }

    @Test
    public void taskOfAnotherProcessIsSkippedAndCountsAsDone() {
        Context context = RuntimeEnvironment.getApplication();
        Project project = new ProjectBuilder("P", false)
                .setTaskCreator(name -> name.equals("Remote")
                        ? new Task(name, false, ":player", 0) {
                            @Override
                            public void run() {
                                ran.add(name);
                            }
                        }
                        : task(name))
                .add("Remote")
                .add("Local").after("Remote")
                .create();
        new BootManager(context).start(project);
        // Remote never ran, yet Local, which comes after it, did.
        assertEquals(Collections.singletonList("Local"), ran);
    }
}
