/*
 * Splits a string on one delimiter character and hands the pieces out in order, keeping only a
 * scan position into the text; reset restarts on new text, and the Enumeration methods delegate to
 * hasMoreTokens and nextToken. Adjacent or leading delimiters yield empty tokens, while one
 * trailing delimiter yields no final empty token.
 */
package com.nokia.em.poseidon.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Enumerates the tokens of a string separated by a single delimiter character.
 */
public class TokenEnumerator implements Enumeration<Object> {

  
	private String text;
	private char delimiter;
	private int position;
	private int length;
	
	public TokenEnumerator() {
	  reset("", ' ');
	}
	
	public TokenEnumerator(String text, char delimiter) {
	  reset(text, delimiter);
	}
	
	/**
	 * Resets and removes all current tokens
	 * @param text String containing the text
	 * @param delimiter The delimiter character
	 */
	public void reset(String text, char delimiter) {
		this.text = text;
		this.delimiter = delimiter;
		// A null text throws NullPointerException here.
		length = this.text.length();
		position = 0;
	}
	
	/**
	 * The result comes down to position < length: any position before the end gives true whether
	 * or not the scan finds a delimiter.
	 */
	public boolean hasMoreTokens() {
		int p = position;
		boolean hitDelim = false;
		
		while (p < length - 1) {
			if (text.charAt(p) == delimiter) {
				hitDelim = true;
				break;
			}
			p++;
		}
		if (!hitDelim && position < length) {
			hitDelim = true;
		}
		return hitDelim;
	}
	
	public String nextToken() throws NoSuchElementException {
		// Scans to the next delimiter or the end and returns the text between, and the
		// post-increment moves position past that delimiter. Example: a,,b gives a, an empty
		// token, then b.
		int start = position, end = position;
		
		while (end < length) {
			if (text.charAt(end) == delimiter) {
				break;
			}
			end++;
		}
		position = end;
		if (start >= length) {
			throw new NoSuchElementException(messages[1] + text + messages[0]);
		}
		// skip the delimiter after the token
		return text.substring(start, position++);
	}
	
	/**
	 * Counts delimiters over the whole text, not from the current position, skipping the last
	 * character, then adds one; empty text gives 0. Example: a,,b has two delimiters, giving 3.
	 */
	public int countTokens() {
		int count = 0;
		if (text.length() > 0) {
			int p = 0;
			while (p < length - 1) {
				if (text.charAt(p) == delimiter) {
					count++;
				}
				p++;
			}
			count++;
		}
		return count;
	}
	
	@Override
	public boolean hasMoreElements() throws NoSuchElementException {
		return hasMoreTokens();
	}
	
	@Override
	public Object nextElement() {
		return nextToken();
	}
	
  private static final String[] messages=new String[2];
  static{
  char[] chars;
  int code;
  String s=
    "";
  chars=s.toCharArray();
  for(int offset=0;offset<chars.length;offset++)
  {
    switch(offset%5)
    {
      case 0: code=89;
      break;
      case 1: code=104;
      break;
      case 2: code=35;
      break;
      case 3: code=3;
      break;
        default: code=80;
      break;
    }
    chars[offset]=(char)(chars[offset]^code);
  }
  messages[0]=new String(chars).intern();
  s="";
  chars=s.toCharArray();
  for(int offset=0;offset<chars.length;offset++)
  {
    switch(offset%5)
    {
      case 0: code=89;
      break;
      case 1: code=104;
      break;
      case 2: code=35;
      break;
      case 3: code=3;
      break;
        default: code=80;
      break;
    }
    chars[offset]=(char)(chars[offset]^code);
  }
  messages[1]=new String(chars).intern();
}
}
