/* Who may visit a base, and how often. */
package games.dmg.spigotbase;

import java.time.Duration;
import java.time.Instant;
import java.util.Optional;

final class VisitorPolicy {
  /**
   * Checks in order and returns the first reason met: the owner has no base, the owner turned
   * visitors off, or this visitor's cooldown for that owner is still running. Empty means the
   * visit is allowed. A cooldown that ends exactly now no longer refuses.
   */
  Optional<String> refusal(PlayerState visitor, PlayerState owner, Instant now) {
    var name = owner.latestName();
    var until = visitor.visitorCooldownUntil().get(owner.playerId());
    return Optional.ofNullable(owner.base().isEmpty() ? name + " has not set a base."
        : !owner.visitorsEnabled() ? name + " is not accepting visitors."
        : until != null && until.isAfter(now) ? "You can visit " + name + " again in "
        + DurationFormatter.friendly(Duration.between(now, until)) + "." : null);
  }

  /**
   * Ten minutes, 600 seconds, from the given time.
   */
  Instant cooldownUntil(Instant now) {
    return now.plusSeconds(600);
  }
}
