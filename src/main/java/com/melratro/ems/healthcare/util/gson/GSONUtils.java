/*
 * Converts between Java record classes and a JSON or XML "temp table" exchange format by
 * reflection, with helpers that read column settings for iText layouts and build layout
 * configurator elements. getClassProperties is the shared core: it turns a class's fields into
 * ClassPropertyGSON entries that carry the accessor names, a type string from getProgressType and
 * an external column name. Reading JSON goes from parseJsonToTempTable through parseValueProperty
 * into parseJsonRecords, which calls the setters through executeSetMethod. Writing goes from
 * convertToJson or generateReturnXML through assembleJsonRecords or parseTempTableToXML, which
 * call the getters through executeGetMethod. getTempTableName gives the table name on both sides,
 * so reader and writer agree on it.
 */
package com.melratro.ems.healthcare.util.gson;

import com.melratro.ems.healthcare.global.util.GenericComparator;
import com.melratro.ems.healthcare.util.gson.dto.ClassPropertyGSON;
import com.melratro.ems.healthcare.util.gson.dto.ItextPropertiesDTO;
import com.melratro.ems.healthcare.util.gson.dto.ParametersGSON;
import com.melratro.ems.healthcare.util.gson.dto.TempTableGSON;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.jdom2.Document;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.jdom2.output.Format;
import org.jdom2.output.XMLOutputter;

/**
 * Declares no fields, so every call depends only on its arguments. T is the record type that typed
 * parse results are built as.
 */
public class GSONUtils<T> {

	/**
	 * Expects a JSON array of objects that each have "name" and "value". Keeps entries whose name
	 * equals the class's table name, unwraps the value into an object and maps its "records"
	 * array. Because the loop does not break, the last matching entry wins. If nothing matches, it
	 * returns null rather than an empty list.
	 */
	public List<T> parseJsonToTempTable(String jsonReturnString, Class<T> classType) throws Exception {
		List<T> returnValueList = null;
		JsonArray jsonOutputList = new Gson().fromJson(jsonReturnString, JsonArray.class);
		for (JsonElement jsonElement : jsonOutputList) {
			// Every element must be a JSON object with a "name" member, because getAsJsonObject
			// and getAsString are called on each one before the comparison.
			if (!jsonElement.getAsJsonObject().get("name").getAsString().equals(getTempTableName(classType))) {
				continue;
			}
			JsonArray recordsList = parseValueProperty(jsonElement.getAsJsonObject()).get("records")
					.getAsJsonArray();
			returnValueList = parseJsonRecords(recordsList, classType);
		}
		return returnValueList;
	}

	/**
	 * Returns the "value" of the first entry whose name equals parameterName, as a string, or null
	 * when no entry matches.
	 */
	public String parseJsonToVariable(String jsonReturnString, String parameterName) {
		JsonArray jsonOutputList = new Gson().fromJson(jsonReturnString, JsonArray.class);
		for (JsonElement jsonElement : jsonOutputList) {
			if (!jsonElement.getAsJsonObject().get("name").getAsString().equals(parameterName)) {
				continue;
			}
			return jsonElement.getAsJsonObject().get("value").getAsString();
		}
		return null;
	}

	/**
	 * Wraps one flat row into a one-element array so the array overload can build a child object
	 * from the same row that filled its parent.
	 */
	private List<T> parseJsonRecords(JsonObject singleRecord, Class<T> classType) throws Exception {
		JsonArray jarr = new Gson().fromJson("[" + singleRecord + "]", JsonArray.class);
		return parseJsonRecords(jarr, classType);
	}

