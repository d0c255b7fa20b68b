package unnamed;

// Marks the units that take repair jobs.
public interface Attacker {
}
