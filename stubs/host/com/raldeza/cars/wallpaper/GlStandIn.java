// Stand-in for the GPU, which this machine lacks: it answers libGDX's GL20 and Android's GL10
// calls. Create and gen calls hand out new non-zero ids, shaders compile and link, frame buffers
// are complete, the version is "OpenGL ES 2.0"; every other call changes nothing and answers
// zero, false or "".
package com.raldeza.cars.wallpaper;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

final class GlStandIn implements InvocationHandler {
	private int lastId;

	static GL20 gl20() {
		return (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class}, new GlStandIn());
	}

	static GL10 gl10() {
		return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, new GlStandIn());
	}

	@Override
	public Object invoke(Object proxy, Method method, Object[] args) {
		String name = method.getName();
		Class<?> type = method.getReturnType();
		if (name.equals("equals")) return proxy == args[0];
		if (name.equals("hashCode")) return System.identityHashCode(proxy);
		if (name.equals("toString")) return "GL stand-in";
		if (name.startsWith("glGen") || name.startsWith("glCreate")) {
			if (type == int.class) return ++lastId;
			IntBuffer ids = (IntBuffer) args[1];
			for (int i = 0; i < (Integer) args[0]; i++) ids.put(ids.position() + i, ++lastId);
			return null;
		}
		if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
			int pname = (Integer) args[1];
			// Every other parameter, such as GL_SHADER_TYPE or GL_INFO_LOG_LENGTH, reads 0 here,
			// where a real GL driver reports the shader's or program's actual value.
			boolean status = pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS;
			((IntBuffer) args[2]).put(((IntBuffer) args[2]).position(), status ? 1 : 0);
			return null;
		}
		if (name.equals("glCheckFramebufferStatus")) return GL20.GL_FRAMEBUFFER_COMPLETE;
		if (name.equals("glGetString")) return (Integer) args[0] == GL20.GL_VERSION ? "OpenGL ES 2.0" : "";
		if (type == String.class) return "";
		if (type == boolean.class) return false;
		if (type == int.class) return 0;
		if (type == float.class) return 0f;
		return null;
	}
}