	/**
	 * Maps flat rows to objects. When the class declares group keys, consecutive rows with equal
	 * key values are merged into one parent, and each row adds its child objects to that parent.
	 * For example, with key "cod" and rows with cod A, A, B, this yields two parents, the first
	 * with two children. Only adjacent rows merge, because the comparison is always against the
	 * most recently created object, so rows A, B, A give three parents.
	 */
	private List<T> parseJsonRecords(JsonArray recordsList, Class<T> classType) throws Exception {
		List<T> returnValueList = new ArrayList<T>();
		// This list also holds the flattened properties of child classes, which is why the loop
		// below filters by declaring class.
		List<ClassPropertyGSON> fieldPropertiesList = getClassProperties(classType);
		String[] groupKeys = getGroupKeys(classType);
		List<Field> childObjects = getParseChildObjects(classType);

		T currentObject = null;
		for (JsonElement jsonElement : recordsList) {
			JsonObject fieldObjectJson = jsonElement.getAsJsonObject();
			// A new parent is started on the first row, whenever no grouping is configured, or
			// when a key value differs from the current parent's.
			if (currentObject == null || groupKeys == null || groupKeys.length == 0
					|| !hasSameGroupKeys(currentObject, groupKeys, fieldObjectJson, fieldPropertiesList)) {
				currentObject = classType.newInstance();
				for (ClassPropertyGSON cpGson : fieldPropertiesList) {
					// Properties declared by child classes are skipped here; the child parse below
					// fills them from the same row.
					if (!cpGson.getPropertyClass().equals(classType)) {
						continue;
					}
					String stringField = "";
					// A JSON null becomes the type default: "" for character, "0" for integer, "0"
					// for decimal and "false" for logical. For date it becomes the text "null",
					// which the date branch of the typed setter skips, so the field keeps its
					// constructed value.
					if (fieldObjectJson.get(cpGson.getProgressFieldName()).isJsonNull()) {
						stringField = String.valueOf(getDefaultValue(cpGson.getPropertyType()));
					} else {
						stringField = fieldObjectJson.get(cpGson.getProgressFieldName()).getAsString();
					}
					executeSetMethod(cpGson.getSetMethodName(), currentObject, cpGson.getPropertyType(), stringField);
				}
				returnValueList.add(currentObject);
			}
			// Runs for every row, including rows merged into an existing parent, so each row adds
			// one child per child field.
			for (Field field : childObjects) {
				// A type name such as "java.util.List<x.ChildDTO>" has '<' at index 14. Its prefix
				// "java.util.List" ends with "List", so isList is set, and removing the prefix and
				// the final '>' leaves "x.ChildDTO". A non-generic type name is used whole.
				String declaredType = field.getGenericType().getTypeName();
				int indAux = declaredType.indexOf("<");
				boolean isList = false;
				if (indAux > 0) {
					if (declaredType.substring(0, indAux).endsWith("List")) {
						isList = true;
					}
					declaredType = declaredType.substring(indAux + 1, declaredType.length() - 1);
				}
				// Uses a raw GSONUtils so that the child class does not have to match this
				// instance's T.
				List childList = new GSONUtils().parseJsonRecords(fieldObjectJson, Class.forName(declaredType));
				// Capitalizes the first letter to form the accessor names; for example "exams"
				// gives getExams and setExams.
				String fieldNameAux = field.getName().substring(0, 1).toUpperCase() + field.getName().substring(1);
				if (isList) {
					List listAux = null;
					// On the first row the parsed list becomes the field value through the setter.
					// Later rows for the same parent append to that same list object.
					Object listObject = executeGetMethod("get" + fieldNameAux, currentObject);
					if (listObject == null) {
						listAux = childList;
						executeSetMethod("set" + fieldNameAux, currentObject, listAux);
					} else {
						listAux = (List) listObject;
						listAux.addAll(childList);
					}
				} else {
					// A single child field is overwritten by each row's child, so the last merged
					// row decides its value.
					if (childList.size() > 0) {
						executeSetMethod("set" + fieldNameAux, currentObject, childList.get(0));
					}
				}
			}
		}
		return returnValueList;
	}

