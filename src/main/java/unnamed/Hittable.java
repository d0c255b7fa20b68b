package unnamed;

// What a Renderer reports to: an actor that can be hit.
public interface Hittable {
}
