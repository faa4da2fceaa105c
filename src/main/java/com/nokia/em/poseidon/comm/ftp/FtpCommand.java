package com.nokia.em.poseidon.comm.ftp;

/**
 * A FTP command: a name and an optional argument.
 */
public class FtpCommand {

  private String name;

  private String argument;

  /**
   * @param name
   * the command name
   * @param argument
   * the argument, or null
   */
  public FtpCommand(String name, String argument) {
    this.name = name;
    this.argument = argument;
  }

  /**
   * Parse a command line as received on a control connection.
   */
  public static FtpCommand parse(String line) {
    // Only the first space splits, so "STOR my file.txt" gives "STOR" and "my file.txt".
    int space = line.indexOf(' ');
    if (space < 0) {
      // The name is upper-cased so "quit" matches "QUIT"; the argument keeps its case.
      return new FtpCommand(line.trim().toUpperCase(), null);
    }
    return new FtpCommand(line.substring(0, space).toUpperCase(), line
        .substring(space + 1));
  }

  public String getName() {
    return name;
  }

  public String getArgument() {
    return argument;
  }

  /**
   * @return the command line, without end of line
   */
  @Override
  public String toString() {
    return (argument == null) ? name : name + ' ' + argument;
  }
}
