/*
 * Holds a texture region together with integer x, y, width and height. The constructor stores them
 * as given, with no checks, and all fields stay public and writable afterwards.
 */
package app.core.entity;

public class TextureRegionInfo {

	public int getHeight() {
		return this.height;
	}

	public f.a.a.g.d.b region;

	public int x;

	public int y;

	public int width;

	public int height;

	public f.a.a.g.d.b getRegion() {
		return this.region;
	}

	public int getX() {
		return this.x;
	}

	public int getY() {
		return this.y;
	}

	public int getWidth() {
		return this.width;
	}

	public TextureRegionInfo(f.a.a.g.d.b region, int x, int y, int width,
			int height) {
		this.region = region;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}
}