	/**
	 * A field is picked only when its first declared annotation is ProgressFieldInfo and that
	 * annotation's parseChildObject returns true. Annotations are matched by their fully qualified
	 * name, and members are read by invoking them reflectively.
	 */
	private ArrayList<Field> getParseChildObjects(Class<T> classType)
			throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		ArrayList<Field> fields = new ArrayList<Field>();
		for (Field classField : classType.getDeclaredFields()) {
			Annotation annotation;
			Annotation[] annotations = classField.getDeclaredAnnotations();
			if (annotations.length == 0) {
				continue;
			}
			annotation = annotations[0];
			if (annotation.annotationType().getName().equals("com.melratro.ems.healthcare.util.gson.annotation.ProgressFieldInfo")) {
				for (Method method : annotation.annotationType().getDeclaredMethods()) {
					if (method.getName().equals("parseChildObject")) {
						if ((boolean) method.invoke(annotation)) {
							fields.add(classField);
						}
					}
				}
			}
		}
		return fields;
	}

	/**
	 * Compares each group-key property's JSON value, as a string, with toString of the current
	 * object's getter result. Every key must also name a property: with keys {"a","b"} and only
	 * "a" present, the count is 1, not 2, so the method returns false and every row starts a new
	 * object.
	 */
	private boolean hasSameGroupKeys(T currentObject, String[] groupKeys, JsonObject fieldObjectJson,
			List<ClassPropertyGSON> fieldPropertiesList)
			throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		int nrGroupKeyFound = 0;
		for (ClassPropertyGSON cpGson : fieldPropertiesList) {
			boolean isGroupKey = false;
			for (String groupKey : groupKeys) {
				if (groupKey.equals(cpGson.getProgressFieldName())) {
					isGroupKey = true;
					break;
				}
			}
			if (isGroupKey) {
				nrGroupKeyFound++;
			} else {
				continue;
			}
			Object obj = executeGetMethod(cpGson.getGetMethodName(), currentObject);
			if (!fieldObjectJson.get(cpGson.getProgressFieldName()).getAsString().equals(obj.toString())) {
				return false;
			}
		}
		if (groupKeys.length != nrGroupKeyFound) {
			return false;
		}
		return true;
	}

	/**
	 * Picks the first public method with this name, whatever its parameter types, and passes
	 * params through unchanged. It is used to assign child objects and child lists.
	 */
	private void executeSetMethod(String fieldSetMethod, T setObject, Object... params) throws IllegalArgumentException, IllegalAccessException, InvocationTargetException {
		Method currentMethod = null;
		for (Method method : setObject.getClass().getMethods()) {
			if (method.getName().equals(fieldSetMethod)) {
				currentMethod = method;
				break;
			}
		}
		currentMethod.invoke(setObject, params);
	}

	/**
	 * Converts the string to the Java type named by methodType before invoking the setter. The
	 * checks are separate ifs, but the type strings exclude each other. An empty or unknown type
	 * invokes nothing, and the field keeps its value.
	 */
	private void executeSetMethod(String fieldSetMethod, T setObject, String methodType, String valueMethod)
			throws IllegalAccessException, IllegalArgumentException, InvocationTargetException, ParseException {
		Method currentMethod = null;
		for (Method method : setObject.getClass().getMethods()) {
			if (method.getName().equals(fieldSetMethod)) {
				currentMethod = method;
				break;
			}
		}
		if (methodType.equals("integer")) {
			currentMethod.invoke(setObject, Integer.valueOf(valueMethod));
		}
		if (methodType.equals("decimal")) {
			// Fixed symbols make parsing independent of the default locale: "1,234.5" is read as
			// 1234.5. Because setParseBigDecimal is on, the value passed is a BigDecimal.
			DecimalFormatSymbols symbols = new DecimalFormatSymbols();
			symbols.setGroupingSeparator(',');
			symbols.setDecimalSeparator('.');
			String pattern = "#,##0.0#";
			DecimalFormat decimalFormat = new DecimalFormat(pattern, symbols);
			decimalFormat.setParseBigDecimal(true);
			currentMethod.invoke(setObject, decimalFormat.parse(valueMethod));
		}
		if (methodType.equals("character")) {
			currentMethod.invoke(setObject, valueMethod);
		}
		if (methodType.equals("logical")) {
			currentMethod.invoke(setObject, Boolean.valueOf(valueMethod));
		}
		if (methodType.equals("date")) {
			// "null" is the date default produced for JSON nulls, and "?" is treated the same way;
			// both leave the field unset. The first pattern is tried, and on a ParseException the
			// plain "yyyy-MM-dd" form is tried.
			if (!valueMethod.equals("null") && !valueMethod.equals("?")) {
				try {
					// Digits are not pattern letters in SimpleDateFormat, so the trailing "0000"
					// must appear literally in the input.
					currentMethod.invoke(setObject, new SimpleDateFormat("dd/MM/yyyy HH:mm:ss:0000").parse(valueMethod));
				} catch (ParseException e) {
					currentMethod.invoke(setObject, new SimpleDateFormat("yyyy-MM-dd").parse(valueMethod));
				}
			}
		}
	}

	/**
	 * Uses the first public method with this name. The cast to T is unchecked, so at run time the
	 * result is whatever the getter returns.
	 */
	public T executeGetMethod(String fieldGetMethod, T setObject)
			throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		Method currentMethod = null;
		for (Method method : setObject.getClass().getMethods()) {
			if (method.getName().equals(fieldGetMethod)) {
				currentMethod = method;
				break;
			}
		}
		return (T) currentMethod.invoke(setObject);
	}

	// Replaces the outer delimiters of the "value" string with braces so it parses as a JSON object
	private JsonObject parseValueProperty(JsonObject jsonObject) {
		String valueOutputString = jsonObject.get("value").getAsString();
		// The two substrings together drop the first and last characters, whatever they are. A
		// value shorter than two characters makes substring throw.
		valueOutputString = valueOutputString.substring(1, valueOutputString.length());
		valueOutputString = valueOutputString.substring(0, valueOutputString.length() - 1);
		valueOutputString = "{" + valueOutputString + "}";
		return new Gson().fromJson(valueOutputString, JsonObject.class);
	}

	/**
	 * A "temptable" parameter is written as field descriptors plus one JSON object per record,
	 * under its table name. Any other parameter becomes a single value whose type comes from its
	 * class and whose value is the first element of recordsList, so that list must not be empty.
	 * The whole list is pretty-printed.
	 */
	public String convertToJson(List<ParametersGSON> parametersList) throws Exception {

		List<TempTableGSON> tempTableList = new ArrayList<TempTableGSON>();

		for (ParametersGSON parametersGSON : parametersList) {

			String dataType = parametersGSON.getDataType();
			String parameterType = parametersGSON.getParameterType();
			Class<T> classType = parametersGSON.getClassType();
			List<T> recordsList = parametersGSON.getRecordsList();

			if (dataType.equals("temptable")) {
				List<ClassPropertyGSON> propertiesClass = getClassProperties(classType);
				List<JsonObject> jsonFieldList = assembleJsonFields(propertiesClass);
				List<JsonObject> jsonRecordsList = assembleJsonRecords(propertiesClass, recordsList);
				TempTableGSON tempTable = new TempTableGSON(getTempTableName(classType), parameterType, dataType,
						jsonFieldList, jsonRecordsList);
				tempTableList.add(tempTable);
			} else {
				// classType.toString() gives text such as "class java.lang.Integer", which
				// getProgressType maps to "integer".
				TempTableGSON tempTable = new TempTableGSON(parametersGSON.getParameterName(), parameterType,
						getProgressType(classType.toString()), recordsList.get(0));
				tempTableList.add(tempTable);
			}
		}
		Gson gson = new GsonBuilder().setPrettyPrinting().create();

		return gson.toJson(tempTableList);
	}

	/**
	 * Uses ProgressInformation.tempTableName unless it is "none". Otherwise the name is "tmp" plus
	 * the simple class name with every "DAO" and "DTO" removed; for example PatientDTO gives
	 * "tmpPatient".
	 */
	public String getTempTableName(Class<T> classType) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException, SecurityException {
		for (Annotation annotation : classType.getAnnotations()) {
			if (annotation.annotationType().getName().equals("com.melratro.ems.healthcare.util.gson.annotation.ProgressInformation")) {
				for (Method method : annotation.annotationType().getDeclaredMethods()) {
					if (method.getName().equals("tempTableName")) {
						String nameAux = (String) method.invoke(annotation);
						if (!nameAux.equals("none")) {
							return nameAux;
						}
						break;
					}
				}
			}
		}
		return "tmp" + classType.getSimpleName().replace("DAO", "").replace("DTO", "");
	}

	/**
	 * Returns false when the class has no ProgressInformation annotation.
	 */
	private boolean getIsStandardConversion(Class classParameter) throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		for (Annotation annotation : classParameter.getAnnotations()) {
			if (annotation.annotationType().getName().equals("com.melratro.ems.healthcare.util.gson.annotation.ProgressInformation")) {
				for (Method method : annotation.annotationType().getDeclaredMethods()) {
					if (method.getName().equals("standardConversion")) {
						return (Boolean) method.invoke(annotation);
					}
				}
			}
		}
		return false;
	}
	
	/**
	 * Returns null when ProgressInformation is absent; parseJsonRecords treats null and an empty
	 * array alike as no grouping.
	 */
	private String[] getGroupKeys(Class classParameter)
			throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		for (Annotation annotation : classParameter.getAnnotations()) {
			if (annotation.annotationType().getName()
					.equals("com.melratro.ems.healthcare.util.gson.annotation.ProgressInformation")) {
				for (Method method : annotation.annotationType().getDeclaredMethods()) {
					if (method.getName().equals("groupKeys")) {
						return (String[]) method.invoke(annotation);
					}
				}
			}
		}
		return null;
	}

	/**
	 * Checks public methods, including inherited ones, by name only, so any overload with that
	 * name counts.
	 */
	public Boolean hasMethod(Class classParameter, String methodName) {
		for (Method classMethod : classParameter.getMethods()) {
			if (classMethod.getName().equals(methodName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Classes annotated with javax.persistence.Entity always use standard conversion. For each
	 * declared field that is not marked ProgressIgnore and has a public get/set pair, it either
	 * merges in the recursive properties of a child type or resolves an external name. Fields
	 * whose name resolves to "" are dropped. Order follows getDeclaredFields, which the JDK does
	 * not guarantee.
	 */
	public List<ClassPropertyGSON> getClassProperties(Class classParameter) throws Exception {
		Boolean hasFoundSetMethod = false;
		Boolean hasFoundGetMethod = false;
		Boolean isStandardConversion = false;
		List<ClassPropertyGSON> progressFieldNameList = new ArrayList<ClassPropertyGSON>();
		Boolean isHibernateEntity = false;
		for (Annotation annotation : classParameter.getAnnotations()) {
			if (annotation.annotationType().getName().equals("javax.persistence.Entity")) {
				isHibernateEntity = true;
				isStandardConversion = true;
			}
		}
		if (!isHibernateEntity) {
			isStandardConversion = getIsStandardConversion(classParameter);
		}

		for (Field classField : classParameter.getDeclaredFields()) {
			Boolean ignoreColumn = false;
			for (Annotation annotation : classField.getDeclaredAnnotations()) {
				if (annotation.annotationType().getName().equals("com.melratro.ems.healthcare.util.gson.annotation.ProgressIgnore")) {
					ignoreColumn = true;
				}
			}
			if (ignoreColumn) {
				continue;
			}
			// The field "birthDate" gives setBirthDate and getBirthDate. Only the "get" prefix is
			// looked for, so an "is" getter does not qualify.
			String setMethodName = "set" + classField.getName().substring(0, 1).toUpperCase()
					+ classField.getName().substring(1, classField.getName().length());
			String getMethodName = "get" + classField.getName().substring(0, 1).toUpperCase()
					+ classField.getName().substring(1, classField.getName().length());
			hasFoundSetMethod = hasMethod(classParameter, setMethodName);
			hasFoundGetMethod = hasMethod(classParameter, getMethodName);

			if (hasFoundSetMethod && hasFoundGetMethod) {
				String progressFieldName = "";
				boolean isChildObject = false;
				for (Annotation annotation : classField.getDeclaredAnnotations()) {
					if (annotation.annotationType().getName().equals("com.melratro.ems.healthcare.util.gson.annotation.ProgressFieldInfo")) {
						for (Method method : annotation.annotationType().getDeclaredMethods()) {
							if (method.getName().equals("parseChildObject")) {
								if ((boolean) method.invoke(annotation)) {
									// The text between the first '<' and the first '>' is taken,
									// so "java.util.List<x.Child>" gives "x.Child".
									String declaredType = classField.getGenericType().getTypeName();
									if (declaredType.contains("<")) {
										declaredType = declaredType.substring(declaredType.indexOf("<") + 1,
												declaredType.indexOf(">"));
									}
									// The child properties keep their own declaring class, which
									// the read and write paths use to tell them apart from the
									// parent's properties.
									progressFieldNameList.addAll(getClassProperties(Class.forName(declaredType)));
									isChildObject = true;
									break;
								}
							}
						}
						// Only the first ProgressFieldInfo found is examined. A field without
						// parseChildObject set to true continues as an ordinary column.
						break;
					}
				}
				if (isChildObject) {
					continue;
				}
				// In non-standard mode the name comes from whichever of SerializedName or
				// ProgressColumn appears first. A field with neither keeps "" and is dropped
				// below.
				if (!isStandardConversion) {
					for (Annotation annotation : classField.getDeclaredAnnotations()) {
						if (annotation.annotationType().getName()
								.equals("com.google.gson.annotations.SerializedName")) {
							for (Method method : annotation.annotationType().getDeclaredMethods()) {
								if (method.getName().equals("value")) {
									progressFieldName = (String) method.invoke(annotation);
								}
							}
							break;
						} else if (annotation.annotationType().getName()
								.equals("com.melratro.ems.healthcare.util.gson.annotation.ProgressColumn")) {
							for (Method method : annotation.annotationType().getDeclaredMethods()) {
								// Every declared member is read and cast to String, so the last
								// one read is the value kept.
								progressFieldName = (String) method.invoke(annotation);
							}
							break;
						}
					}
				} else {
					// In standard mode only the first annotation is checked for ProgressColumn.
					// Without it, the name is derived from the field name.
					if (classField.getDeclaredAnnotations().length != 0) {
						Annotation annotation = classField.getDeclaredAnnotations()[0];
						if (annotation.annotationType().getName()
								.equals("com.melratro.ems.healthcare.util.gson.annotation.ProgressColumn")) {
							for (Method method : annotation.annotationType().getDeclaredMethods()) {
								progressFieldName = (String) method.invoke(annotation);
							}
						}
					}
					if (progressFieldName.equals("")) {
						// camelCase field name to lower-case hyphenated Progress name
						for (char aux : classField.getName().toCharArray()) {
							// For example, "patientName" becomes "patient-Name" and then
							// "patient-name". A name that starts with a capital gets a leading
							// hyphen, so "Code" becomes "-code".
							if (Character.isUpperCase(aux)) {
								progressFieldName += "-";
							}
							progressFieldName += aux;
						}
						progressFieldName = progressFieldName.toLowerCase();
					}
				}
				if (progressFieldName.equals("")) {
					continue;
				}
				// The last argument is null because column properties carry no iText settings.
				progressFieldNameList.add(new ClassPropertyGSON(classField.getName(), setMethodName, getMethodName,
						getProgressType(classField.getGenericType().toString()), progressFieldName, classParameter, null));
			} else {
				// A field missing either accessor is reported on standard output and left out of
				// the list.
				System.out.println("Get e Set nao encontrado! Propriedade: " + classField.getName());
			}
		}
		return progressFieldNameList;
	}

	/**
	 * Emits one name/label/type descriptor per property, with the label equal to the name.
	 * Flattened child properties are included here, even though the record writer leaves them out.
	 */
	private List<JsonObject> assembleJsonFields(List<ClassPropertyGSON> classProperties) {
		List<JsonObject> jsonList = new ArrayList<JsonObject>();
		for (ClassPropertyGSON progressField : classProperties) {
			String fieldName = progressField.getProgressFieldName();
			String fieldType = progressField.getPropertyType();
			JsonObject fieldJson = new JsonObject();
			fieldJson.addProperty("name", fieldName);
			fieldJson.addProperty("label", fieldName);
			fieldJson.addProperty("type", fieldType);
			jsonList.add(fieldJson);
		}
		return jsonList;
	}

	/**
	 * Builds one JSON object per record, keyed by external name. Nulls are handled by
	 * processNullValue. A property whose type string is empty or unknown is written nowhere.
	 */
	private List<JsonObject> assembleJsonRecords(List<ClassPropertyGSON> classProperties, List<T> recordsList)
			throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
		List<JsonObject> jsonList = new ArrayList<JsonObject>();
		for (T genericObj : recordsList) {
			JsonObject fieldJson = new JsonObject();
			for (ClassPropertyGSON progressField : classProperties) {
				// Flattened child-object properties have no getter on the record, so they are
				// left out.
				if (!progressField.getPropertyClass().isInstance(genericObj)) {
					continue;
				}
				String fieldName = progressField.getProgressFieldName();
				String fieldType = progressField.getPropertyType();
				String fieldGetMethod = progressField.getGetMethodName();
				Object obj = executeGetMethod(fieldGetMethod, genericObj);
				if (obj == null) {
					processNullValue(fieldJson, progressField);
					continue;
				}
				if (fieldType.equals("integer")) {
					// These casts depend on getProgressType having derived the type string from
					// the same Java type that the getter returns.
					fieldJson.addProperty(fieldName, (Integer) obj);
				} else if (fieldType.equals("decimal")) {
					fieldJson.addProperty(fieldName, (BigDecimal) obj);
				} else if (fieldType.equals("character")) {
					fieldJson.addProperty(fieldName, (String) obj);
				} else if (fieldType.equals("logical")) {
					fieldJson.addProperty(fieldName, (Boolean) obj);
				} else if (fieldType.equals("date")) {
					// Uses the same pattern that the typed setter tries first, so the dates
					// written here can be parsed back.
					fieldJson.addProperty(fieldName, new SimpleDateFormat("dd/MM/yyyy HH:mm:ss:0000").format(obj));
				}
			}
			jsonList.add(fieldJson);
		}
		return jsonList;
	}

	/**
	 * Writes the type default in place of a null. A null date has no branch here, so its property
	 * is left out of the record.
	 */
	private void processNullValue(JsonObject fieldJson, ClassPropertyGSON progressField) {
		String fieldName = progressField.getProgressFieldName();
		String fieldType = progressField.getPropertyType();
		if (fieldType.equals("integer")) {
			fieldJson.addProperty(fieldName, (Integer) getDefaultValue(fieldType));
		} else if (fieldType.equals("decimal")) {
			fieldJson.addProperty(fieldName, (BigDecimal) getDefaultValue(fieldType));
		} else if (fieldType.equals("character")) {
			fieldJson.addProperty(fieldName, (String) getDefaultValue(fieldType));
		} else if (fieldType.equals("logical")) {
			fieldJson.addProperty(fieldName, (Boolean) getDefaultValue(fieldType));
		}
	}

	/**
	 * Matching uses substrings in a fixed order, so "String" wins first:
	 * "java.util.List<java.lang.String>" gives "character", and "class java.math.BigDecimal" gives
	 * "decimal". A primitive such as "int" matches nothing and gives "".
	 */
	private String getProgressType(String javaFieldType) {
		if (javaFieldType.contains("String")) {
			return "character";
		} else if (javaFieldType.contains("Integer")) {
			return "integer";
		} else if (javaFieldType.contains("BigDecimal")) {
			return "decimal";
		} else if (javaFieldType.contains("Boolean")) {
			return "logical";
		} else if (javaFieldType.contains("Date")) {
			return "date";
		}
		return "";
	}

	/**
	 * For date this returns the text "null", not null; the typed setter recognizes it and skips
	 * the field. An unknown type returns null, which String.valueOf turns into "null".
	 */
	private Object getDefaultValue(String progressType) {
		if (progressType.equals("character")) {
			return "";
		} else if (progressType.equals("integer")) {
			return 0;
		} else if (progressType.equals("decimal")) {
			return new BigDecimal(0);
		} else if (progressType.equals("logical")) {
			return Boolean.FALSE;
		} else if (progressType.equals("date")) {
			return "null";
		}
		return null;
	}

	/**
	 * Turns off the external-entity and external-DTD loading features before parsing the UTF-8
	 * bytes. Only the first root child named like the table is read; if none matches, an empty
	 * list is returned.
	 */
	public List<T> parseXMLToTempTable(String xmlString, Class<T> classType)
			throws Exception {
		List<T> returnValueList = new ArrayList<T>();

		String tempTableName = getTempTableName(classType);
		SAXBuilder saxBuilder = new SAXBuilder();
		saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		saxBuilder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		Document document = saxBuilder
				.build(new ByteArrayInputStream(xmlString.getBytes("UTF-8")));

		for (Element tempTableElement : document.getRootElement().getChildren()) {
			if (tempTableElement.getName().equals(tempTableName)) {
				returnValueList = parseXMLRecords(tempTableElement, classType);
				break;
			}
		}
		return returnValueList;
	}

	/**
	 * Each child of the table element is one record, and each of its children is matched by
	 * element name against the external names. Unmatched elements are ignored. No grouping or
	 * child objects are applied here.
	 */
	private List<T> parseXMLRecords(Element tempTableElement,
			Class<T> classType) throws Exception {
		List<T> returnValueList = new ArrayList<T>();
		List<ClassPropertyGSON> classProperties = getClassProperties(classType);
		for (Element registerElement : tempTableElement.getChildren()) {
			T currentObject = classType.newInstance();
			for (Element propertiesElement : registerElement.getChildren()) {
				for (ClassPropertyGSON property : classProperties) {
					if (property.getProgressFieldName().equals(
							propertiesElement.getName())) {
						executeSetMethod(property.getSetMethodName(), currentObject,
								property.getPropertyType(), propertiesElement.getValue());
					}
				}
			}
			returnValueList.add(currentObject);
		}
		return returnValueList;
	}
	
	
	/**
	 * Delegates to the array overload for a JSON array and to the object overload for anything
	 * else.
	 */
	public Object fromHtmlJson(String jsonString, Class<T> classType) {
		JsonParser parser = new JsonParser();
		JsonElement jsonElement = parser.parse(jsonString);
		
		if (jsonElement.isJsonArray()) {
			return fromHtmlJson((JsonArray) jsonElement, classType);
		} else {
			return fromHtmlJson((JsonObject) jsonElement, classType);
		}
	}

	/**
	 * Deserialization of classType goes through CustomJsonDeserializer. Pretty printing has no
	 * effect on reading.
	 */
	public T fromHtmlJson(JsonObject jsonObj, Class<T> classType) {
		GsonBuilder builder = new GsonBuilder();
		builder.registerTypeAdapter(classType, new CustomJsonDeserializer<T>());
		Gson gson = builder.setPrettyPrinting().create();
		return gson.fromJson(jsonObj, classType);
	}
	
	/**
	 * Nested arrays are flattened recursively: [[a, b], c] yields [a, b, c].
	 */
	public List<T> fromHtmlJson(JsonArray jsonArray, Class<T> classType) {
		GsonBuilder builder = new GsonBuilder();
		builder.registerTypeAdapter(classType, new CustomJsonDeserializer<T>());
		Gson gson = builder.setPrettyPrinting().create();
		List<T> list = new ArrayList<T>();
		
		Iterator<JsonElement> iterator = jsonArray.iterator();
		while (iterator.hasNext()) {
			JsonElement jsonElement = iterator.next();
			if (jsonElement.isJsonArray()) {
				list.addAll(fromHtmlJson((JsonArray) jsonElement, classType));
			} else {
				list.add(gson.fromJson(jsonElement, classType));
			}
		}
	    
	    return list;
	}

	/**
	 * Collects fields annotated ItextData that have a public getter, with the type set to the
	 * class name of the first generic argument; for example List<String> gives "java.lang.String".
	 * The cast runs before the getter check, so each annotated field must be declared with a
	 * parameterized type whose first argument is a class.
	 */
	public List<ClassPropertyGSON> getItextClassProperties(Class classParameter) throws Exception {
		List<ClassPropertyGSON> progressFieldNameList = new ArrayList<ClassPropertyGSON>();
		Boolean hasFoundGetMethod = false;
		
		for (Field classField : classParameter.getDeclaredFields()) {
			for (Annotation annotation : classField.getDeclaredAnnotations()) {
				if (annotation.annotationType().getName()
						.equals("com.melratro.ems.healthcare.util.gson.annotation.itext.ItextData")) {
					String getMethodName = "get" + classField.getName().substring(0, 1).toUpperCase()
							+ classField.getName().substring(1, classField.getName().length());
					String fieldType = "";
					hasFoundGetMethod = hasMethod(classParameter, getMethodName);

					ParameterizedType stringListType = (ParameterizedType) classField.getGenericType();
					Class<?> stringListClass = (Class<?>) stringListType.getActualTypeArguments()[0];
					fieldType = stringListClass.getName();
					if (hasFoundGetMethod) {
						progressFieldNameList.add(new ClassPropertyGSON(classField.getName(), "", getMethodName,
								fieldType, "", classParameter, null));
					}
				}
			}
		}
		return progressFieldNameList;
	}

	/**
	 * Reads the settings held in ItextLayoutInformation annotations.
	 */
	public List<ClassPropertyGSON> getItextLayoutInformationClassProperties(Class classParameter) throws Exception {
		return getItextInformationClassProperties(classParameter,
				"com.melratro.ems.healthcare.util.gson.annotation.itext.ItextLayoutInformation");
	}

	/**
	 * Reads the settings held in ItextCustomLayoutInformation annotations.
	 */
	public List<ClassPropertyGSON> getItextCustomLayoutInformationClassProperties(Class classParameter) throws Exception {
		return getItextInformationClassProperties(classParameter,
				"com.melratro.ems.healthcare.util.gson.annotation.itext.ItextCustomLayoutInformation");
	}
	
	/**
	 * Copies the matching annotation's members into an ItextPropertiesDTO, using defaults for
	 * missing members; for example isContractingPartyField defaults to true. columnWidth is read
	 * as a String and parsed as a float, so "12.5" gives 12.5f. After each addition the list is
	 * re-sorted with a GenericComparator built on the path "getItextProperty.getColumnOrder".
	 */
	private List<ClassPropertyGSON> getItextInformationClassProperties(Class classParameter, String itextAnnotation) throws Exception {
		Boolean hasFoundGetMethod = false;
		List<ClassPropertyGSON> classPropertyList = new ArrayList<ClassPropertyGSON>();
		
		for (Field classField : classParameter.getDeclaredFields()) {
			String columnName = "";
			int titleColumnAlignment = 0;
			int textColumnAlignment = 0;
			float columnWidth = 0;
			String fieldFormatColumn = "";
			Boolean isContractingPartyField = true;
			hasFoundGetMethod = false;
			int columnOrder = 0;
			ItextPropertiesDTO itextPropertiesDTO = null;

			for (Annotation annotation : classField.getAnnotations()) {
				if (annotation.annotationType().getName()
						.equals(itextAnnotation)) {
					for (Method method : annotation.annotationType().getDeclaredMethods()) {
						if (method.getName().equals("columnName")) {
							columnName = (String) method.invoke(annotation);
						}
						if (method.getName().equals("titleColumnAlignment")) {
							titleColumnAlignment = (int) method.invoke(annotation);
						}
						if (method.getName().equals("textColumnAlignment")) {
							textColumnAlignment = (int) method.invoke(annotation);
						}
						if (method.getName().equals("columnWidth")) {
							columnWidth = Float.parseFloat((String) method.invoke(annotation));
						}
						if (method.getName().equals("fieldFormatColumn")) {
							fieldFormatColumn = (String) method.invoke(annotation);
						}
						if (method.getName().equals("isContractingPartyField")) {
							isContractingPartyField = (Boolean) method.invoke(annotation);
						}
						if (method.getName().equals("columnOrder")) {
							columnOrder = (int) method.invoke(annotation);
						}
					}
					itextPropertiesDTO = new ItextPropertiesDTO(columnName, titleColumnAlignment, textColumnAlignment, columnWidth, fieldFormatColumn, isContractingPartyField, columnOrder);
					break;
				}
			}
			if (itextPropertiesDTO != null) {
				String getMethodName = "get" + classField.getName().substring(0, 1).toUpperCase() + classField.getName().substring(1, classField.getName().length());
				hasFoundGetMethod = hasMethod(classParameter, getMethodName);
				if (hasFoundGetMethod) {
					classPropertyList.add(new ClassPropertyGSON(classField.getName(), "", getMethodName,
							getProgressType(classField.getGenericType().toString()), "", classParameter, itextPropertiesDTO));
					GenericComparator genericComparator = new GenericComparator("getItextProperty.getColumnOrder", ClassPropertyGSON.class);
					Collections.sort(classPropertyList, genericComparator);
				}
			}
		}
		return classPropertyList;
	}

	/**
	 * The domain comes from the class annotation LayoutConfiguratorElementDomain. Each field
	 * marked LayoutConfiguratorElement yields one instance of returnClassParameter, built from the
	 * domain, its SerializedName value (or ""), its simple type name such as "String", and its
	 * fieldDescription.
	 */
	public List<T> getLayoutConfiguratorClassProperties(Class classParameter, Class returnClassParameter) throws Exception {
		String domain = "";
		Boolean hasFoundProperty = false;
		List<T> layoutConfiguratorElementsList = new ArrayList<T>();
		
		for (Annotation annotation : classParameter.getAnnotations()) {
			if (annotation.annotationType().getName()
					.equals("com.melratro.ems.healthcare.hfp.billet.annotation.LayoutConfiguratorElementDomain")) {
				for (Method method : annotation.annotationType().getDeclaredMethods()) {
					if (method.getName().equals("domain")) {
						domain = (String) method.invoke(annotation);
						break;
					}
				}
			}
		}

		for (Field classField : classParameter.getDeclaredFields()) {
			String progressField = "";
			String variableDescription = "";
			String dataType = classField.getType().getSimpleName();
			hasFoundProperty = false;

			for (Annotation annotation : classField.getAnnotations()) {
				if (annotation.annotationType().getName()
						.equals("com.melratro.ems.healthcare.hfp.billet.annotation.LayoutConfiguratorElement")) {
					hasFoundProperty = true;
					for (Method method : annotation.annotationType().getDeclaredMethods()) {
						if (method.getName().equals("fieldDescription")) {
							variableDescription = (String) method.invoke(annotation);
						}
					}
				}
				if (annotation.annotationType().getName()
						.equals("com.google.gson.annotations.SerializedName")) {
					for (Method method : annotation.annotationType().getDeclaredMethods()) {
						if (method.getName().equals("value")) {
							progressField = (String) method.invoke(annotation);
						}
					}
				}
			}
			if (hasFoundProperty) {
				HashMap<String, Object> setValues = new HashMap<String, Object>();
				setValues.put("domain", domain);
				setValues.put("progressField", progressField);
				setValues.put("dataType", dataType);
				setValues.put("variableDescription", variableDescription);
				layoutConfiguratorElementsList.add(createObject(returnClassParameter, setValues));
			}
 		}

		return layoutConfiguratorElementsList;
	}
	
	/**
	 * Calls a setter on every declared field of the return class, passing the map value under the
	 * field's name. A field with no key in the map receives null. Every declared field needs a
	 * public setter named from it.
	 */
	private T createObject(Class returnClassParameter, HashMap<String, Object> setValues) throws Exception {
		T returnObject = (T) returnClassParameter.newInstance();
		for (Field returnClassField : returnClassParameter.getDeclaredFields()) {
			Method currentMethod = null;
			String setMethod = "set" + returnClassField.getName().substring(0, 1).toUpperCase()
					+ returnClassField.getName().substring(1);
			for (Method method : returnClassParameter.getMethods()) {
				if (method.getName().equals(setMethod)) {
					currentMethod = method;
					break;
				}
			}
			currentMethod.invoke(returnObject, setValues.get(returnClassField.getName()));
		}
		return returnObject;
	}
	
	/**
	 * Writes one table element per parameter under the root "retorno", pretty-printed as UTF-8. An
	 * IOException is printed, and the method still returns whatever bytes were written.
	 */
	public String generateReturnXML(ParametersGSON... params) throws Exception {
		System.out.println("Criação do XML de retorno...");

		Element xmlRoot = new Element("retorno");

		for (int i = 0; i < params.length; i++) {

			ParametersGSON param = params[i];
			xmlRoot.addContent(parseTempTableToXML(param.getRecordsList(), param.getClassType()));
		}

		Document docFile = new Document();
		docFile.setRootElement(xmlRoot);

		ByteArrayOutputStream xmlByteArray = new ByteArrayOutputStream();

		try {
			Writer out = new BufferedWriter(new OutputStreamWriter(
					xmlByteArray, "UTF8"));
			XMLOutputter xout = new XMLOutputter();
			xout.setFormat(Format.getPrettyFormat());
			xout.output(docFile, out);
		} catch (IOException exception) {
			exception.printStackTrace();
		}

		System.out.println("XML de retorno criado.");

		return new String(xmlByteArray.toByteArray(), "UTF8");
	}

	/**
	 * Writes one "register" element per record. Each child element is named after the Java field
	 * name and holds text. A null tempTableList gives an empty table element. Dates are written as
	 * dd/MM/yyyy only, with no time part.
	 */
	private Element parseTempTableToXML(List<T> tempTableList,
			Class<T> classType) throws Exception {
		List<ClassPropertyGSON> classProperties = getClassProperties(classType);
		Element tempElement = new Element(getTempTableName(classType));
		if (tempTableList != null) {
			for (T obj : tempTableList) {
				Element registerElement = new Element("register");
				for (ClassPropertyGSON cpGson : classProperties) {
					// Flattened child-object properties have no getter on the record, so they
					// are left out.
					if (!cpGson.getPropertyClass().isInstance(obj)) {
						continue;
					}

					T valueAux = executeGetMethod(cpGson.getGetMethodName(), obj);

					Element propElement = new Element(cpGson.getPropertyName());

					if (valueAux == null) {
						// A null value is written as its type default in text; for example a null
						// Integer gives "0", and a null date gives "null".
						propElement.setText(String.valueOf(getDefaultValue(cpGson.getPropertyType())));
					} else if (cpGson.getPropertyType().equals("date")) {
						propElement.setText(new SimpleDateFormat("dd/MM/yyyy")
								.format(valueAux));
					} else {
						propElement.setText(String.valueOf(valueAux));
					}

					registerElement.addContent(propElement);
				}
				tempElement.addContent(registerElement);
			}
		}
		return tempElement;

	}
}
