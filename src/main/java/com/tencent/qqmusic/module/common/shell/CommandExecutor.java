/*
 * Runs a command line with Runtime.exec and returns its standard output as one string, or null.
 * exec hands off to execWithTimeout, which starts a CommandThread and waits up to the given time.
 * That thread launches the process, drains its output on an OutputReader thread and waits for
 * exit. It then gives the reader up to 1000 ms more and stores the exit code and the output. Only
 * standard output is read, and the caller sees output only if all of this finished within its
 * wait.
 */
package com.tencent.qqmusic.module.common.shell;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 命令执行器
 * 
 */
public final class CommandExecutor extends Thread {
    private static final long DEFAULT_TIMEOUT_MS = 1000;

    /**
     * 输出读取线程
     * 
     */
    public static final class OutputReader extends Thread {
        /**
         * 输入流
         */
        private InputStream stream = null;

        /**
         * 读取结果
         */
        String result;

        /**
         * 读取线程构造方法
         * @param stream 输出流
         */
        public OutputReader(InputStream stream) {
            this.stream = stream;
        }

        /**
         * 设置输出流
         * @param stream 输出流
         */
        private void setStream(InputStream stream) {
            this.stream = stream;
        }

        /**
         * 设置读取线程返回结果
         * @param result
         */
        private void setResult(String result) {
            this.result = result;
        }

        /**
         * 获取线程输出流
         * @return 输出流
         */
        private InputStream getStream() {
            return this.stream;
        }

        /**
         * 获取最终结果
         * @return 结果
         */
        public final String getResult() {
            return this.result;
        }

        @Override
        public final void run() {

            BufferedReader reader = null;

            try {
                StringBuilder sb = new StringBuilder();
                String line = null;
                reader = new BufferedReader(new InputStreamReader(stream));
                // Lines are joined without separators, so output "a\nb\n" becomes "ab"; an empty
                // stream gives an empty string, not null.
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
                reader.close();
                result = sb.toString();
            }

            catch (Exception e) {
                // Any read failure leaves result null, and the command then reports null output.
                result = null;
            }
            finally {
                // Also closes the reader on the failure path; closing an already closed
                // BufferedReader does nothing.
                if (reader != null) {
                    try {
                        reader.close();
                    }

                    catch (IOException e) {
                    }
                }
            }
        }

    }

    /**
     * 执行指定命令线程
     * 
     * 
     */
    public static final class CommandThread extends Thread {
        /**
         * Stays 0 until run finishes; MAX_VALUE marks a failed exec and MIN_VALUE an interrupt
         * while waiting for exit.
         */
        private Integer exitCode = 0;
        String output = null;
        private String command = null;

        private long timeout = DEFAULT_TIMEOUT_MS;

        /**
         * 构造执行命令线程
         * @param command 要执行的命令
         * @param timeout 执行命令的超时时间
         */
        public CommandThread(String command, long timeout) {
            this.command = command;
            this.timeout = timeout;
        }

        /**
         * 设置超时时间
         * @param timeout 超时时间
         */
        private void setTimeout(long timeout) {
            this.timeout = timeout;
        }

        /**
         * 设置执行命令线程退出码
         * @param exitCode 退出码
         */
        private void setExitCode(Integer exitCode) {
            this.exitCode = exitCode;
        }

        /**
         * 设置要执行的命令
         * @param command 要执行的命令
         */
        private void setCommand(String command) {
            this.command = command;
        }

        /**
         * 获取执行的命令
         * @return  将要执行的命令
         */
        private String getCommand() {
            return command;
        }

        /**
         * 设置执行命令返回结果
         * @param output 执行命令返回结果
         */
        private void setOutput(String output) {
            this.output = output;
        }

        /**
         * 获取执行命令线程退出码
         * @return 退出码
         */
        private Integer getExitCode() {
            return exitCode;
        }

        /**
         * 获取命令的输出
         * 
         * @return 输出
         */
        public final String getOutput() {
            return output;
        }

        @Override
        public final void run() {
            Process process = null;
            try {
                // Runtime.exec splits the string on whitespace and runs it without a shell, so
                // pipes and redirects are not interpreted.
                process = Runtime.getRuntime().exec(command);
                OutputReader reader = new OutputReader(process.getInputStream());
                reader.start();
                // Blocks until the process exits; an interrupt here lands in the
                // InterruptedException handler and leaves output null.
                int exitCode = process.waitFor();
                try {
                    // After exit, the reader gets up to 1000 ms to drain the rest; an interrupt
                    // during this wait is swallowed and execution continues.
                    reader.join(DEFAULT_TIMEOUT_MS);
                }

                catch (InterruptedException e) {
                }
                // If the reader is still running, its result may not be set yet, so the stored
                // output can be null.
                if (reader.isAlive()) {
                    reader.interrupt();
                }
                String result = reader.getResult();
                setExitCode(exitCode);
                setOutput(result);
                process.destroy();
            }

            catch (IOException e) {
                setExitCode(Integer.MAX_VALUE);
            }

            catch (InterruptedException e) {
                setExitCode(Integer.MIN_VALUE);
                process.destroy();
            }

        }
    }

    /**
     * 执行命令
     * @param command 要执行的命令
     * @param timeout 指定执行命令的超时时间
     * @return 执行命令返回结果
     */
    public static String exec(String command, long timeout) {
        return execWithTimeout(command, timeout, DEFAULT_TIMEOUT_MS);
    }

    /**
     * 在指定时间内执行命令，如果在超时时间内未执行完，中断执行命令线程
     * @param command 待执行的命令
     * @param timeoutMillis 指定执行时间
     * @param timeoutOuterMillis 未使用
     * @return 执行命令返回结果
     */
    private static String execWithTimeout(String command, long timeoutMillis, long timeoutOuterMillis) {
        CommandExecutor.CommandThread thread = new CommandExecutor.CommandThread(command, DEFAULT_TIMEOUT_MS);

        thread.start();
        try {
            // Waits up to timeoutMillis for the command thread; 0 waits without limit and a
            // negative value throws IllegalArgumentException.
            thread.join(timeoutMillis);
        }

        catch (InterruptedException e) {
        }

        // An interrupt during waitFor ends the thread through its handler, which destroys the
        // process.
        if (thread.isAlive()) {
            thread.interrupt();
        }

        // Null when the command failed to start, was interrupted, or its output was not read
        // before this point.
        return thread.getOutput();

    }

}
