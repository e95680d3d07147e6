package com.melrovel.shrimpocalypsefree;

import android.content.Context;
import android.view.SurfaceView;

import javax.microedition.khronos.opengles.GL10;

// SKELETON: to be written (issue 4)
public class Core_OpenGLSurfaceView extends SurfaceView
{
	public interface Renderer
	{
		int[] getConfigSpec();
		void surfaceCreated(GL10 gl);
		void sizeChanged(GL10 gl, int width, int height);
		void drawFrame(GL10 gl);
		void shutdown(GL10 gl);
	}

	public Core_OpenGLSurfaceView(Context context)
	{
		super(context);
	}

	public void setRenderer(Renderer renderer)
	{
	}

	public void setEvent(Runnable event)
	{
	}
}
