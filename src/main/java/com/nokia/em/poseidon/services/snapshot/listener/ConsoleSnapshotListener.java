/*
 * A snapshot listener that ignores every event except operation completion, for which it prints
 * one fixed message to standard output.
 */
package com.nokia.em.poseidon.services.snapshot.listener;

public class ConsoleSnapshotListener
  implements SnapshotListener
{
  /**
   * Computed once when the class loads, so each completion prints the same string.
   */
  private static final String message = decode("", 3, 119, 30, 56, 62);

  // XOR-decodes an obfuscated string literal with a five-value rolling key
  private static String decode(String encoded, int key0, int key1, int key2, int key3, int key4)
  {
    char[] chars = encoded.toCharArray();
    for (int i = 0; i < chars.length; i++) {
      int key;
      // The key repeats every five characters: characters 0, 5 and 10 use key0, characters 1, 6
      // and 11 use key1, and so on.
      switch (i % 5) {
        case 0:
          key = key0;
          break;
        case 1:
          key = key1;
          break;
        case 2:
          key = key2;
          break;
        case 3:
          key = key3;
          break;
        default:
          key = key4;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    // Interning lets equal results share one String instance.
    return new String(chars).intern();
  }

  @Override
  public void onTaskUpdated(Object data)
  {
  }

  @Override
  public void onCancelled(Object data)
  {
  }

  @Override
  public void onOperationCompleted(Object data)
  {
    // The completion payload plays no part in what is printed.
    System.out.println(message);
  }

  @Override
  public void onStarted(Object data)
  {
  }

  @Override
  public void onFailed(Object data)
  {
  }

  @Override
  public void onProgressUpdated(Object data)
  {
  }

  @Override
  public void onDescriptionUpdated(Object data)
  {
  }
}
