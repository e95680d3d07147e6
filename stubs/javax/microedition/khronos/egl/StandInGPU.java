/*
 * Stand-in for the phone's EGL and GPU (test and device class path only): the EGL10 that
 * EGLContext.getEGL() hands out and the GL10/GL11/GL11Ext of every context, as
 * java.lang.reflect.Proxy objects. Its EGL calls succeed (one display, config, context, window
 * surface); its GL draws nothing, answers glGetString with a version, extensions and renderer
 * name, hands out fresh names from glGenTextures/glGenBuffers, glGetError is GL_NO_ERROR.
 *
 * eglSwapBuffers waits for the display's next vsync: 16 ms of the device clock since the last
 * swap (android.os.SystemClock of the Robolectric sandbox the window surface's SurfaceHolder comes
 * from; this class is outside the sandbox), so each frame sees the time the host let pass. If the
 * clock stands still it returns after 100 ms real time, a frame that sees no time. sSwaps counts
 * frames (raised as a frame's swap begins): a host that advances the clock waits for it to rise.
 */
package javax.microedition.khronos.egl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;
import javax.microedition.khronos.opengles.GL11Ext;

public final class StandInGPU implements InvocationHandler
{
	public static volatile int sSwaps = 0;

	private static final StandInGPU HANDLER = new StandInGPU();
	private static final EGL10 EGL_PROXY = (EGL10) Proxy.newProxyInstance(StandInGPU.class.getClassLoader(),
			new Class<?>[] { EGL10.class }, HANDLER);
	private static final GL GL_PROXY = (GL) Proxy.newProxyInstance(StandInGPU.class.getClassLoader(),
			new Class<?>[] { GL10.class, GL11.class, GL11Ext.class }, HANDLER);

	private static final EGLDisplay DISPLAY = new EGLDisplay() {};
	private static final EGLConfig CONFIG = new EGLConfig() {};

	private int mLastName = 0;
	private long mLastSwap = 0;
	private ClassLoader mDevice = null;		// the sandbox of the last window surface

	static EGL egl()
	{
		return EGL_PROXY;
	}

	static GL gl()
	{
		return GL_PROXY;
	}

	public synchronized Object invoke(Object proxy, Method method, Object[] args) throws Exception
	{
		switch(method.getName())
		{
		case "glGetString":
			switch((Integer) args[0])
			{
			case GL10.GL_VERSION: return "OpenGL ES-CM 1.1";
			case GL10.GL_EXTENSIONS: return "GL_OES_draw_texture GL_OES_vertex_buffer_object GL_OES_matrix_get";
			case GL10.GL_RENDERER: return "Stand-in GPU";
			default: return "Stand-in";
			}
		case "glGenTextures":
		case "glGenBuffers":
			for(int n = 0; n < (Integer) args[0]; n++)
			{
				if(args[1] instanceof int[]) ((int[]) args[1])[(Integer) args[2] + n] = ++mLastName;
				else ((IntBuffer) args[1]).put(((IntBuffer) args[1]).position() + n, ++mLastName);
			}
			return null;
		case "glGetIntegerv":
			int value = ((Integer) args[0] == GL10.GL_MAX_TEXTURE_SIZE) ? 2048 : 1;
			if(args[1] instanceof int[]) ((int[]) args[1])[(Integer) args[2]] = value;
			else ((IntBuffer) args[1]).put(((IntBuffer) args[1]).position(), value);
			return null;
		case "eglGetDisplay":
		case "eglGetCurrentDisplay":
			return DISPLAY;
		case "eglInitialize":
			if(args[1] != null) { ((int[]) args[1])[0] = 1; ((int[]) args[1])[1] = 0; }
			return true;
		case "eglChooseConfig":
			if(args[2] != null && (Integer) args[3] > 0) ((EGLConfig[]) args[2])[0] = CONFIG;
			if(args[4] != null) ((int[]) args[4])[0] = 1;
			return true;
		case "eglCreateContext":
			return new EGLContext() {};
		case "eglCreateWindowSurface":
			mDevice = args[2].getClass().getClassLoader();
			mLastSwap = 0;
			return new EGLSurface() {};
		case "eglCreatePbufferSurface":
		case "eglCreatePixmapSurface":
			return new EGLSurface() {};
		case "eglGetError":
			return EGL10.EGL_SUCCESS;
		case "eglSwapBuffers":
			sSwaps++;
			long end = System.currentTimeMillis() + 100;
			while(deviceUptime() < mLastSwap + 16 && System.currentTimeMillis() < end)
			{
				wait(1);
			}
			mLastSwap = deviceUptime();
			return true;
		case "toString":
			return "StandInGPU";
		case "hashCode":
			return System.identityHashCode(proxy);
		case "equals":
			return proxy == args[0];
		default:
			Class<?> type = method.getReturnType();
			if(type == boolean.class) return method.getName().startsWith("egl");
			if(type == int.class) return 0;
			if(type == float.class) return 0f;
			return null;
		}
	}

	private long deviceUptime() throws Exception
	{
		return (Long) Class.forName("android.os.SystemClock", true, mDevice).getMethod("uptimeMillis").invoke(null);
	}
}
