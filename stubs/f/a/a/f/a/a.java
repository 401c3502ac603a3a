// Stands in for the engine's TouchEvent.
package f.a.a.f.a;

public class a {
    private int action;
    private float x;
    private float y;

    public static a stubObtain(int action, float x, float y) {
        a e = new a();
        e.action = action;
        e.x = x;
        e.y = y;
        return e;
    }

    public int a() {
        return action;
    }

    public float b() {
        return x;
    }

    public float c() {
        return y;
    }

    public boolean f() {
        return action == 0;
    }

    public boolean i() {
        return action == 1;
    }

    public boolean g() {
        return action == 2;
    }

    public boolean h() {
        return action == 3;
    }
}
