/*
 * Runs an external command on a worker thread and returns its standard output as one string, or
 * null. execute starts an ExecThread and joins it. ExecThread starts the process, hands its stdout
 * to an OutputReader thread, waits for the exit value, then gives the reader up to one more
 * second. Output flows back through the package-visible output fields, from OutputReader to
 * ExecThread to the caller, so a wait that runs out before a field is set yields null.
 */
package com.tencent.base.os;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public final class CommandRunner extends Thread
{
  private static final long DEFAULT_TIMEOUT = 1000L;

  /**
   * The caller blocks for at most waitMillis ms. The worker is built with a 1000 ms timeout value.
   */
  public static String execute(String command, long waitMillis)
  {
    return executeWithTimeout(command, waitMillis, DEFAULT_TIMEOUT);
  }

  /**
   * A waitMillis of 0 makes join wait until the worker ends. Otherwise a worker still running
   * afterwards is interrupted, and whatever output it holds, possibly null, is returned.
   */
  private static String executeWithTimeout(String command, long waitMillis, long timeout)
  {
    ExecThread execThread = new ExecThread(command, timeout);
    execThread.start();

    try
    {
      execThread.join(waitMillis);
    }
    catch (InterruptedException e)
    {
      // Restores the interrupt flag for the caller; the method still goes on to return the current
      // output.
      Thread.currentThread().interrupt();
    }

    if (execThread.isAlive())
      execThread.interrupt();

    return execThread.output;
  }

  public static final class ExecThread extends Thread
  {
    /**
     * Stays 0 until run finishes. It then holds the process exit value, Integer.MAX_VALUE when
     * starting the process throws IOException, or Integer.MIN_VALUE when waitFor is interrupted.
     */
    private Integer exitCode = Integer.valueOf(0);
    String output = null;
    private String command = null;
    private long timeout = DEFAULT_TIMEOUT;

    public ExecThread(String command, long timeout)
    {
      this.command = command;
      this.timeout = timeout;
    }

    private void setTimeout(long timeout)
    {
      this.timeout = timeout;
    }

    private void setExitCode(Integer exitCode)
    {
      this.exitCode = exitCode;
    }

    private void setCommand(String command)
    {
      this.command = command;
    }

    private String getCommand()
    {
      return this.command;
    }

    private void setOutput(String output)
    {
      this.output = output;
    }

    private Integer getExitCode()
    {
      return this.exitCode;
    }

    public final String getOutput()
    {
      return this.output;
    }

    public final void run()
    {
      Process process = null;
      try
      {
        process = Runtime.getRuntime().exec(this.command);
        CommandRunner.OutputReader outputReader = new CommandRunner.OutputReader(process.getInputStream());
        outputReader.start();
        // The output is read while the exit code is awaited.
        int exitValue = process.waitFor();

        // give the reader at most one second to collect the output
        try
        {
          outputReader.join(1000L);
        }
        catch (InterruptedException e)
        {
        }

        if (outputReader.isAlive())
          outputReader.interrupt();

        String str = outputReader.output;
        this.exitCode = Integer.valueOf(exitValue);
        this.output = str;
        process.destroy();

        return;
      }
      catch (IOException e)
      {
        this.exitCode = Integer.valueOf(Integer.MAX_VALUE);

        return;
      }
      catch (InterruptedException e)
      {
        if (process != null)
          process.destroy();
        this.exitCode = Integer.valueOf(Integer.MIN_VALUE);
      }
    }
  }

  public static final class OutputReader extends Thread
  {
    String output;
    private InputStream stream = null;

    public OutputReader(InputStream stream)
    {
      this.stream = stream;
    }

    private void setStream(InputStream stream)
    {
      this.stream = stream;
    }

    private void setOutput(String output)
    {
      this.output = output;
    }

    private InputStream getStream()
    {
      return this.stream;
    }

    public final String getOutput()
    {
      return this.output;
    }

    public final void run()
    {
      StringBuilder builder = new StringBuilder();
      BufferedReader reader = null;
      try
      {
        reader = new BufferedReader(new InputStreamReader(this.stream));

        // readLine strips line terminators and the lines are appended with nothing between them,
        // so output "a\nb" comes back as "ab". An empty stream gives the empty string.
        for (String str = reader.readLine(); str != null; str = reader.readLine())
          builder.append(str);
        reader.close();
        this.output = builder.toString();
      }
      catch (Exception e)
      {
        // A read failure yields null and discards the text read so far.
        this.output = null;
      } finally { 
          if (reader != null)
            try {
              reader.close();
            } catch (IOException e) {
            }
        }
    }
  }
}
