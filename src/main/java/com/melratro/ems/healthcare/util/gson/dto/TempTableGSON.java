package com.melratro.ems.healthcare.util.gson.dto;

import java.util.List;

import com.google.gson.JsonObject;

/**
 * One entry of a Progress JSON request, written by Gson: a temp-table carries fields and records,
 * any other parameter its one value. Null fields are left out.
 */
public class TempTableGSON {

	private String name;
	private String parameterType;
	private String dataType;
	private List<JsonObject> fields;
	private List<JsonObject> records;
	private Object value;

	public TempTableGSON(String name, String parameterType, String dataType, List<JsonObject> fields, List<JsonObject> records){
		this.name = name;
		this.parameterType = parameterType;
		this.dataType = dataType;
		this.fields = fields;
		this.records = records;
	}

	public TempTableGSON(String name, String parameterType, String dataType, Object value){
		this.name = name;
		this.parameterType = parameterType;
		this.dataType = dataType;
		this.value = value;
	}

}
