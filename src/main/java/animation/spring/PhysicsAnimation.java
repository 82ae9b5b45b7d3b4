package animation.spring;

/**
 * Holds the results of one step of a physics-based animation.
 */
public final class PhysicsAnimation {

	public static final class PositionVelocity {
		public float position;
		public float velocity;
	}
}
