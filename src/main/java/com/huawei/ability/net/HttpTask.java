/*
 * Holds one request's URL, optional body, caller token, extra headers and listener. HttpThread
 * reads these fields directly, sets thread to itself and stops at a task whose cancel flag was
 * set.
 */
package com.huawei.ability.net;

import java.util.Hashtable;

/**
 * 网络任务列表
 *
 */
public class HttpTask
{

  /**
   * 任务内容地址
   */
  protected String url;

  /**
   * post传入的数据
   */
  protected String data;

  /**
   * 发起请求对象
   */
  protected Object invoker;

  /**
   * 用户自己添加的http头信息
   */
  protected Hashtable httpHeader;

  /**
   * 通知监听
   */
  protected HttpListener listener;
  
  /**
   * 当前任务所在线程
   */
  public HttpThread thread;

  /**
   * 取消当前任务
   */
  public boolean cancel=false;
  
  public HttpTask(String urlStr, HttpListener listener, String dataStr,
      Object invoker)
  {
    this.listener = listener;
    this.url = urlStr;
    this.data = dataStr;
    this.invoker = invoker;
  }

  /**
   * 添加http头信息
   * @param key 健 
   * @param value 值
   */
  public void addHttpHeader(String key, String value)
  {
    // The table is created on first use, so it stays null when no header is added; a repeated key
    // replaces the earlier value.
    if (httpHeader == null)
    {
      httpHeader = new Hashtable();
    }
    httpHeader.put(key, value);
  }

  public String getUrl()
  {
    return url;
  }

}
