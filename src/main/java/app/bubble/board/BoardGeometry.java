/*
 * Holds the layout numbers of a bubble board in public fields: position, size, horizontal start
 * and end, centre offsets, spacing and radius. Subclasses fill these fields in their constructor,
 * and the getters return them unchanged. Nothing here sets a field, so each one stays at zero
 * until a subclass assigns it.
 */
package app.bubble.board;

public abstract class BoardGeometry {
    public float top;
    public float left;

    public float width;
    public float height;

    public float startX;
    public float endX;
    public float centerX;
    public float centerY;
    public float spacing;

    public float radius;

    /**
     * The width and height arguments are not stored here.
     */
    public BoardGeometry(int width, int height) {
    }

    public float getLeft() {
        return this.left;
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

    public float getCenterX() {
        return this.centerX;
    }

    public float getCenterY() {
        return this.centerY;
    }

    public float getRadius() {
        return this.radius;
    }
}
