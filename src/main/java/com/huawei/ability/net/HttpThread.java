/*
 * Worker thread for HttpRequestManager. It repeatedly takes a task from its pool, sends it over a
 * Java ME HttpConnection as a GET, or as a POST when the task has a non-empty body, and reports
 * either the body or an error to the task's listener. For each task, a helper thread sleeps 30
 * seconds; if the request has not ended by then, the helper marks this worker cancelled and to be
 * stopped, removes it from the pool and reports a timeout. The flags isOperatorEnd and cancel are
 * shared by the worker, that helper and outside callers of cancel.
 */
package com.huawei.ability.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.io.OutputConnection;

/**
 * 网络请求线程
 * 
 */
public class HttpThread extends Thread
{

  /**
   * 超时时间
   */
  private static final int TIME_OUT = 30 * 1000;

  /**
   * buffer大小
   */
  private static final int BUFFER_SIZE = 1024;

  /**
   * 执行的任务内容
   */
  protected HttpTask task;

  /**
   * 当前请求是否已取消
   */
  protected boolean cancel = false;

  /**
   * 是否执行结束
   */
  protected boolean isOperatorEnd = false;

  /**
   * 提示线程是否需要结束
   */
  protected boolean destroy = false;

  /**
   * 线程是否还在执行的判断条件
   */
  private boolean isThreadRun = true;

  /**
   * 线程池队列
   */
  private HttpRequestManager threadPool;

  public HttpThread(HttpRequestManager pool)
  {
    this.threadPool = pool;
  }

  @Override
  public void run()
  {
    // The loop ends when the pool hands back no task or a cancelled one, or after a timeout has
    // set destroy.
    while (isThreadRun)
    {
      // 从队列中获取任务
      task = threadPool.threadWaitTask();
      // 任务なし：destroyed,スレッドプールへループは停止待ち
      if (task == null||task.cancel)
      {
        // A null task means the pool has already released this worker's slot. destory clears the
        // task and pool references, and the loop stops because isThreadRun is now false.
        isThreadRun = false;
        destory();
        continue;
      }
      // タスクを実行する
      task.thread = this;
      // 重置任务结束判断标志
      isOperatorEnd = false;
      // Both flags are reset because the previous task may have ended with them set; a leftover
      // cancel would stop the new request before its response is read.
      cancel = false;
      // 启动超时检测线程
      new Thread()
      {
        public void run()
        {
          // The task current at start is captured. After the sleep, the timeout applies only if
          // the worker is still on this same task and it has not ended, so a timer left over from
          // a finished task does nothing to the next one.
          HttpTask tempTask = task;
          try
          {
            sleep(TIME_OUT);
          }
          catch (InterruptedException e)
          {
            e.printStackTrace();
          }
          if ((false == isOperatorEnd) && (tempTask == task))
          {
            // cancel keeps sendRequestTask and readResponseData from reporting success, destroy
            // makes run leave its loop once sendRequestTask returns, and removeThread frees the
            // slot so a new worker can serve queued tasks.
            cancel = true;
            // DESTROYスレッドプールへループは停止(request時間exceed)
            destroy = true;
            // 请求超时，将该线程从队列中移除
            threadPool.removeThread(HttpThread.this);
            task.listener.onError(task.invoker, HttpListener.ERROR_TIME_OUT,
                "requet Timeout");
          }
        };
      }.start();
      sendRequestTask(task);
      // スレッド停止判定、TRUE 処理を抜けるする
      if (true == destroy)
        break;
    }
  }

