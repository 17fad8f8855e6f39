/*
 * Gson deserializer that builds a fresh Gson for each conversion so nested project types are read
 * the same way, then fills extra keys through setters. deserialize hands off to doConversion.
 * doConversion registers a Date reader and scans the target class's declared fields for types from
 * the project package. For each such class it registers an adapter that calls doConversion again.
 * Once Gson has filled the object, callSetMethods routes leftover keys to setters and then runs
 * any afterJsonDeserialize hook.
 */
package com.melratro.ems.healthcare.util.gson;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.Set;

public class CustomJsonDeserializer<T> implements JsonDeserializer<T>{

	public T deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException
	{
		return  doConversion(json, typeOfT);
	}
	
	
	private T doConversion(JsonElement json, Type typeOfT){
		
	    // A new builder on every call keeps adapters registered for one type out of any other
	    // conversion.
	    GsonBuilder builderAux = new GsonBuilder();
	    
	    builderAux.registerTypeAdapter(Date.class, new JsonDeserializer<Date>() {
	    	   public Date deserialize(JsonElement json, Type t, JsonDeserializationContext context) throws JsonParseException {
	    	     // Dates are read as epoch milliseconds, so 0 gives the epoch itself; a JSON
	    	     // object or array here throws.
	    	     return new Date(json.getAsJsonPrimitive().getAsLong());
	    	   }
	    	});
	    
    	try {
			// For a Class, toString is "class " plus its name, so substring(6) turns "class
			// com.x.Foo" into "com.x.Foo".
			Class c = Class.forName(typeOfT.toString().substring(6));
			ArrayList<Class>declaredClasses = new ArrayList<Class>();
			
			for (final Field f : c.getDeclaredFields()) {
				// Matching on the generic type's text also picks up fields such as List<Foo>,
				// where only the type argument is a project class.
				if (f.getGenericType().toString().contains("com.melratro.ems.healthcare")){
					
					Class<?> classAux = f.getType();
		            if (f.getGenericType() instanceof ParameterizedType) {
		               // For a generic field such as List<Foo> or Map<String, Foo>, the adapter goes on
		               // Foo, the last type argument, also inside nested generics such as List<List<Foo>>.
		               Type typeAux = f.getGenericType();
		               while (typeAux instanceof ParameterizedType) {
		                  Type[] typeArguments = ((ParameterizedType) typeAux).getActualTypeArguments();
		                  typeAux = typeArguments[typeArguments.length - 1];
		               }
		               classAux = (Class<?>) typeAux;
		            
		            }
		            
		            // The list keeps each class once, so each adapter is registered only once.
		            Boolean hasClass = false;
		            for(Class<?> declaredClass : declaredClasses){
		            	if (declaredClass.equals(classAux)){
		            		hasClass = true;
		            		break;
		            	}
		            }
		            
		            if (!hasClass){
		               declaredClasses.add(classAux);
		            }
				}
			
			}
				    	
			for(Class<?> declaredClass : declaredClasses){
				// The class being converted gets no adapter, otherwise fromJson below would call
				// back into doConversion for the same object without end.
				if (declaredClass.equals(c)){
					continue;
				}
		        builderAux.registerTypeAdapter(declaredClass, new JsonDeserializer<T>() {
		           public T deserialize(JsonElement json, Type t, JsonDeserializationContext context) throws JsonParseException {
		             return doConversion(json, t);
		           }
		         }); 
			}
		
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
			// If the class cannot be loaded, the trace is printed and the whole conversion yields
			// null.
			return null;
		}
    	
		T t =  builderAux.create().fromJson(json, typeOfT);
		// Gson fills the fields first; setters then handle keys that have no field. A value that is
		// not a JSON object, such as an enum's name, has no keys and is left to Gson.
		if (json.isJsonObject()) {
			callSetMethods(json, t);
		}
		return t;
		
	}
	
	/**
	 * Expects json to be a JSON object. Keys are matched to fields and setters without regard to
	 * case: a key "fullName" with no field of that name goes to setFullName(String), with the
	 * value read through getAsString.
	 */
	private void callSetMethods(JsonElement json, T t){
		Class c = t.getClass();
		JsonObject jo = (JsonObject) json;
		
		Set<Map.Entry<String, JsonElement>> entries = jo.entrySet();
		
				
		for (Map.Entry<String, JsonElement> entry : entries) {
			
			// JSON nulls are skipped, so no setter is ever called with null.
			if (entry.getValue().isJsonNull()){
				continue;
			}
			
			Boolean hasField = false;
			// Only fields declared on the class itself count; inherited fields do not stop the
			// setter lookup.
			for (final Field f : c.getDeclaredFields()) {
				if (f.getName().equalsIgnoreCase(entry.getKey())){
					hasField = true;
					break;
				}
			}
			
			if (!hasField){
				Method m = null;
				String parType = "";
				for (Method mAux : c.getDeclaredMethods()) {
					// Only one-argument setters whose parameter prints as "class java." qualify,
					// so primitive and interface parameters are left out; if several qualify, the
					// last one found is used.
					if (mAux.getName().equalsIgnoreCase(("set").concat(entry.getKey()))
												&& mAux.getParameterTypes().length == 1   
												&& mAux.getParameterTypes()[0].toString().startsWith("class java.")){   
						m = mAux;
						parType = mAux.getParameterTypes()[0].toString();
						// Keeps the simple name after the last dot, e.g. "class java.lang.String"
						// becomes "String".
						parType =  parType.substring((parType.lastIndexOf(".")) + 1);
					}
				}
				
				if (m==null){
					continue;
				}

			    try {
					// A parameter type with no matching getAs method throws here; the error is
					// printed and the key skipped.
					// JsonElement names the Integer getter getAsInt.
					Method getAsMethod = JsonElement.class.getMethod(("getAs").concat(parType.equals("Integer") ? "Int" : parType));
					m.invoke(t, getAsMethod.invoke(entry.getValue()));
				} catch (Exception e) {
					e.printStackTrace();
				} 

			}
					
		}
		
		// Runs after every key is applied, so the hook sees the fully filled object; a failure is
		// printed and not thrown.
		for (Method mAux : c.getDeclaredMethods()) {
			if (mAux.getName().equalsIgnoreCase("afterJsonDeserialize")){
   				try {
					mAux.invoke(t);
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
		}
	}
}
