/*
 * Mutable holder that describes one property of a class: its name, its setter and getter names,
 * its type name, a progress field name, its Class and an ItextPropertiesDTO with column settings.
 * Every value comes in through the constructor and has a plain getter and setter. Nothing is
 * checked or derived.
 */
package com.melratro.ems.healthcare.util.gson.dto;

public class ClassPropertyGSON {
	
	private String propertyName;
	/**
	 * Only the method names are held, not Method objects, so any caller has to look them up
	 * itself.
	 */
	private String setMethodName;
	private String getMethodName;
	/**
	 * The type is kept as text beside propertyClass, and nothing here keeps the two in agreement.
	 */
	private String propertyType;
	private String progressFieldName;
	private ItextPropertiesDTO itextProperty;
	private Class propertyClass;

	
	/**
	 * The arguments run in a different order from the fields: propertyClass comes before
	 * itextProperty, so positional calls must follow this order.
	 */
	public ClassPropertyGSON(String propertyName, String setMethodName, String getMethodName, String propertyType, String progressFieldName, Class propertyClass,  ItextPropertiesDTO itextProperty){
		this.propertyName = propertyName;
		this.setMethodName = setMethodName;
		this.getMethodName = getMethodName;
		this.propertyType = propertyType;
		this.progressFieldName = progressFieldName;
		this.propertyClass = propertyClass;
		this.itextProperty = itextProperty;
	}

	public String getPropertyName() {
		return propertyName;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	public String getSetMethodName() {
		return setMethodName;
	}

	public void setSetMethodName(String setMethodName) {
		this.setMethodName = setMethodName;
	}

	public String getGetMethodName() {
		return getMethodName;
	}

	public void setGetMethodName(String getMethodName) {
		this.getMethodName = getMethodName;
	}

	public String getPropertyType() {
		return propertyType;
	}


	public void setPropertyType(String propertyType) {
		this.propertyType = propertyType;
	}


	public String getProgressFieldName() {
		return progressFieldName;
	}

	public void setProgressFieldName(String progressFieldName) {
		this.progressFieldName = progressFieldName;
	}

	public ItextPropertiesDTO getItextProperty() {
		return itextProperty;
	}

	public void setItextProperty(ItextPropertiesDTO itextProperty) {
		this.itextProperty = itextProperty;
	}

	public Class getPropertyClass() {
		return propertyClass;
	}

	public void setPropertyClass(Class propertyClass) {
		this.propertyClass = propertyClass;
	}

}
