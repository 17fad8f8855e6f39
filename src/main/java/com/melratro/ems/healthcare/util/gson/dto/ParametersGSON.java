package com.melratro.ems.healthcare.util.gson.dto;

import java.util.List;

/**
 * One parameter of a call to the Progress layer. dataType is "temptable" or a scalar's type; for
 * a scalar, classType is the value's class and recordsList holds the value as its first element.
 */
public class ParametersGSON {

	private String parameterName;
	private String parameterType;
	private String dataType;
	private Class classType;
	private List recordsList;

	public ParametersGSON(String parameterName, String parameterType, String dataType, Class classType, List recordsList){
		this.parameterName = parameterName;
		this.parameterType = parameterType;
		this.dataType = dataType;
		this.classType = classType;
		this.recordsList = recordsList;
	}

	public String getParameterName() {
		return parameterName;
	}

	public String getParameterType() {
		return parameterType;
	}

	public String getDataType() {
		return dataType;
	}

	public Class getClassType() {
		return classType;
	}

	public List getRecordsList() {
		return recordsList;
	}

}
