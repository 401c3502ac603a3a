// Stands in for the engine's CameraScene.
package f.a.a.d.f;

public class a extends b {
    private final f.a.a.c.b.a stubCamera;

    public a(f.a.a.c.b.a camera) {
        stubCamera = camera;
    }

    public f.a.a.c.b.a stubCamera() {
        return stubCamera;
    }

    public void a(f.a.a.d.g.a shape) {
        // Skips nulls, where the engine would throw.
        if (shape == null || stubCamera == null) return;
        shape.b((stubCamera.stubWidth() - shape.getWidth()) * 0.5f, (stubCamera.stubHeight() - shape.getHeight()) * 0.5f);
    }
}
