/* A duration as its two largest units, e.g. "2h 5m". */
package games.dmg.spigotbase;

import java.time.Duration;

final class DurationFormatter {
  static String friendly(Duration duration) {
    long s = Math.max(1, duration.plusNanos(999_999_999).getSeconds());
    long[] amounts = {s / 86400, s / 3600 % 24, s / 60 % 60, s % 60};
    String text = "";
    for (int i = 0, n = 0; i < 4 && n < 2; i++) {
      if (amounts[i] > 0) {
        text += (n++ > 0 ? " " : "") + amounts[i] + "dhms".charAt(i);
      }
    }
    return text;
  }
}
