/*
 * Static reflection helpers that look up classes, fields and methods, make them accessible with
 * setAccessible, and write a class's structure to the verbose game log. getDeclaredField,
 * getFieldOfInstance, getDeclaredMethod and getInheritedField log a miss at verbose level and
 * return null. findClass and getSuperField pass their exceptions to the caller instead.
 * printClassInfo builds its lines with getAccessModifier, isInterfaceType and isEnumClass.
 */
package app.util;

import app.util.GameLog.LogLevel;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.Parameter;

public class ReflectUtils {
	
	/**
	 * Thin wrapper over Class.forName, so the class is loaded and initialized, and a missing name
	 * throws ClassNotFoundException instead of returning null.
	 */
	public static Class findClass(String className) throws ClassNotFoundException{
		return Class.forName(className);
	}
	
	
	// check for "this" object of inner class
	public static Object getOuterInstance(Object inner){
     Object outerInstance = null;
     Field field = null;
     boolean find = false;
    Class<? extends Object> innerClass = inner.getClass();
    // Takes the first declared field whose name starts with "this" and reads it from inner. The
    // result is null when no such field exists, or when reading it fails, which is only logged.
    for(Field f: innerClass.getDeclaredFields()){
   	 if(f.getName().startsWith("this")){
   		find = true;
   		 field = f;
   		 break;
   	 }
    }
    
    if(find){
   	 // Lets get read a non-public field instead of throwing IllegalAccessException.
   	 field.setAccessible(true);
   	 try {
			outerInstance = field.get(inner);
		} catch (IllegalAccessException e) {
			GameLog.log(LogLevel.VERBOSE, "can't get This in class " + inner.getClass().getName());
		}
    }
    
    return outerInstance;
	}
	
	/**
	 * Checks private, then protected, then public, and falls back to "default" when none of these
	 * bits is set, as for package-private members. For example, Modifier.PUBLIC | Modifier.STATIC
	 * gives "public".
	 */
	public static String getAccessModifier(int modifier) {
    String result = "";
    if(Modifier.isPrivate(modifier)){
    	result = "private";
    }else if(Modifier.isProtected(modifier)){
    	result = "protected";
    }else if(Modifier.isPublic(modifier)){
    	result = "public";
    }else if(Modifier.isPrivate(modifier)){
    	result = "private";
    }else{
    	result = "default";
    }
    return result;
	}
	
	/**
	 * Looks only at fields declared on target itself, not inherited ones. A found field is
	 * returned already accessible, and the result is null when the field is absent.
	 */
	public static Field getDeclaredField(Class target,String fieldName){
		Field temp = null;
		try {
			temp = target.getDeclaredField(fieldName);
			temp.setAccessible(true);
		} catch (NoSuchFieldException e) {
			GameLog.log(LogLevel.VERBOSE, "can't find field " + fieldName + " in class " + target.getName());
		}
		
		return temp;
	}
	
	/**
	 * Same lookup as getDeclaredField, on the runtime class of instance. A field declared on a
	 * superclass is not found and gives null.
	 */
	public static Field getFieldOfInstance(Object instance,String fieldName){
		Field temp = null;
		try {
			temp = instance.getClass().getDeclaredField(fieldName);
			// Made accessible before returning, so callers can read private fields directly.
			temp.setAccessible(true);
		} catch (NoSuchFieldException e) {
			GameLog.log(LogLevel.VERBOSE, "can't find field " + fieldName + " in class " + instance.getClass().getName());
		}
		
		return temp;
	}
	
	/**
	 * parameterTypes must match the declared signature exactly, and only methods declared on
	 * target itself are found. A miss returns null.
	 */
	public static Method getDeclaredMethod(Class target,String method,Class... parameterTypes){
		Method temp = null;
		try {
			temp = target.getDeclaredMethod(method, parameterTypes);
			temp.setAccessible(true);
		} catch (NoSuchMethodException e) {
			GameLog.log(LogLevel.VERBOSE, "can't find method " + method + " in class " + target.getName());
		}
		return temp;
	}
	
	/**
	 * The field declared on target or on its nearest superclass that has it; null when none has.
	 */
	public static Field getInheritedField(Class target,String fieldName){
		// Walks up from target through each superclass until getSuperclass gives null above
		// Object. A field on a grandparent is found after two misses, and a nearer declaration
		// hides a farther one with the same name.
		for(Class current = target; current != null; current = current.getSuperclass()){
			try {
				Field temp = current.getDeclaredField(fieldName);
				temp.setAccessible(true);
				return temp;
			} catch (NoSuchFieldException e) {
			}
		}
		GameLog.log(LogLevel.VERBOSE, "can't find field " + fieldName + " in the hierarchy of " + target.getName());
		return null;
	}
	
