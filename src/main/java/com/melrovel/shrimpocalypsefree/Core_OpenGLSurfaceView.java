/*
 * Runs rendering on its own thread, tied to the surface's life. surfaceCreated starts the thread,
 * and surfaceChanged publishes the size and wakes it. surfaceDestroyed or detaching from the
 * window clears mGLThread, zeroes the size and joins the thread. The callbacks and the GL thread
 * share mGLThread, mWidth and mHeight under the view's monitor, and the thread stops once
 * mGLThread no longer names it. setRenderer and setEvent must be called before the surface is
 * created, because runGL calls both on its first pass.
 */
package com.melrovel.shrimpocalypsefree;

import android.content.Context;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game view. From surfaceCreated until its surface goes, one GL thread runs: each frame it
 * runs the event (the update step), draws through the renderer and swaps buffers.
 */
public class Core_OpenGLSurfaceView extends SurfaceView implements SurfaceHolder.Callback
{
	/**
	 * Callbacks the GL thread makes, all with its context current: surfaceCreated once, then
	 * sizeChanged, then drawFrame each frame, and shutdown once on the way out.
	 */
	public interface Renderer
	{
		int[] getConfigSpec();
		void surfaceCreated(GL10 gl);
		void sizeChanged(GL10 gl, int width, int height);
		void drawFrame(GL10 gl);
		void shutdown(GL10 gl);
	}

	private Renderer mRenderer;
	private Runnable mEvent;
	private Thread mGLThread = null;	// the running GL thread; null once the surface is gone
	private int mWidth = 0;				// surface size, 0 until surfaceChanged
	private int mHeight = 0;

	public Core_OpenGLSurfaceView(Context context)
	{
		super(context);
		getHolder().addCallback(this);
	}

	public void setRenderer(Renderer renderer)
	{
		mRenderer = renderer;
	}

	public void setEvent(Runnable event)
	{
		mEvent = event;
	}

	/**
	 * Starts a thread only when none is recorded, so a repeated callback does not start a second
	 * one.
	 */
	public synchronized void surfaceCreated(SurfaceHolder holder)
	{
		if(mGLThread == null)
		{
			mGLThread = new Thread(new Runnable()
			{
				public void run()
				{
					runGL();
				}
			}, "GLThread");
			mGLThread.start();
		}
	}

	/**
	 * A zero width keeps the GL thread waiting in runGL, so it only draws once a real size is
	 * known.
	 */
	public synchronized void surfaceChanged(SurfaceHolder holder, int format, int w, int h)
	{
		mWidth = w;
		mHeight = h;
		notifyAll();
	}

	public void surfaceDestroyed(SurfaceHolder holder)
	{
		stopGL();
	}

	@Override
	protected void onDetachedFromWindow()
	{
		stopGL();
		super.onDetachedFromWindow();
	}

	// Tells the GL thread to end and waits until it has released the surface
	private void stopGL()
	{
		// Clearing mGLThread and zeroing the size under the lock, then calling notifyAll, makes
		// the waiting thread see it is no longer current and break. The join happens outside the
		// lock because the thread needs the monitor to leave its wait.
		Thread thread;
		synchronized(this)
		{
			thread = mGLThread;
			mGLThread = null;
			mWidth = 0;
			mHeight = 0;
			notifyAll();
		}
		if(thread != null)
		{
			try
			{
				thread.join();
			}
			catch(InterruptedException e)
			{
			}
		}
	}

	/**
	 * Sets up EGL once, then loops one frame per pass until stopGL clears mGLThread, then tears
	 * EGL down in reverse order. The monitor is held only while reading the size, so the event,
	 * draw and swap run unlocked.
	 */
	private void runGL()
	{
		EGL10 egl = (EGL10) EGLContext.getEGL();
		EGLDisplay display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
		egl.eglInitialize(display, new int[2]);

		// A null spec becomes a list holding only EGL_NONE, which asks for no particular
		// attributes; only the first matching config is kept.
		int[] configSpec = mRenderer.getConfigSpec();
		if(configSpec == null)
		{
			configSpec = new int[] { EGL10.EGL_NONE };
		}
		EGLConfig[] configs = new EGLConfig[1];
		egl.eglChooseConfig(display, configSpec, configs, 1, new int[1]);
		EGLContext context = egl.eglCreateContext(display, configs[0], EGL10.EGL_NO_CONTEXT, null);
		GL10 gl = (GL10) context.getGL();
		EGLSurface surface = null;
		int width = 0;
		int height = 0;

		while(true)
		{
			int w;
			int h;
			synchronized(this)
			{
				// Wait for the surface's size
				while(mGLThread == Thread.currentThread() && mWidth == 0)
				{
					try
					{
						wait();
					}
					catch(InterruptedException e)
					{
					}
				}
				// Reached when stopGL wakes the thread, and also when stopGL ran before the thread
				// first waited, since the wait loop checks ownership first.
				if(mGLThread != Thread.currentThread())
				{
					break;
				}
				w = mWidth;
				h = mHeight;
			}

			// The window surface is made once, after a nonzero width is known; later size changes
			// go through sizeChanged without recreating it.
			if(surface == null)
			{
				surface = egl.eglCreateWindowSurface(display, configs[0], getHolder(), null);
				egl.eglMakeCurrent(display, surface, surface, context);
				mRenderer.surfaceCreated(gl);
			}
			// width and height start at 0 and w is nonzero here, so sizeChanged always runs on the
			// first frame, right after surfaceCreated.
			if(w != width || h != height)
			{
				width = w;
				height = h;
				mRenderer.sizeChanged(gl, w, h);
			}

			// The update step runs on this thread before drawing, so each frame draws the state it
			// has just produced.
			mEvent.run();
			mRenderer.drawFrame(gl);
			egl.eglSwapBuffers(display, surface);
		}

		mRenderer.shutdown(gl);
		egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
		if(surface != null)
		{
			egl.eglDestroySurface(display, surface);
		}
		egl.eglDestroyContext(display, context);
		egl.eglTerminate(display);
	}
}
