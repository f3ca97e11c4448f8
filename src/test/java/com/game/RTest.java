package com.game;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

// 手写的R与编译后的资源表一致
@RunWith(RobolectricTestRunner.class)
public class RTest {

	@Test
	public void everyConstantThatResHoldsNamesTheSameResource() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int held = 0;
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				int id = res.getIdentifier(field.getName(), type.getSimpleName(), "com.game");
				if (id != 0) {
					held++;
					assertEquals(field.getName(), field.getInt(null), id);
					assertEquals("com.game:" + type.getSimpleName() + "/" + field.getName(), res.getResourceName(id));
				}
			}
		}
		assertEquals(13, held);
	}
}
