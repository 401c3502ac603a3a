package app.bubble.board;

/**
 * Plain holder of board layout values. The base constructor ignores its arguments, so subclasses
 * must set every field themselves.
 */
public abstract class BoardGeometry {
    public float top;
    public float startY;

    public float width;
    public float height;

    public float startX;
    public float endX;
    public float areaWidth;
    public float areaHeight;
    public float spacing;

    public float radius;

    public BoardGeometry(int width, int height) {
    }

    public float getStartY() {
        return this.startY;
    }

    public float getTop() {
        return this.top;
    }

    public float getWidth() {
        return this.width;
    }

    public float getHeight() {
        return this.height;
    }

    public float getSpacing() {
        return this.spacing;
    }

    public float getStartX() {
        return this.startX;
    }

    public float getEndX() {
        return this.endX;
    }

    public float getAreaWidth() {
        return this.areaWidth;
    }

    public float getAreaHeight() {
        return this.areaHeight;
    }

    public float getRadius() {
        return this.radius;
    }
}
