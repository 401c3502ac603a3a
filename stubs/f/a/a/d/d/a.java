// Stands in for the engine's Particle: a sprite with velocity, acceleration, lifetime and death.
package f.a.a.d.d;

public class a extends f.a.a.d.h.c_2 {
    private final f.a.a.g.f.a stubBuffer;
    private float stubVX, stubVY, stubAX, stubAY, stubLife, stubDeathTime = -1;
    private boolean stubDead;

    public a(float x, float y, f.a.a.g.d.h.b region) {
        this(x, y, region, new f.a.a.g.f.a());
    }

    public a(float x, float y, f.a.a.g.d.h.b region, f.a.a.g.f.a vertexBuffer) {
        super(x, y, region);
        stubBuffer = vertexBuffer;
    }

    public f.a.a.g.f.a z() {
        return stubBuffer;
    }

    public boolean J() {
        return stubDead;
    }

    public void stubKill() {
        stubDead = true;
    }

    public float stubLifetime() {
        return stubLife;
    }

    public void stubDeathTime(float seconds) {
        stubDeathTime = seconds;
    }

    public void stubVelocity(float vx, float vy) {
        stubVX = vx;
        stubVY = vy;
    }

    public void stubAcceleration(float ax, float ay) {
        stubAX = ax;
        stubAY = ay;
    }

    public void d(float secondsElapsed) {
        if (stubDead) return;
        stubLife += secondsElapsed;
        stubVX += stubAX * secondsElapsed;
        stubVY += stubAY * secondsElapsed;
        b(n() + stubVX * secondsElapsed, o() + stubVY * secondsElapsed);
        super.d(secondsElapsed);
        if (stubDeathTime >= 0 && stubLife > stubDeathTime) stubDead = true;
    }

    public void reset() {
        super.reset();
        stubVX = stubVY = stubAX = stubAY = stubLife = 0;
        stubDeathTime = -1;
        stubDead = false;
    }
}
