package pritevel.javastar.remote;

/**
 * Times are in milliseconds. Interface fields are implicitly public static final.
 */
public interface Timeouts
{
	// Amount of time to sleep between tries.
	int	pollInterval	= 30;

	// Amount of time to wait by default before timing out
	// in ms.
	int	timeout			= 30 * 1000;

	// The speed factor base line.  The speed factor is
	// the ratio of the a wait time supplied by the user
	// to the actual wait.
	double	speedFactor = 1.0;
}