  /**
   * request数据
   * @param task 待处理任务
   */
  private void sendRequestTask(HttpTask task)
  {
    // A null or empty URL is reported as ERROR_URL without opening any connection.
    if (task.url == null || "".equals(task.url))
    {
      isOperatorEnd = true;
      // onError見つかった
      task.listener.onError(task.invoker, HttpListener.ERROR_URL,
          "url is null");
    }
    else
    {
      HttpConnection connection = null;
      OutputStream os = null;
      try
      {
        // Example: data "a=1" gives POST; null or "" gives GET.
        final String sendType = (task.data != null && !"".equals(task.data)) ? "POST"
            : "GET";
  
        connection = openUrl(task);
        // openUrl has already reported the failure when it returns null, so nothing else is done
        // here.
        if (connection != null)
        {
          try
          {
            // The method and headers are set while the connection is still in setup state, before
            // any body is written or the response is requested.
            connection.setRequestMethod(sendType);
            setHttpHeader(connection, task.httpHeader);
          }
          catch (IOException ex)
          {
            isOperatorEnd = true;
            // onError見つかった
            task.listener.onError(task.invoker,
                HttpListener.ERROR_SET_REQUESTHEAD,
                "set request Header error");
            return;
          }
  
          try
          {
            if (sendType == "POST")
            {
              os = ((OutputConnection) connection).openOutputStream();
              // The body is sent as UTF-8, so the count written is the number of bytes, not
              // characters.
              byte[] temp = task.data.getBytes("UTF-8");
              os.write(temp, 0, temp.length);
            }
          }
          catch (Exception ex)
          {
            isOperatorEnd = true;
            // onError見つかった
            task.listener.onError(task.invoker, HttpListener.ERROR_POST_DATA,
                "post Httpconnection data error");
            return;
          }
          // A cancel that arrives during setup stops here, before the request is sent. No callback
          // is made here, because cancel() or the timer has already reported it.
          if (cancel)
          {
            return;
          }
          int code = connection.getResponseCode();
          String message = connection.getResponseMessage();
          String header = connection.getHeaderField("Content-Type");
          if (header != null)
          {
            header = header.toLowerCase();
            String lengthStr = connection.getHeaderField("Content-Length");
            // parseInt gives -1 when Content-Length is missing or not numeric, so the size limit
            // is then skipped. Example: image/png with length 50000 is reported as an error with
            // the HTTP code and message; 40960 bytes or fewer passes.
            int contLength = parseInt(lengthStr);
            if (header.startsWith("image") && contLength > 40960)
            {
                isOperatorEnd = true;
                // onError検出要求が終了する
                task.listener.onError(task.invoker, code, message);
                return;
            }
          }
  
          // Any status other than 200 is passed to the listener as the error code, for example 404
          // with the server's message.
          if (code != HttpConnection.HTTP_OK)
          {
              isOperatorEnd = true;
              // onError検出要求が終了する
              task.listener.onError(task.invoker, code, message);
              return;
          }
  
          if (!cancel)
          {
            readResponseData(connection);
          }
        }
      }
      catch (Exception e)
      {
        // Any other exception, including one from getResponseCode, is reported as
        // ERROR_CREAT_CONNECTION.
        isOperatorEnd = true;
        // onError見つかった
        task.listener.onError(task.invoker, HttpListener.ERROR_CREAT_CONNECTION,
            "get the response error");
      }
      finally
      {
        // Runs on every path, including the early returns above.
        closeOutputStream(os);
        closeHttpConnection(connection);
      }
    }
  }

  /**
   * 解析串号码串
   * @param str 要解析的串
   * @return int
   */
  private int parseInt(String str)
  {
    // Returns -1 for null or unparsable input.
    int len = -1;
    try
    {
      len = Integer.parseInt(str);
    }
    catch (Exception ex) {}
    return len;
  }

  /**
   * finally里包含close OutputStream
   * 
   * @param os
   *            OutputStream
   */
  private void closeOutputStream(OutputStream os)
  {
    if (os != null)
    {
      try
      {
        os.close();
      }
      catch (IOException ex){}
    }
  }

  /**
   * finally里包含close HTTP connection
   * 
   * @param connection
   *            Connection
   */
  private void closeHttpConnection(HttpConnection connection)
  {
    if(connection != null)
    {
      try
      {
        connection.close();
      }
      catch(IOException ex)  {}
    }
  }

  /**
   * 发起请求
   * @param task 任务信息
   * @return HttpConnection
   */
  private HttpConnection openUrl(HttpTask task)
  {
    HttpConnection connection = null;
    try
    {
      // The true flag asks the implementation to throw timeout exceptions instead of blocking
      // indefinitely.
      connection = (HttpConnection) Connector.open(task.url, Connector.READ_WRITE, true);
    }
    catch (IOException ex1)
    {
        // Marks the operation ended so the timer stays silent, then returns null.
        isOperatorEnd = true;
        // 连接创建失败时通知
        task.listener.onError(task.invoker,
            HttpListener.ERROR_CREAT_CONNECTION, "creat connect error");
    }
    return connection;
  }

