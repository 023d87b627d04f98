/*
 * Runs one HTTP download as a series of attempts. execute loops while the base class allows
 * another attempt, backing off between tries, and each downloadOnce picks an address strategy,
 * rewrites the URL, rebuilds the headers including a Range, connects while following redirects by
 * hand, and reads the response. The target-size fields are shared with other threads:
 * setTargetSize, abort and cancel set targetSignalled under targetSizeLock and notify, which wakes
 * a download thread parked in shouldContinueWait so it can re-request with a new range. Timing
 * counters are filled during an attempt, copied into the DownloadReport and logged in
 * onAttemptFinished, then reset for the next attempt.
 */
package com.tencent.qqmusic.qzdownloader.downloader.impl;

import android.content.Context;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.qqmusic.module.common.http.HttpConnectionBuilder;
import com.tencent.qqmusic.module.common.http.HttpHeader;
import com.tencent.qqmusic.module.common.http.ProxyOption;
import com.tencent.qqmusic.module.common.network.ip.IPValidator;
import com.tencent.qqmusic.module.common.network2.RetryPolicy;
import com.tencent.qqmusic.module.common.thread.ThreadUtil;
import com.tencent.qqmusic.module.common.thread.PriorityThreadPool.JobContext;
import com.tencent.qqmusic.qzdownloader.DownloaderConfig;
import com.tencent.qqmusic.qzdownloader.NetworkMonitor;
import com.tencent.qqmusic.qzdownloader.utils.NetworkUtils;
import com.tencent.qqmusic.qzdownloader.util.url.IpUrlUtils;
import com.tencent.qqmusic.qzdownloader.downloader.DownloadReport;
import com.tencent.qqmusic.qzdownloader.downloader.DownloadResult;
import com.tencent.qqmusic.qzdownloader.downloader.net.HostPort;
import com.tencent.qqmusic.qzdownloader.downloader.net.UrlUtils;
import com.tencent.qqmusic.qzdownloader.downloader.strategy.StrategyManager;
import com.tencent.qqmusic.qzdownloader.downloader.strategy.StrategyReporter;
import com.tencent.qqmusic.qzdownloader.module.common.DeviceInfo;
import com.tencent.qqmusic.qzdownloader.module.base.LogConfig;
import com.tencent.qqmusic.qzdownloader.module.common.ConnectionMonitor;
import com.tencent.qqmusic.qzdownloader.module.common.DnsCacheManager;
import com.tencent.qqmusic.qzdownloader.module.statistics.config.StatisticsConfig;

import java.io.EOFException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Map;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * Per-attempt counters are reset after each attempt, while startUptime spans every attempt, so
 * total and wait times grow across retries.
 */
