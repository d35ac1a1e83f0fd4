/*
 * Plays each "## name" of sessions.txt on a new server. Lines go to the console, but "ann" and
 * "bob" set a base at Base I; "> text" is printed after the last match, "! text" not after it;
 * "= FILE text" and "+ FILE line" check or, after the run, extend plugins/SpigotBase/FILE.
 */
package games.dmg.spigotbase;

import static java.nio.file.StandardOpenOption.APPEND;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.*;
import java.util.*;
import java.util.stream.*;

import org.junit.jupiter.api.*;

import standin.Console;

class SessionTest {
  @TestFactory
  Stream<DynamicTest> sessions() throws Exception {
    String text = new String(getClass().getResourceAsStream("/sessions.txt").readAllBytes())
        .replaceAll("(?m)^ann$",
            "join Ann 200 64 200\nconsole baseadmin setlevel Ann base 1\ncmd Ann setbase")
        .replaceAll("(?m)^bob$",
            "join Bob 400 64 400\nconsole baseadmin setlevel Bob base 1\ncmd Bob setbase")
        .replace("pocket_Ann", "pocket_797bad90-405a-3b0c-bc6e-c386fcab7958");
    return Arrays.stream(text.split("## ")).skip(1).map(session -> DynamicTest.dynamicTest(
        session.substring(0, session.indexOf('\n')),
        () -> play(session.substring(session.indexOf('\n')))));
  }

  private static void play(String session) throws Exception {
    Path plugin = Files.createTempDirectory("server").resolve("plugins/SpigotBase");
    for (String run : session.split("\nrestart")) {
      String out = Console.session(plugin.getParent().getParent().toFile(),
          run.replaceAll("(?m)^[>!=+] .*\n?", ""));
      int at = 0;
      for (String check : run.split("\n")) {
        String[] words = check.split(" ", 3);
        String text = check.substring(Math.min(2, check.length()));
        if (words[0].equals("!")) {
          assertTrue(!out.substring(at).contains(text), text + " is printed:\n" + out);
        } else if (words[0].equals("+")) {
          Files.writeString(plugin.resolve(words[1]), "\n" + words[2], APPEND);
        } else if (words[0].equals("=")) {
          assertTrue(Files.readString(plugin.resolve(words[1])).contains(words[2]), check);
        } else if (words[0].equals(">")) {
          at = out.indexOf(text, at) + text.length();
          assertTrue(at >= text.length(), text + " is not printed in order:\n" + out);
        }
      }
    }
  }
}
