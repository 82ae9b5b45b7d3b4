package animation.spring;

/**
 * Helper class used to perform spring animation for an object.
 *
 * <p>Spring equation description:
 * <p>The equation used to calculate new position and velocity of an animation applied with spring:
 * <br>1. net force F = -kx - cv, where, k is the spring constant, x is the displacement of the end
 * position of the spring from resting position, and c is the damping coefficient.
 * <br>2. Acceleration (a) = F/m, where m is the mass.
 * <p>Thus da/dt = -((k/m)*x + (c/m)*v). With the natural frequency w = sqrt(k/m), this equation becomes: da/dt =
 * -((w^2)*x + 2*d*w*v), and d is the damping ratio, which is defined as c/(2*sqrt(k*m)).
 * <p>The position and velocity are then computed in closed form for the over damped, critically
 * damped and under damped cases.
 */
public final class SpringSimulation
{
	/**
	 * Expected to hold the natural frequency for unit mass, so w = sqrt(k).
	 */
	public double positionThreshold;
	public double velocityThreshold;
	// Internal State for animating with spring.
	public final PhysicsAnimation.PositionVelocity output = new PhysicsAnimation.PositionVelocity();
	// Natural frequency. w = sqrt(k/m).
	public double naturalFrequency = Math.sqrt(1500.0);
	// Damping ratio. d = c / (2*sqrt(k*m))
	public double dampingRatio = 0.5;
	// Whether the animation has started/initialized.
	public boolean started = false;
	// End position of the spring. When the spring animation finishes, the object in motion should
	// settle at this position.
	public double finalPosition = Double.MAX_VALUE;

	// w*sqrt(1 - d^2) for under damped system given stiffness and damping ratio
	public double dampedFreq;

	// gamma plus and minus for over damped scenario
    /*
      s = -w*d +/- w*sqrt(d^2 - 1) = r*w, where r = -d +/- sqrt(d^2 - 1)
      rPlus = -d + sqrt(d^2 - 1)
      rMinus = -d - sqrt(d^2 - 1)
      */
	public double rootPositive;
	public double rootNegative;

	/**
	 * finalPosition stays at the unset marker here, so it must be assigned before the first
	 * update.
	 */
	public SpringSimulation()
	{}

	public SpringSimulation(final float finalPosition)
	{
		this.finalPosition = finalPosition;
	}

	/**
	 * Mass is taken as 1, so w = sqrt(stiffness); stiffness 1500 gives w of about 38.73, the
	 * default. Zero or a negative value would give a zero or NaN frequency.
	 */
	public final SpringSimulation setStiffness(final float stiffness)
	{
		if (stiffness <= 0)
		{
			throw new IllegalArgumentException("Spring stiffness constant must be positive.");
		}
		this.naturalFrequency = Math.sqrt(stiffness);
		started = false;
		return this;
	}

    /**
	 * Updates the animation state (i.e. position and velocity).
	 *
	 * @param lastPosition  position of the object on the last animation frame
	 * @param lastVelocity  velocity of the object in motion on the last animation frame
	 * @param timeElapsed   elapsed time in millisecond since last frame
	 * @return the updated position and velocity
	 */
	public final PhysicsAnimation.PositionVelocity update(final double lastPosition,
								  final double lastVelocity,
								  final long timeElapsed)
	{
		if (!started)
		{
			// Double.MAX_VALUE is the marker for an end position that was never set.
			if (finalPosition == Double.MAX_VALUE)
			{
				throw new IllegalStateException("Error: Final position of the spring must be set before the animation starts");
			}
			// The roots and damped frequency are computed only when started is false. setStiffness
			// clears started, but assigning dampingRatio directly does not, so the cached values
			// keep the old ratio.
			if (dampingRatio > 1)
			{
				// over damping
				rootPositive = -dampingRatio * naturalFrequency +
						naturalFrequency * Math.sqrt(dampingRatio * dampingRatio - 1);
				rootNegative = -dampingRatio * naturalFrequency -
						naturalFrequency * Math.sqrt(dampingRatio * dampingRatio - 1);
			} else if (dampingRatio >= 0 && dampingRatio < 1)
			{
				// under damping
				dampedFreq = naturalFrequency * Math.sqrt(1 - dampingRatio * dampingRatio);
			}
			started = true;

		}

		// Milliseconds to seconds, e.g. 16 ms gives 0.016 s.
		final double deltaT = timeElapsed / 1000.0;

		// Solve relative to the rest position so the displacement decays toward zero.
		final double currentPosition = lastPosition - finalPosition;
		double currentVelocity = lastVelocity;
		final double velocity, value;

		if (dampingRatio > 1)
		{
			// overdamping
			final double coeffB = (rootNegative * currentPosition - currentVelocity) / (rootNegative - rootPositive);
			// From x(0) = A + B = x0 and x'(0) = rMinus*A + rPlus*B = v0.
			final double coeffA = currentPosition - coeffB;
			value = coeffA * Math.pow(Math.E, rootNegative * deltaT) + coeffB * Math.pow(Math.E, rootPositive * deltaT);
			final double negativeTerm = rootNegative * coeffA * Math.pow(Math.E, rootNegative * deltaT);
			final double positiveTerm = rootPositive * coeffB * Math.pow(Math.E, rootPositive * deltaT);
			velocity = negativeTerm + positiveTerm;
		} else if (dampingRatio == 1)
		{
			// critical damping
			final double coeffA = currentPosition;
			// For x(t) = (A + B*t)*e^(-w*t), choosing B = v0 + w*x0 makes x'(0) equal the incoming
			// velocity.
			final double coeffB = currentVelocity + coeffA * naturalFrequency;
			value = (coeffA + coeffB * deltaT) * Math.pow(Math.E, -naturalFrequency * deltaT);
			velocity = coeffA * -naturalFrequency * Math.pow(Math.E, -naturalFrequency * deltaT)
					+ Math.pow(Math.E, -naturalFrequency * deltaT) * coeffB
					+ coeffB * deltaT * -naturalFrequency * Math.pow(Math.E, -naturalFrequency * deltaT);
		} else
		{
			// underdamping
			final double coeffA = currentPosition;
			// For x(t) = e^(-d*w*t)*(A*cos(wd*t) + B*sin(wd*t)), this B makes x'(0) = v0.
			// dampedFreq is positive because d < 1.
			final double coeffB = (currentVelocity + dampingRatio * naturalFrequency *
					currentPosition) / dampedFreq;
			final double cosCoeff = coeffA * Math.cos(dampedFreq * deltaT);
			final double sinCoeff = coeffB * Math.sin(dampedFreq * deltaT);
			value = Math.pow(Math.E, -dampingRatio * naturalFrequency * deltaT) *
					(cosCoeff + sinCoeff);

			final double cosDeriv = -dampedFreq * currentPosition * Math.sin(dampedFreq * deltaT);
			final double sinDeriv = coeffB * dampedFreq * Math.cos(dampedFreq * deltaT);
			final double decay1 = Math.pow(Math.E, -dampingRatio * naturalFrequency * deltaT);
			// Product-rule term from the decaying envelope: -d*w times the already decayed
			// displacement.
			final double decay2 = -dampingRatio * naturalFrequency * value;
			velocity = decay1 * (cosDeriv + sinDeriv) + decay2;
		}
		// The same output object is returned on every call, so callers must copy it before the
		// next update. Both values are narrowed to float.
		output.position = (float) (value + finalPosition);
		output.velocity = (float) velocity;
		return output;
	}
}