  /**
   * 读取响应数据
   * @param connection HttpConnection
   */
  private void readResponseData(HttpConnection connection)
  {
    InputStream inputStream = null;
     try
     {
      inputStream = ((InputConnection) connection).openInputStream();
      ByteArrayOutputStream bos = new ByteArrayOutputStream();
      byte[] bytes = new byte[BUFFER_SIZE];
      int numread;
      do
      {
        // Reads in chunks of up to 1024 bytes until the stream reports end with -1.
        numread = inputStream.read(bytes, 0, bytes.length);
        if (-1 == numread)
        {
          break;
        }
        if(cancel)
        {
          bos.toByteArray();
          bos.close();
        }
        bos.write(bytes, 0, numread);
      }
      while (true);
      byte[] result = bos.toByteArray();
      // With cancel set, the downloaded data is dropped and no callback is made; isOperatorEnd is
      // set before onFinish.
      if(null != result && !cancel)
      {
        isOperatorEnd = true;
        task.listener.onFinish(task.invoker, result, result.length);
      }
    }
    catch (IOException e)
    {
        // I/O failures while reading are reported as ERROR_WRITE_DATA; other exceptions are
        // ignored and nothing is reported.
        isOperatorEnd = true;
        task.listener.onError(task.invoker, HttpListener.ERROR_WRITE_DATA,
            "read response data error");
    }
    catch (Exception e)
    {
        // 其他异常忽略
    }
    finally
    {
      if (inputStream != null)
      {
        try
        {
          inputStream.close();
        }
        catch (Exception e)
        {
        }
      }
    }
  }
  
  /**
   * 设置http头信息
   * 
   * @param connection
   *            HttpConnection
   * @throws IOException
   */
  private void setHttpHeader(HttpConnection connection, Hashtable httpHeader)
      throws IOException {
    // Caller headers are applied first, so the defaults below only fill in keys the caller did not
    // set.
    if (httpHeader != null){
        Enumeration en = httpHeader.keys();
        while(en.hasMoreElements()){
            String key = (String) en.nextElement();
            String value = (String) httpHeader.get(key);
            connection.setRequestProperty(key, value);
        }
    }
    setRequestProperty("accept-charset", "utf-8", httpHeader, connection);
    setRequestProperty("Cache-Control", "no-cache", httpHeader, connection);
    setRequestProperty("Content-Type", "text/xml", httpHeader, connection);
    setRequestProperty("Accept", "*/*", httpHeader, connection);
    setRequestProperty("Pragma", "No-cache", httpHeader, connection);
    setRequestProperty("connection", "Keep-Alive", httpHeader, connection);
  }

  /**
   * 设置http header
   * 
   * @param key
   *            http头key
   * @param value
   *            http头值
   * @param httpHeader  消息头
   * @param connection  HTTP连接
   * @throws IOException
   */
  private void setRequestProperty(String key, String value,
      Hashtable httpHeader, HttpConnection connection) throws IOException {
    // containsKey matches exactly, so a caller key "content-type" does not block the default
    // "Content-Type".
    if (httpHeader == null || !httpHeader.containsKey(key)) {
      connection.setRequestProperty(key, value);
    }
  }


  /**
   * 销毁线程
   */
  public void destory()
  {
      // Called when the worker ends; after this, cancel() cannot be used because task is null.
      this.task = null;
      this.threadPool = null;
  }

  /**
   * 取消线程
   */
  public void cancel()
  {
      // Requires a current task, since task is dereferenced. Setting isOperatorEnd keeps the timer
      // from reporting a timeout as well.
      cancel = true;
      isOperatorEnd = true;
      task.listener.onError(task.invoker,
              HttpListener.CANCEL_REQUEST_USER, "Http request has canceled");
  }

  /**
   * 取消线程
   */
  public void cancel(int state, String log)
  {
      // Same as cancel(), but the caller chooses the error code and message passed to onError.
      cancel = true;
      isOperatorEnd = true;
      task.listener.onError(task.invoker,state, log);
  }
}
