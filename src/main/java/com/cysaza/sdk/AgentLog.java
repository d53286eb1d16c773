package com.cysaza.sdk;

import android.util.Log;

/**
 * Writes the agent's log lines to the Android log
 */
public class AgentLog {
   public static void log(int priority, String tag, String msg) {
      Log.println(priority, tag, msg);
   }

   /**
    * Message and stack trace go out as one log entry.
    */
   public static void log(int priority, String tag, String msg, Throwable t) {
      Log.println(priority, tag, msg + '\n' + Log.getStackTraceString(t));
   }
}
