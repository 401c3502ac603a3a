/*
 * Sprite whose a(touchEvent, x, y) is routed to an optional TouchPredicate. When one is set, its
 * return value replaces the superclass call entirely; when it is null, the superclass a handles
 * the touch.
 */
package app.core.entity.touch;

import f.a.a.g.d.h.d_2;

public class TouchSprite extends f.a.a.d.h.a
{
	public TouchPredicate touchHandler;
	public float border;

	public TouchSprite(float x, float y, float width, float height, d_2 textureRegion)
	{
		super(x, y, width, height, textureRegion);
	}

	public void setTouchHandler(TouchPredicate touchHandler)
	{
		this.touchHandler = touchHandler;
	}

	public void setBorder(float border)
	{
		this.border = border;
	}

	@Override
	public boolean a(f.a.a.f.a.a touchEvent, float touchX, float touchY)
	{
		if (this.touchHandler != null)
			return this.touchHandler.onTouch(this, touchEvent, touchX, touchY);
		return super.a(touchEvent, touchX, touchY);
	}
}
