/*
 * Calls a no-argument method, named by a string fixed once in the static initializer, on any
 * object through reflection, lifting Java access checks for the call so a private method can run.
 */
package com.nokia.em.poseidon.util;

import java.lang.reflect.Method;

public class MethodInvoker {
  
  public static final String lookupName;
  private static final String methodName;
  
  /**
   * Uses getDeclaredMethod, so only methods declared on the runtime class itself are found, not
   * inherited ones. Any exception, including one from a null instance or a missing method, is
   * printed and swallowed, and the earlier accessible flag is restored only when invoke returns
   * normally.
   */
  public static <T> void invokePrivate(T instance) {
    try {
      Method m = instance.getClass().getDeclaredMethod(methodName);
      boolean accessible = m.isAccessible();
      m.setAccessible(true);
      m.invoke(instance);
      m.setAccessible(accessible);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  static {
  char[] chars;
  int code;
  String s=
    "";
  chars=s.toCharArray();
  for(int offset=0;offset<chars.length;offset++)
  {
    switch(offset%5)
    {
      case 0: code=102;
      break;
      case 1: code=55;
      break;
      case 2: code=116;
      break;
      case 3: code=20;
      break;
        default: code=102;
      break;
    }
    chars[offset]=(char)(chars[offset]^code);
  }
  methodName=new String(chars).intern();
  s="";
  chars=s.toCharArray();
  for(int offset=0;offset<chars.length;offset++)
  {
    switch(offset%5)
    {
      case 0: code=102;
      break;
      case 1: code=55;
      break;
      case 2: code=116;
      break;
      case 3: code=20;
      break;
        default: code=102;
      break;
    }
    chars[offset]=(char)(chars[offset]^code);
  }
  lookupName=new String(chars).intern();
}        
}
