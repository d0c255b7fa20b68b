package unnamed;

// The ranged monster's shot: it flies and hits like the shooter's.
public final class Barracks extends Tower {
}