	public static boolean isEnumClass(Class target){
		return target.isEnum();
	}
	
	public static Field getSuperField(Class target,String fieldName) throws NoSuchFieldException,SecurityException{
		// Searches only the direct superclass, so a field declared higher up throws
		// NoSuchFieldException to the caller.
		Class superClass = target.getSuperclass();
		Field temp = superClass.getDeclaredField(fieldName);
		temp.setAccessible(true);
		return temp;
	}
	
	public static boolean isInterfaceType(Class target){
		return target.isInterface();
	}

	/**
	 * Null or empty names give false without any attempt to load. Otherwise the result is true
	 * only when Class.forName succeeds, which also initializes the class.
	 */
	public static boolean isClassAvailable(String className){
		boolean result = false;
		if(className != null && !className.isEmpty()){
			try {
				Class.forName(className);
				result = true;
			} catch (ClassNotFoundException e) {
			}
		}
		return result;
	}
	
	public static void printClassInfo(Class from) throws ClassNotFoundException{

		Class current = from;
		
		// Logs in order: the class header, its interfaces, declared constructors with their
		// parameters, declared fields and declared methods, with a dashed line between sections.
		// Inherited members are not listed.
		GameLog.log(LogLevel.VERBOSE, "Class name: " + current.getName());
		
		GameLog.log(LogLevel.VERBOSE, "Super Class name: " + current.getSuperclass().getName());
		
		GameLog.log(LogLevel.VERBOSE, "Is interface: " + isInterfaceType(current));
		
		GameLog.log(LogLevel.VERBOSE, "Is enum: " + isEnumClass(current));
		
		GameLog.log(LogLevel.VERBOSE, "-------------------");

		Class[] theInterfaces = current.getInterfaces();
		if (theInterfaces.length > 0) {
			GameLog.log(LogLevel.VERBOSE, "Implement Interface: ");
			for (Class interf : theInterfaces) {
				GameLog.log(LogLevel.VERBOSE, "Class name: " + interf.getName());
			}
		} else {
			
			GameLog.log(LogLevel.VERBOSE, "This Class does not implement Interface! ");
		}
		
		GameLog.log(LogLevel.VERBOSE, "-------------------");
		// constructors
		GameLog.log(LogLevel.VERBOSE, "Constructors: ");
		Constructor[] theCos = current.getDeclaredConstructors();
		for (Constructor theC : theCos) {
			// Each constructor line is followed by a "Param:" heading even when the constructor
			// takes no parameters.
			GameLog.log(LogLevel.VERBOSE, " Number of parameters: " + theC.getParameterCount() + " - modifier: " + getAccessModifier(theC.getModifiers()));
			Parameter[] theParas = theC.getParameters();
			GameLog.log(LogLevel.VERBOSE, "Param:");
			for (Parameter para : theParas) {
				GameLog.log(LogLevel.VERBOSE, "name:" + para.getName() + " - type:" + para.getType());
			}
		}
		
		GameLog.log(LogLevel.VERBOSE, "-------------------");
		// what fields do we have
		GameLog.log(LogLevel.VERBOSE, "Fields:");
		Field[] fields = current.getDeclaredFields();

		for (Field field : fields) {
			GameLog.log(LogLevel.VERBOSE, " " + field.getName() + " - type: " + field.getType() + " - modifier: " + getAccessModifier(field.getModifiers()));

		}
		// what methods
		GameLog.log(LogLevel.VERBOSE, "-------------------");
		GameLog.log(LogLevel.VERBOSE, "Methods: ");
		Method[] methods = current.getDeclaredMethods();

		for (Method method : methods) {
			GameLog.log(LogLevel.VERBOSE, " " + method.getName() + " - modifier: " + getAccessModifier(method.getModifiers()));
			GameLog.log(LogLevel.VERBOSE, "  - return type: " + method.getReturnType().getName());
			Parameter[] theParas = method.getParameters();
			// Methods without parameters log "No param needed" instead of an empty Param heading.
			if (theParas.length > 0) {
				GameLog.log(LogLevel.VERBOSE, "Param:");
				for (Parameter para : theParas) {
					GameLog.log(LogLevel.VERBOSE, "name:" + para.getName() + " - type:" + para.getType());
				}
			} else {
				GameLog.log(LogLevel.VERBOSE, "No param needed");
			}

		}
	}

}
