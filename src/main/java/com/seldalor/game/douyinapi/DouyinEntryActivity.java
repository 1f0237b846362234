/*
 * Forwards this activity's creation and new intents to a handler loaded by class name at runtime.
 * onCreate builds the handler and calls its onCreate, and onNewIntent passes each intent on; any
 * reflection failure is printed and rethrown as a RuntimeException.
 */
package com.seldalor.game.douyinapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class DouyinEntryActivity extends Activity {
	private static final String DY_API_HANDLER_CLASS = "com.seldalor.login.dy.IDYAPIEventHandler";
	private Object instance;

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		try {
			// getConstructor finds only a public constructor taking exactly an Activity.
			Constructor<?> constructor = Class.forName(DY_API_HANDLER_CLASS).getConstructor(Activity.class);
			instance = constructor.newInstance(this);
			invokeMethod(instance, "onCreate", null, null);
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		try {
			invokeMethod(instance, "onNewIntent", new Class[] { Intent.class }, new Object[] { intent });
		} catch (Exception e) {
			e.printStackTrace();
			throw new RuntimeException(e);
		}
	}

	private void invokeMethod(Object instance, String methodName, Class[] argsTypes, Object[] args) throws Exception {
		Class<?> clazz = instance.getClass();
		// getDeclaredMethod searches only the handler's own class, not inherited methods. Null
		// argument types mean a no-argument method, and setAccessible lets private methods be
		// called.
		Method method = clazz.getDeclaredMethod(methodName, argsTypes);
		method.setAccessible(true);
		method.invoke(instance, args);
	}
}
