package com.tencent.base.os;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Runs a command on a worker thread and hands back its standard output as one string. Null is
 * returned whenever the output was not read in time or could not be read.
 */
public final class CommandRunner extends Thread
{
  private static final long DEFAULT_TIMEOUT = 1000L;

  /**
   * The caller blocks for at most paramLong ms. The worker is built with a 1000 ms timeout value.
   */
  public static String execute(String paramString, long paramLong)
  {
    return executeWithTimeout(paramString, paramLong, 1000L);
  }

  private static String executeWithTimeout(String paramString, long paramLong1, long paramLong2)
  {
    ExecThread localExecThread = new ExecThread(paramString, paramLong2);
    localExecThread.start();

    try
    {
      // Thread.join(0) waits until the worker ends, so a timeout of 0 never times out. A negative
      // value throws IllegalArgumentException.
      localExecThread.join(paramLong1);
    }
    catch (InterruptedException localInterruptedException)
    {
      Thread.currentThread().interrupt();
    }

    // Interrupting ends waitFor with InterruptedException, so output stays null for a command that
    // overran.
    if (localExecThread.isAlive())
      localExecThread.interrupt();

    return localExecThread.output;
  }

  public static final class ExecThread extends Thread
  {
    private Integer exitCode = Integer.valueOf(0);
    String output = null;
    private String command = null;
    private long timeout = 1000L;

    public ExecThread(String paramString, long paramLong)
    {
      this.command = paramString;
      this.timeout = paramLong;
    }

    private void setTimeout(long paramLong)
    {
      this.timeout = paramLong;
    }

    private void setExitCode(Integer paramInteger)
    {
      this.exitCode = paramInteger;
    }

    private void setCommand(String paramString)
    {
      this.command = paramString;
    }

    private String getCommand()
    {
      return this.command;
    }

    private void setOutput(String paramString)
    {
      this.output = paramString;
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
      Process localProcess = null;
      try
      {
        localProcess = Runtime.getRuntime().exec(this.command);
        CommandRunner.OutputReader localOutputReader = new CommandRunner.OutputReader(localProcess.getInputStream());
        localOutputReader.start();
        // The output is read while the exit code is awaited.
        int j = localProcess.waitFor();

        // give the reader at most one second to collect the output
        try
        {
          localOutputReader.join(1000L);
        }
        catch (InterruptedException localInterruptedException)
        {
        }

        if (localOutputReader.isAlive())
          localOutputReader.interrupt();

        // This is null if the reader failed or was still running after one second.
        String str = localOutputReader.output;
        this.exitCode = Integer.valueOf(j);
        this.output = str;
        localProcess.destroy();

        return;
      }
      catch (IOException localIOException)
      {
        // A failed exec is reported as Integer.MAX_VALUE and an interrupted wait as
        // Integer.MIN_VALUE. Output stays null in both cases.
        this.exitCode = Integer.valueOf(2147483647);

        return;
      }
      catch (InterruptedException localInterruptedException2)
      {
        if (localProcess != null)
          localProcess.destroy();
        this.exitCode = Integer.valueOf(-2147483648);
      }
    }
  }

  public static final class OutputReader extends Thread
  {
    String output;
    private InputStream stream = null;

    public OutputReader(InputStream paramInputStream)
    {
      this.stream = paramInputStream;
    }

    private void setStream(InputStream paramInputStream)
    {
      this.stream = paramInputStream;
    }

    private void setOutput(String paramString)
    {
      this.output = paramString;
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
      StringBuilder localStringBuilder = new StringBuilder();
      BufferedReader localBufferedReader = (BufferedReader)null;
      try
      {
        localBufferedReader = new BufferedReader(new InputStreamReader(this.stream));

        // Lines are joined with no separator, so output "a\nb" becomes "ab".
        for (String str = localBufferedReader.readLine(); str != null; str = localBufferedReader.readLine())
          localStringBuilder.append(str);
        localBufferedReader.close();
        this.output = localStringBuilder.toString();
      }
      catch (Exception localException)
      {
        // Any read error yields null, never partial text.
        this.output = null;
      } finally { 
          if (localBufferedReader != null)
            try {
              localBufferedReader.close();
            } catch (IOException localIOException) {
            }
        }
    }
  }
}
