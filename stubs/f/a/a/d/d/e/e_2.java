// Stands in for the engine's particle ScaleModifier.
package f.a.a.d.d.e;

public class e_2 implements d_2 {
    private final float stubFrom, stubTo, stubFromTime, stubToTime;

    public e_2(float from, float to, float fromTime, float toTime) {
        stubFrom = from;
        stubTo = to;
        stubFromTime = fromTime;
        stubToTime = toTime;
    }

    public void a(f.a.a.d.d.a particle) {
        particle.e(stubFrom);
    }

    public void b(f.a.a.d.d.a particle) {
        float t = particle.stubLifetime();
        if (t >= stubFromTime && t < stubToTime) {
            particle.e(stubFrom + (stubTo - stubFrom) * (t - stubFromTime) / (stubToTime - stubFromTime));
        }
    }
}
