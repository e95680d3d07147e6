/*
 * Stand-in for the platform's javax.microedition.khronos.egl.EGLContext, on the test and device
 * class path only (stubs/ comes before android-all there). The platform class builds the native
 * com.google.android.gles_jni.EGLImpl, which has no native code under Robolectric; this one hands
 * out StandInGPU's EGL10, and every context's getGL() is StandInGPU's GL10/GL11/GL11Ext.
 */
package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL;

public abstract class EGLContext
{
	// Asked for on each call, not kept in a static of this class: EGL10's constants build an
	// EGLContextImpl, so initialising StandInGPU from here could wait on itself across threads.
	public static EGL getEGL()
	{
		return StandInGPU.egl();
	}

	public GL getGL()
	{
		return StandInGPU.gl();
	}
}
