/*
 * Copies field values from a given object into this instance by reflection, as directed by
 * ReflectTarget annotations. It proceeds only when the object's class name matches this class's
 * annotated className, ignoring case. For each declared field whose annotation names that field,
 * it finds a field of the same name in the object's class or a superclass and reads the value
 * through HiddenApiBypass. The value then goes to the annotated convert method, or is assigned
 * directly.
 */
package reflect;

import android.text.TextUtils;

import java.lang.reflect.Field;

import log.Logger;

import reflect.HiddenApiBypass;

import annotations.ConvertMethod;
import annotations.ReflectTarget;

@ReflectTarget(className = "android.content.pm.PackageParser$Package")
public final class AnnotatedFieldBinder {

	public AnnotatedFieldBinder(Object object) {
//{ 按@ReflectTarget注解规定信息，动态给@ReflectTarget注解指定的field赋值
		// 读取静态字段，确保HiddenApiBypass已初始化
		Object unused = HiddenApiBypass.INSTANCE;
		Class<?> clazz = object.getClass();
		if(!AnnotatedFieldBinder.class.getAnnotation(ReflectTarget.class)
				.className().equalsIgnoreCase(clazz.getName()))
			return;
		Field[] fields = AnnotatedFieldBinder.class.getDeclaredFields();
		if(fields == null)
			return;
		for(Field field : fields) {
			final String tag = field.getName();
			ReflectTarget reflectTarget = field.getAnnotation(ReflectTarget.class);
			if(!reflectTarget.fieldName().equalsIgnoreCase(tag))
				continue;//注解中的字段名与该字段名不符，跳过
			boolean isFind = false;
			// Climbs the superclasses until the field is found or Object is reached, logging each
			// miss. clazz is left at the class that declares the field, and that class is used for
			// the read below.
			while(!Object.class.getName().equals(clazz.getName())) {
				try {
					isFind = clazz.getDeclaredField(field.getName()) != null;
				} catch (NoSuchFieldException e) {
					Logger.logError(e);
				}
				if(!isFind)
					clazz = clazz.getSuperclass();//找上一级父类
				else
					break;
			}
			if(!isFind)
				continue;//确实未找到该字段，跳过
			Object fieldValue = HiddenApiBypass.getFieldValue(clazz.getName(), object, field.getName());
			//找到后获取该对象中该字段的值
			ConvertMethod convert = reflectTarget.convertMethod();
			//注解中是否存在转换器
			if(!TextUtils.isEmpty(convert.methodName())) {//存在转换器，使用转换器
				HiddenApiBypass.invokeMethod(AnnotatedFieldBinder.class.getName(), convert.methodName(),
						this, convert.methodParams(), new Object[]{fieldValue});
			} else {
				final String LOCAL_CLAZZ_NAME = AnnotatedFieldBinder.class.getName();
				try {
					Field cachedField = Class.forName(LOCAL_CLAZZ_NAME).getDeclaredField(tag);
					cachedField.setAccessible(true);
					cachedField.set(this, fieldValue);
				} catch (SecurityException | NoSuchFieldException | IllegalArgumentException
						| IllegalAccessException | ClassNotFoundException e) {
					//本类找不到该字段或权限不足,跳过
					e.printStackTrace();
				}
			}
		}
//} 按@ReflectTarget注解规定信息，动态给@ReflectTarget注解指定的field赋值
	}

}