class FastDownloadTask
  extends DownloadTask
{
  private static final String TAG = "FastDownloadTask";
  /**
   * Set once at construction; totalTime, waitTime and the logged totalDuration are all measured
   * from it.
   */
  private final long startUptime = SystemClock.uptimeMillis();
  private long connectDuration = 0L;
  private int connectRetryCount = 0;
  private long requestExecTime = 0L;
  private int requestExecCount = 0;
  private long sendRequestTime = 0L;
  private long receiveResponseTime = 0L;
  /**
   * Allocated once in execute and written into every attempt's report as downloadId.
   */
  private int taskCode = 0;
  /**
   * Set by a 416 response and not cleared in this class, so every later request sends no Range
   * header and asks for the whole body.
   */
  private boolean rangeNotSatisfiable = false;
  /**
   * Port taken from the URL in prepare; when above zero it wins over the strategy port in
   * applyIpToUrl.
   */
  private int customPort = 0;
  /**
   * Regex for the URL's host part, passed to replaceFirst; when null the URL keeps its host.
   */
  private String hostPattern;
  private String formattedUrl;
  private boolean allowProxy;
  private boolean apnProxy;
  private String dataReceiveLog = "";
  private String referer;
  private PowerManager.WakeLock wakeLock = null;
  private long wakeLockTime = 0L;
  /**
   * A value equal to Integer.MAX_VALUE means no end: the Range stays open and shouldContinueWait
   * stops waiting.
   */
  long downloadTargetSize = 0L;
  boolean waitForTargetSize = false;
  /**
   * Lock and flag form a wait/notify pair. The flag is set before notify, so a signal that comes
   * before the waiter reaches wait is not lost.
   */
  private final Object targetSizeLock = new Object();
  private volatile boolean targetSignalled = false;
  /**
   * Last IP address from DNS. If a successful download ended on a different URL host, execute
   * reports this address as errorHttpDnsIp.
   */
  private String resolvedHost = null;

  FastDownloadTask(Context context, String url, String urlKey, boolean highPriority)
  {
    super(context, url, urlKey, highPriority);
  }

  /**
   * Fills the identity fields of the result's existing report for the current attempt and returns
   * that report.
   */
  private DownloadReport newReport(DownloadResult result)
  {
    DownloadReport report = result.getReport();
    report.downloadId = this.taskCode;
    report.url = getUrl();
    report.domain = this.host;
    report.startTime = System.currentTimeMillis();
    report.refer = this.referer;
    // A version of 1 records 0 here.
    report.currentAttemptCount = (getVersion() - 1);
    return report;
  }

  // Redirects are followed by hand so that the host headers follow the new location.
  private HttpURLConnection buildAndConnect(HttpConnectionBuilder builder)
    throws Exception
  {
    HttpURLConnection urlConnection;
    int redirects = 0;
    while (true)
    {
      // Each hop builds a fresh connection from the builder, so the url and host headers changed
      // on the previous hop take effect.
      urlConnection = builder.buildWithMethod("GET");
      // Automatic following is off so that a 302 reaches this loop and the host headers can be
      // updated.
      urlConnection.setInstanceFollowRedirects(false);
      // If-Modified-Since is sent only when positive; handleResponse treats a 304 as success only
      // in that case.
      if (this.request.ifModifiedSince > 0L)
        urlConnection.setIfModifiedSince(this.request.ifModifiedSince);
      // Only 302 is followed; any other status, including other 3xx codes, goes back to the caller
      // as an ordinary response.
      urlConnection.connect();
      // After 20 hops, the platform's own limit, the 302 is returned as is.
      if (urlConnection.getResponseCode() != 302 || ++redirects > 20)
        return urlConnection;
      // A 302 with no Location breaks out and returns the still-open 302 connection, which
      // handleResponse then fails with reason 3.
      String location = urlConnection.getHeaderField("location");
      if (TextUtils.isEmpty(location))
        break;
      LogConfig.log("FastDownloadTask", "[buildAndConnect] redirect " + builder.url + " to " + location, null);
      builder.url = new URL(urlConnection.getURL(), location).toString();
      // The finished hop is closed before the next one is built.
      urlConnection.disconnect();
      String redirectHost = UrlUtils.extractHost(location);
      // Both host headers follow the redirect target. A relative Location has no host and keeps
      // them.
      if (redirectHost == null)
        continue;
      builder.headers.set("x-online-host", redirectHost);
      builder.headers.set("Host", redirectHost);
    }
    LogConfig.log("FastDownloadTask", "[buildAndConnect] need redirect but location is empty", null);
    return urlConnection;
  }

  /**
   * Picks the Range header. notSatisfiable drops it. Otherwise an inherited range, the request
   * offset or the target size sets start and end, e.g. offset 0 with target 1000 gives
   * bytes=0-999.
   */
  private void applyRangeHeader(HttpHeader headers, boolean notSatisfiable)
  {
    if (notSatisfiable)
    {
      headers.remove("Range");
      return;
    }
    log("FastDownloadTask", "[execute]  mWaitForTargetSize = [" + this.waitForTargetSize + "]. downloadRequest.rangeInherited = [" + this.request.rangeInherited + "]. mInheritedRange = [" + this.inheritedRange + "]. mDownloadTargetSize = [" + this.downloadTargetSize + "].");
    long end;
    long start;
    // Start and end are chosen under targetSizeLock, the same lock setTargetSize and waitOnLock
    // use for signalling.
    synchronized (this.targetSizeLock)
    {
      end = -1L;
      // Without waiting, an inherited positive range wins, e.g. inheritedRange 4096 gives
      // bytes=4096-.
      if ((!this.waitForTargetSize) && (this.request.rangeInherited) && (this.inheritedRange > 0L))
      {
        log("FastDownloadTask", "[execute] use mInheritedRange: " + this.inheritedRange);
        start = this.inheritedRange;
      }
      else if ((!this.waitForTargetSize) || (this.downloadTargetSize <= 0L))
      {
        // Zero or a negative offset leaves start at -1, so no Range is sent.
        if (this.request.offset > 0L)
        {
          log("FastDownloadTask", "[execute] use downloadRequest.range: " + this.request.offset);
          start = this.request.offset;
        }
        else
        {
          start = -1L;
        }
      }
      else if (this.downloadTargetSize != 2147483647L)
      {
        if (this.inheritedRange == 0L)
        {
          start = this.request.offset;
          log("FastDownloadTask", "[execute] use downloadRequest.range: " + this.request.offset);
          // The end is inclusive, so a target of 1000 ends at byte 999. If start is past it, end
          // stays -1 and an open range is sent, e.g. offset 1200 with target 1000 gives
          // bytes=1200-.
          long last = this.downloadTargetSize - 1L;
          if (last >= start)
            end = last;
        }
        else
        {
          log("FastDownloadTask", "[execute] use mInheritedRange: " + this.inheritedRange);
          start = this.inheritedRange;
          if (this.downloadTargetSize - 1L >= start)
            end = this.downloadTargetSize - 1L;
        }
      }
      else
      {
        log("FastDownloadTask", "[execute] use mInheritedRange: " + this.inheritedRange);
        start = this.inheritedRange;
      }
    }
    // With start -1 nothing is set. downloadOnce clears every header before this, so the request
    // then has no Range.
    if (start >= 0L)
    {
      headers.remove("Range");
      if (end >= 0L)
      {
        String range = String.format("bytes=%d-%d", start, end);
        headers.set("Range", range);
        log("FastDownloadTask", "Use range " + range);
        return;
      }
      String range = String.format("bytes=%d-", start);
      headers.set("Range", range);
      log("FastDownloadTask", "Use range " + range);
    }
  }

  /**
   * Chooses the URL for this attempt. While version is within connectRetries and the strategy has
   * an address, that address replaces the host. Past connectRetries plus readRetries, the hijack
   * hosts are tried in order. Otherwise the resolved URL is used unchanged.
   */
  private void formatUrlByStrategy(DownloadReport report, String resolvedUrl)
  {
    RetryPolicy policy = this.request.retryPolicy;
    int version = getVersion();
    if (this.request.enableDns)
      DownloaderConfig.getConfig();
    StringBuilder message;
    if ((version <= policy.connectRetries) && (this.currentStrategy != null) && (this.currentStrategy.hostPort != null) && (!TextUtils.isEmpty(this.currentStrategy.hostPort.host)))
    {
      this.formattedUrl = applyIpToUrl(report, resolvedUrl);
      message = new StringBuilder("[formatUrlByStrategy] replace ip to ");
    }
    else
    {
      // Example: connectRetries 2 and readRetries 1 give 3 regular attempts, so version 4 is
      // extraRetry 1 and uses hijackHosts.get(0).
      int regularAttempts = policy.connectRetries + policy.readRetries;
      int extraRetry = version - regularAttempts;
      String hijackUrl = null;
      String hijackHost = null;
      // The hijack URL and host are assigned inside the test; an empty entry or one with no host
      // falls through to the final branch.
      if ((version > regularAttempts) && (extraRetry <= policy.hijackHosts.size()) && (!TextUtils.isEmpty(hijackUrl = policy.hijackHosts.get(extraRetry - 1))) && (!TextUtils.isEmpty(hijackHost = UrlUtils.extractHost(hijackUrl))))
      {
        // this.host is replaced, so Host headers and DNS lookups in later attempts also use the
        // hijack host.
        this.host = hijackHost;
        this.formattedUrl = hijackUrl;
        message = new StringBuilder("[formatUrlByStrategy] use extraRetry ");
        message.append(extraRetry);
        message.append(" ");
      }
      else
      {
        this.formattedUrl = resolvedUrl;
        message = new StringBuilder("[formatUrlByStrategy] final ");
      }
    }
    LogConfig.log("FastDownloadTask", message.append(this.formattedUrl).toString(), null);
  }

  /**
   * Returns true when the request should be sent again for a new range. That happens only when the
   * response started past inheritedRange, the target is finite and waiting is on. A changed target
   * returns at once; otherwise the method blocks until signalled.
   */
  private boolean shouldContinueWait(JobContext jobContext, DownloadResult result, long requestTargetSize)
  {
    if (this.inheritedRange < result.content.rangeStart)
    {
      long currentTargetSize = this.downloadTargetSize;
      if (currentTargetSize != 2147483647L)
      {
        if (!this.waitForTargetSize)
          return false;
        // requestTargetSize is the target size read before this request. If it has changed since,
        // the loop re-requests at once without waiting.
        if (currentTargetSize != requestTargetSize)
          return true;
        if (jobContext.isCancelled())
          return false;
        // Blocks until setTargetSize, abort or cancel signals; an interrupt ends the loop.
        if (!waitOnLock())
          return false;
        // abort and cancel also wake the waiter, so cancellation is checked again before asking
        // for another pass.
        return !jobContext.isCancelled();
      }
    }
    return false;
  }

  /**
   * Maps the status code to the result. 200 and 206 read the body through readResponse. A 304
   * succeeds only when If-Modified-Since was sent. A 416 sets rangeNotSatisfiable with reason 12.
   * Any other code fails with reason 3 and tells the listener.
   */
  private boolean handleResponse(JobContext jobContext, DownloadResult result, HttpURLConnection urlConnection)
    throws DownloadTask.HashCheckException, IOException
  {
    log("FastDownloadTask", "get response: " + getUrl());
    int responseCode = urlConnection.getResponseCode();
    result.status.httpStatus = responseCode;
    boolean succeeded = true;
    if ((200 != responseCode) && (206 != responseCode))
    {
      if ((304 != responseCode) || (this.request.ifModifiedSince <= 0L))
      {
        if (416 == responseCode)
        {
          this.rangeNotSatisfiable = true;
          result.status.setFailReason(12);
        }
        else
        {
          result.status.setFailReason(3);
          if (this.listener != null)
            this.listener.onHttpError(getUrl(), true);
        }
        succeeded = false;
      }
      else
      {
        result.status.setSucceed();
      }
    }
    else if (!readResponse(urlConnection, result, jobContext, responseCode))
    {
      succeeded = false;
    }
    else
    {
      result.status.setSucceed();
    }
    // Runs whatever the outcome above, copying the attempt count into failedAttempts for a 404
    // when failFast is set.
    if ((404 == responseCode) && (this.request.failFast))
      this.failedAttempts = getAttemptCount();
    return succeeded;
  }

  /**
   * Swaps the URL's host for the strategy address. Addresses with two or more colons leave the URL
   * unchanged, and https URLs get the bare address with no port.
   */
  private String applyIpToUrl(DownloadReport report, String resolvedUrl)
  {
    String address = this.currentStrategy.hostPort.host;
    // The strategy address is recorded before the colon check, so the report shows it even when
    // the URL is left as is.
    report.remoteAddress = address;
    if (UrlUtils.countChar(address, ':') < 2)
    {
      if (!resolvedUrl.startsWith("https:"))
      {
        // A customPort is also written back into the strategy's hostPort; an invalid port falls
        // back to 80.
        int port = this.customPort;
        if (port > 0)
          this.currentStrategy.hostPort.port = port;
        else
          port = this.currentStrategy.hostPort.port;
        if (!UrlUtils.isValidPort(port))
          port = 80;
        if ((IPValidator.getInstance().isIpv6(address)) && (!address.startsWith("[")))
          address = "[" + address + "]";
        address = address + ":" + port;
      }
      if (this.hostPattern != null)
        resolvedUrl = resolvedUrl.replaceFirst(this.hostPattern, address);
    }
    // strategyInfo is recorded even when the URL was not changed.
    report.strategyInfo = this.currentStrategy.toString();
    return resolvedUrl;
  }

  /**
   * Builds one summary line from the report, the strategy, the timing counters and the proxy
   * settings. Failures are logged together with report.exception.
   */
  private void logDownloadResult(DownloadResult result)
  {
    DownloadReport report = result.report;
    boolean succeeded = result.status.isSuccess();
    String message = (succeeded ? "succeed" : "fail") + " to download: " + this.formattedUrl + "\nthread=" + Thread.currentThread().getId() + ", httpStatus=" + result.status.httpStatus + ", contentType=" + result.content.contentType + (succeeded ? "" : ", reason=" + result.status.getFailReason() + ", netAvailable=" + NetworkUtils.isNetworkAvailable(this.context)) + ", dns=" + report.dns + ", apn=" + NetworkMonitor.getCurrentApn() + ", clientIp=" + result.content.clientIp + ", ipUrl:" + ((this.currentStrategy != null) && (this.currentStrategy.hostPort != null) ? this.currentStrategy.hostPort.host : "") + ", retry=(" + getVersion() + "," + getAttemptCount() + "), duration=" + result.process.duration + ", totalDuration=" + (SystemClock.uptimeMillis() - this.startUptime) + ", length=" + result.content.contentLength + ", size=" + result.content.fileSize + ", realSize=" + result.content.fileRealSize + ", writeSize=" + result.content.writtenTotal + "\nprepareConnectTime:" + report.prepareTime + ", connect:(" + this.connectDuration + "," + this.connectRetryCount + "), exeRequest:(" + this.requestExecTime + "," + this.requestExecCount + "), sendReq:" + this.sendRequestTime + ", recvRsp:" + this.receiveResponseTime + ", recvData:" + this.dataReceiveLog + ", concurrent:" + getConcurrency() + ", mobileProxy=" + (this.proxyCallback != null ? this.proxyCallback.getProxy() : null) + ", allowProxy=" + this.allowProxy + ", apnProxy=" + this.apnProxy + ", useProxy=, remoteAddress=" + report.remoteAddress + ", localAddress=" + report.localAddress;
    if (succeeded)
    {
      log("FastDownloadTask", message);
      return;
    }
    log("FastDownloadTask", message, report.exception);
  }

  /**
   * Runs one attempt and returns whether it succeeded. A job already cancelled returns true, which
   * ends the retry loop in execute.
   */
  private boolean downloadOnce(JobContext jobContext, DownloadResult result)
  {
    log("FastDownloadTask", "[execute] cancelled : " + jobContext.isCancelled() + ". jc = [" + jobContext + "].");
    if (jobContext.isCancelled())
    {
      // On cancellation, finish gets no report.
      finish(jobContext, result, null);
      return true;
    }
    if (result.report == null)
      result.report = new DownloadReport();
    DownloadReport report = result.report;
    report.downloadId = this.taskCode;
    report.url = getUrl();
    report.domain = this.host;
    report.startTime = System.currentTimeMillis();
    report.refer = this.referer;
    report.currentAttemptCount = (getVersion() - 1);
    // Cleared so an address from the previous attempt does not show up in this attempt's report.
    report.remoteAddress = null;
    this.dataReceiveLog = "";
    long attemptStart = SystemClock.uptimeMillis();
    boolean succeeded = false;
    try
    {
      long prepareStart = System.currentTimeMillis();
      // Must run before formatUrlByStrategy, which reads the currentStrategy set here.
      prepareStrategyAndDns();
      HttpConnectionBuilder builder = new HttpConnectionBuilder();
      RequestOptions options = new RequestOptions();
      options.retryOnFail = this.request.retryOnFail;
      options.allowProxy = this.allowProxy;
      options.apnProxy = this.apnProxy;
      options.proxy = (this.proxyCallback != null ? this.proxyCallback.getProxy() : null);
      options.useHttpDns = this.request.enableDns;
      String resolvedUrl = resolveUrl(getUrl());
      formatUrlByStrategy(report, resolvedUrl);
      result.url = this.formattedUrl;
      builder.url = IpUrlUtils.toIpUrl(this.formattedUrl);
      // Repeats the request while the target size keeps changing.
      while (true)
      {
        // The flag is cleared before the target size is read, so a setTargetSize arriving during
        // this request leaves it set and the later wait returns at once.
        this.targetSignalled = false;
        // Snapshot that shouldContinueWait compares against to spot a changed target.
        long requestTargetSize = this.downloadTargetSize;
        report.prepareTime = (System.currentTimeMillis() - prepareStart);
        long connectStart = System.currentTimeMillis();
        HttpHeader headers = builder.headers;
        // Headers are rebuilt on every pass. Extra headers, the listener and the proxy callback
        // may override the defaults, and the Range is applied last.
        headers.headers.clear();
        headers.set("x-online-host", this.host);
        headers.set("Host", this.host);
        headers.set("Q-UA", DeviceInfo.getQUA());
        headers.set("Referer", this.referer);
        headers.set("User-Agent", DeviceInfo.getUserAgent());
        headers.set("Connection", this.request.keepAlive ? "Keep-Alive" : "Close");
        if (this.extraHeaders != null)
        {
          for (Map.Entry<String, String> entry : this.extraHeaders.entrySet())
            headers.set(entry.getKey(), entry.getValue());
        }
        if (this.listener != null)
          this.listener.onPrepareRequest(builder, getUrl(), this.host);
        if (this.proxyCallback != null)
          this.proxyCallback.onPrepare(getUrl(), this.host, builder);
        // Comes after the hooks, so a Range they set is removed or replaced whenever
        // notSatisfiable holds or a start is chosen.
        applyRangeHeader(headers, this.rangeNotSatisfiable);
        // An APN proxy is looked up only when there is no callback proxy, the network is mobile
        // and allowProxy holds. In every other case options.proxy stays as it was.
        if ((options.proxy == null) || (!NetworkUtils.isMobileNetwork(this.context)))
        {
          NetworkUtils.ProxyConfig proxyConfig = null;
          if ((options.allowProxy) && (NetworkUtils.isMobileNetwork(this.context)))
            proxyConfig = NetworkUtils.getProxyConfig(this.context, options.apnProxy);
          if (proxyConfig != null)
          {
            options.proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyConfig.host, proxyConfig.port));
          }
          else
          {
            DownloaderConfig.flushLog();
            DownloaderConfig.getConfig();
          }
        }
        // A timeout that is zero or negative leaves the builder's default in place.
        if (this.request.connectTimeout > 0)
          builder.timeout.connectTimeout = this.request.connectTimeout;
        if (this.request.readTimeout > 0)
          builder.timeout.readTimeout = this.request.readTimeout;
        if (options.proxy != null)
          builder.proxyOption = new ProxyOption(options.proxy);
        // The previous pass's connection is closed before reconnecting.
        if (this.connection != null)
          this.connection.disconnect();
        this.connection = buildAndConnect(builder);
        this.connectDuration = (System.currentTimeMillis() - connectStart);
        // The wake lock covers only the reading of the response and is released in finally even if
        // reading throws.
        acquireWakeLock();
        try
        {
          succeeded = handleResponse(jobContext, result, this.connection);
          report.connection = this.connection;
        }
        finally
        {
          releaseWakeLock();
        }
        // The loop repeats only after a success, and only when a new target size calls for another
        // range.
        if ((!succeeded) || (!shouldContinueWait(jobContext, result, requestTargetSize)))
          break;
      }
    }
    catch (ProtocolException e)
    {
      // Catch order runs from specific to general. ConnectException comes before its superclass
      // SocketException, and EOFException and UnknownHostException come before IOException, so
      // each gets its own fail reason.
      log("FastDownloadTask", "ProtocolException", e);
      result.status.setFailReason(8);
    }
    catch (SocketTimeoutException e)
    {
      log("FastDownloadTask", "SocketTimeoutException", e);
      result.status.setFailReason(9);
    }
    catch (ConnectTimeoutException e)
    {
      log("FastDownloadTask", "ConnectTimeoutException", e);
      result.status.setFailReason(7);
    }
    catch (ConnectException e)
    {
      log("FastDownloadTask", "ConnectException", e);
      result.status.setFailReason(19);
    }
    catch (SocketException e)
    {
      // The cached DNS entry for the host is evicted, so the next attempt resolves it again.
      DnsCacheManager.getInstance().evict(this.host);
      log("FastDownloadTask", "SocketException", e);
      result.status.setFailReason(10);
    }
    catch (EOFException e)
    {
      log("FastDownloadTask", "EOFException", e);
      result.status.setFailReason(17);
    }
    catch (UnknownHostException e)
    {
      log("FastDownloadTask", "UnknownHostException", e);
      result.status.setFailReason(18);
    }
    catch (IOException e)
    {
      log("FastDownloadTask", "IOException", e);
      result.status.setFailReason(11);
    }
    catch (IllegalStateException e)
    {
      log("FastDownloadTask", "IllegalStateException", e);
      result.status.setFailReason(14);
    }
    catch (DownloadTask.HashCheckException e)
    {
      log("FastDownloadTask", "HashCheckException", e);
      result.status.setFailReason(15);
    }
    catch (Throwable t)
    {
      log("FastDownloadTask", "", t);
      // Only the catch-all stores the throwable on the report and on the status.
      report.exception = t;
      result.status.setFailReason(4);
      result.status.throwable = t;
    }
    // Timing is recorded whether the attempt succeeded, failed or threw.
    long attemptEnd = SystemClock.uptimeMillis();
    result.process.startTime = attemptStart;
    result.process.endTime = attemptEnd;
    result.process.duration = (attemptEnd - attemptStart);
    // Runs before finish, so the report fields are filled in by the time finish receives the
    // report.
    onAttemptFinished(jobContext, result);
    finish(jobContext, result, report);
    if (this.connection != null)
    {
      this.connection.disconnect();
      this.connection = null;
    }
    return succeeded;
  }

  /**
   * Closes out an attempt. With failFast and no network, the fail reason becomes 6. Counters are
   * reset, the listener and strategy reporter are told, and, unless the job was cancelled, mode
   * callbacks fire, the report is filled in and the result is logged.
   */
  private void onAttemptFinished(JobContext jobContext, DownloadResult result)
  {
    if ((this.request.failFast) && (!NetworkUtils.isNetworkAvailable(this.context)))
    {
      result.status.setFailReason(6);
      log("FastDownloadTask", "transform no network");
    }
    this.connectRetryCount = 0;
    this.requestExecTime = 0L;
    this.requestExecCount = 0;
    this.receiveResponseTime = 0L;
    this.sendRequestTime = 0L;
    DownloadReport report = result.report;
    if ((!result.status.isSuccess()) && (this.listener != null))
      this.listener.onDownloadFailed(getUrl(), result.path, report.connection);
    StrategyReporter.report(this.host, UrlUtils.extractHost(this.formattedUrl), result);
    // A cancelled job returns here, so its report gets no end time, sizes or timings and nothing
    // is logged.
    if (jobContext.isCancelled())
      return;
    this.dataReceiveLog = this.dataReceiveLog + "--[" + result.content.fileSize + "," + this.receiveTime + "]";
    // Callback exceptions are logged and swallowed so that the report is still filled in.
    if ((StrategyManager.DIRECT.mode == this.currentStrategy.mode) && (this.directCallback != null))
    {
      try
      {
        this.directCallback.onResult(this.host, UrlUtils.extractHost(this.formattedUrl), result.status.isSuccess());
      }
      catch (Exception e)
      {
        log("FastDownloadTask", "", e);
      }
    }
    if ((StrategyManager.HTTP_DNS.mode == this.currentStrategy.mode) && (this.httpDnsCallback != null))
    {
      try
      {
        this.httpDnsCallback.onResult(this.host, UrlUtils.extractHost(this.formattedUrl), result.status.isSuccess());
      }
      catch (Exception e)
      {
        log("FastDownloadTask", "", e);
      }
    }
    report.endTime = System.currentTimeMillis();
    report.fileSize = getFileSize();
    report.httpStatus = result.status.httpStatus;
    NetworkUtils.NetworkInfo networkInfo = ConnectionMonitor.getInstance(this.context).networkInfo;
    report.dns = (networkInfo == null ? null : networkInfo.toString());
    report.localAddress = null;
    report.clientIp = result.content.clientIp;
    report.totalTime = (SystemClock.uptimeMillis() - this.startUptime);
    // Time since construction minus this attempt's duration, e.g. 5000 ms since start and a 1200
    // ms attempt give 3800.
    report.waitTime = (SystemClock.uptimeMillis() - this.startUptime - result.process.duration);
    report.connTime = this.connectDuration;
    report.recvRspTime = this.receiveResponseTime;
    report.recvDataTime = this.receiveTime;
    report.processTime = 0L;
    report.concurrent = getConcurrency();
    logDownloadResult(result);
  }

  private static String toHttpUrl(String url)
  {
    if (url.startsWith("https:"))
      return url.replaceFirst("https", "http");
    return url;
  }

  /**
   * Waits for a signal and returns false only when interrupted. The loop guards against spurious
   * wake-ups, and clearing the flag makes the next wait block again.
   */
  private boolean waitOnLock()
  {
    synchronized (this.targetSizeLock)
    {
      try
      {
        log("FastDownloadTask", "start wait from " + this.inheritedRange);
        while (!this.targetSignalled)
          this.targetSizeLock.wait();
        this.targetSignalled = false;
        log("FastDownloadTask", "finish wait");
      }
      catch (InterruptedException e)
      {
        return false;
      }
    }
    return true;
  }

  /**
   * Builds downloadStrategy once per task from the best stored strategy for host and APN, then on
   * every call resets currentStrategy to DEFAULT_STRATEGY. When connectRetries is above zero, it
   * resolves the host through the DNS cache and puts the resulting address into a copy of that
   * strategy.
   */
  private void prepareStrategyAndDns()
  {
    String dnsHost = this.host;
    boolean useDns = this.request.retryPolicy.connectRetries > 0;
    if (this.downloadStrategy == null)
    {
      StrategyManager manager = StrategyManager.getInstance(this.context);
      String url = getUrl();
      StrategyManager.DownloadStrategy strategy = manager.new DownloadStrategy();
      StrategyManager.Strategy entry;
      if ((!TextUtils.isEmpty(url)) && (!TextUtils.isEmpty(dnsHost)))
      {
        String strategyKey = StrategyManager.buildKey(dnsHost, NetworkMonitor.getCurrentApn());
        // The key combines host and current APN; an invalid entry is dropped, and an unusable one
        // is replaced by a new Strategy built from the statistics config flags.
        entry = manager.bestStrategies.get(strategyKey);
        if ((entry != null) && (!entry.isValid()))
        {
          LogConfig.log("DownloadGlobalStrategy", "best strategy invalid! domain:" + dnsHost + " threadId:" + Thread.currentThread().getId(), null);
          entry = null;
        }
        boolean proxyAllowed = StatisticsConfig.INSTANCE.isProxyAllowed();
        boolean apnProxyEnabled = StatisticsConfig.INSTANCE.isApnProxyEnabled();
        if (!StrategyManager.isUsable(entry))
          entry = new StrategyManager.Strategy(proxyAllowed, apnProxyEnabled, false);
      }
      else
      {
        entry = null;
      }
      strategy.entry = entry;
      strategy.fallbackStrategy = (!NetworkMonitor.isWifi() ? StrategyManager.MOBILE_STRATEGY : StrategyManager.WIFI_STRATEGY);
      int port = 80;
      if (manager.domainConfig != null)
      {
        // The entry's port is used only when the domain config knows the host and the entry is
        // valid; an invalid port becomes 80.
        if ((!TextUtils.isEmpty(dnsHost)) && (manager.domainConfig.lookup(dnsHost) != null) && (strategy.entry != null) && (strategy.entry.hostPort != null) && (strategy.entry.isValid()))
        {
          port = strategy.entry.hostPort.port;
          if (!UrlUtils.isValidPort(port))
            port = 80;
        }
      }
      strategy.port = port;
      if ((strategy.entry != null) && (strategy.entry.hostPort != null) && (strategy.entry.isValid()) && (!TextUtils.isEmpty(strategy.entry.hostPort.host)))
      {
        // The entry's address goes into the field for its mode; any other mode stores no address.
        if (strategy.entry.mode == StrategyManager.DIRECT.mode)
          strategy.directHost = strategy.entry.hostPort.host;
        else if (strategy.entry.mode == StrategyManager.DNS_IP.mode)
          strategy.dnsIpHost = strategy.entry.hostPort.host;
        else if (strategy.entry.mode == StrategyManager.HTTP_DNS.mode)
          strategy.httpDnsHost = strategy.entry.hostPort.host;
      }
      this.downloadStrategy = strategy;
    }
    // Reset on every call, so an address copied in by an earlier attempt does not carry over.
    this.currentStrategy = StrategyManager.DEFAULT_STRATEGY;
    this.allowProxy = this.currentStrategy.allowProxy;
    this.apnProxy = this.currentStrategy.apnProxy;
    if (!useDns)
    {
      log("FastDownloadTask", "downloader strategy: 不需要httpDns. threadId:" + Thread.currentThread().getId());
      this.downloadStrategy.dnsIpHost = null;
      return;
    }
    DnsCacheManager dnsCache = DnsCacheManager.getInstance();
    LogConfig.log("DnsService", "[getDomainIP] start", null);
    if (!TextUtils.isEmpty(dnsHost))
    {
      if (!IPValidator.getInstance().isValid(dnsHost))
      {
        // A domain with a blacklist count of 3 or more is not resolved.
        if ((dnsCache.blackListDomain.containsKey(dnsHost)) && (dnsCache.blackListDomain.get(dnsHost) >= 3))
        {
          LogConfig.log("DnsService", "[getDomainIP] break by mBlackListDomain", null);
          dnsHost = null;
        }
        else
        {
          long lookupStart = System.currentTimeMillis();
          String ip = dnsCache.lookup(dnsHost);
          if (TextUtils.isEmpty(ip))
          {
            // On a cache miss the host is resolved and looked up again; a null result then falls
            // to the failure path below.
            dnsCache.resolve(dnsHost);
            ip = dnsCache.lookup(dnsHost);
          }
          LogConfig.log("DnsService", "[getDomainIP] " + dnsHost + " ip:" + ip + " time:" + (System.currentTimeMillis() - lookupStart) + " threadId:" + Thread.currentThread().getId(), null);
          // An address on the IP blacklist is discarded.
          if ((ip == null) || (!dnsCache.blackListIp.contains(ip)))
          {
            dnsHost = ip;
          }
          else
          {
            LogConfig.log("DnsService", "[getDomainIP] break by mBlackListIp", null);
            dnsHost = null;
          }
        }
      }
    }
    else
    {
      dnsHost = null;
    }
    if (dnsHost == null)
    {
      this.downloadStrategy.dnsIpHost = null;
      log("FastDownloadTask", "downloader strategy: DNS\u89e3\u6790\u5931\u8d25. threadId:" + Thread.currentThread().getId());
      return;
    }
    this.downloadStrategy.dnsIpHost = dnsHost;
    // The address is set on the result of copy() rather than on DEFAULT_STRATEGY directly; port 80
    // here may be changed by customPort in applyIpToUrl.
    this.currentStrategy = this.currentStrategy.copy();
    this.currentStrategy.hostPort = new HostPort(dnsHost, 80);
    this.resolvedHost = dnsHost;
  }

  /**
   * Acquires the lock only when a lock object exists and is not already held, and records when it
   * was taken for the release log.
   */
  private void acquireWakeLock()
  {
    try
    {
      if (this.wakeLock == null)
      {
        DownloaderConfig.flushLog();
        log("FastDownloadTask", "lockPower downloadUseWakelock = " + false);
      }
    }
    catch (Exception e)
    {
      log("FastDownloadTask", "lockPower", e);
    }
    finally
    {
      if (this.wakeLock != null)
      {
        this.wakeLockTime = System.currentTimeMillis();
        if (!this.wakeLock.isHeld())
          this.wakeLock.acquire();
      }
    }
  }

  /**
   * Releases only a held lock and logs how long it was held; exceptions are logged instead of
   * thrown.
   */
  private void releaseWakeLock()
  {
    try
    {
      if ((this.wakeLock != null) && (this.wakeLock.isHeld()))
      {
        this.wakeLock.release();
        log("FastDownloadTask", "releaseWakeLock FastDownloadTask time at " + this.wakeLockTime + " for " + (System.currentTimeMillis() - this.wakeLockTime));
      }
      return;
    }
    catch (Exception e)
    {
      log("FastDownloadTask", "releasePower", e);
    }
  }

  /**
   * The size is stored before signalling. notify wakes one thread waiting in waitOnLock, which
   * then sees the new size in shouldContinueWait.
   */
  final void setTargetSize(long size)
  {
    if (this.downloadTargetSize != size)
      log("FastDownloadTask", "change target size to " + size);
    this.downloadTargetSize = size;
    synchronized (this.targetSizeLock)
    {
      this.targetSignalled = true;
      this.targetSizeLock.notify();
      return;
    }
  }

  /**
   * Retries downloadOnce until it returns true or the base class allows no more attempts.
   */
  @Override
  public void execute(JobContext jobContext, DownloadResult result)
  {
    this.taskCode = DownloadTask.TaskIds.allocate(new Object[] { getUrl(), result });
    log("FastDownloadTask", "start execute task: " + getUrl());
    boolean succeeded = false;
    while ((!succeeded) && (hasNextAttempt()))
    {
      result.version = getVersion();
      result.attemptCount = getAttemptCount();
      long retryDelay = this.request.retryPolicy.retryDelayMs;
      // Backoff starts at version 4 and doubles each time: retryDelayMs 500 gives 1000 ms at
      // version 4 and 2000 ms at version 5.
      if ((retryDelay > 0L) && (getVersion() > 3))
        ThreadUtil.sleep((int)Math.pow(2.0D, getVersion() - 3) * retryDelay);
      // An extra second is spent before an attempt made while the network is unavailable.
      if (!NetworkUtils.isNetworkAvailable(this.context))
        ThreadUtil.sleep(1000L);
      succeeded = downloadOnce(jobContext, result);
      DownloaderConfig.flushLog();
    }
    if ((succeeded) && (!TextUtils.isEmpty(this.resolvedHost)) && (!this.resolvedHost.equals(UrlUtils.extractHost(this.formattedUrl))))
      result.errorHttpDnsIp = this.resolvedHost;
  }

  /**
   * Reads host pattern, port and referer from the URL; applyIpToUrl and the request headers depend
   * on these values.
   */
  @Override
  protected final void prepare()
  {
    this.hostPattern = UrlUtils.extractHostPattern(getUrl());
    this.customPort = UrlUtils.extractPort(getUrl());
    this.referer = IpUrlUtils.getReferer(getUrl());
  }

  /**
   * Also wakes a thread blocked in waitOnLock, so an aborted task does not stay parked waiting for
   * a target size.
   */
  @Override
  public void abort()
  {
    super.abort();
    synchronized (this.targetSizeLock)
    {
      log("FastDownloadTask", "notify by abort");
      this.targetSignalled = true;
      this.targetSizeLock.notify();
      return;
    }
  }

  /**
   * Wakes a thread blocked in waitOnLock; shouldContinueWait then sees the cancellation and stops.
   */
  @Override
  public void cancel()
  {
    super.cancel();
    synchronized (this.targetSizeLock)
    {
      log("FastDownloadTask", "notify by cancel");
      this.targetSignalled = true;
      this.targetSizeLock.notify();
      return;
    }
  }
}
