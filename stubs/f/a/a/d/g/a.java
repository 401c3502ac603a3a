// Stands in for the engine's IShape.
package f.a.a.d.g;

public interface a extends f.a.a.d.b, f.a.a.d.f.b.c_2 {
    float getWidth();

    float getHeight();

    float m();

    float e();

    void a(int sourceBlend, int destinationBlend);
}
