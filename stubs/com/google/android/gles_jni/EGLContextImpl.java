/*
 * Stand-in for the platform's com.google.android.gles_jni.EGLContextImpl (test and device class
 * path only), which EGL10's EGL_NO_CONTEXT constant builds. The platform one makes a native
 * GLImpl; this one is only a context handle whose getGL() is the stand-in GL (see EGLContext).
 */
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;

public class EGLContextImpl extends EGLContext
{
	long mEGLContext;

	public EGLContextImpl(long ctx)
	{
		mEGLContext = ctx;
	}
}
