/*
 * Mutable value object that carries one column's settings: its name, title and text alignment
 * codes, width, format string, contracting-party flag and order. The constructor takes all seven
 * values in field order. Each field has a plain getter and setter with no checks.
 */
package com.melratro.ems.healthcare.util.gson.dto;

public class ItextPropertiesDTO {

	
	private String columnName;
    private int titleColumnAlignment;
    private int textColumnAlignment;
    /**
     * The width is a float here, while the annotations hold it as a String, so a value taken from
     * them has to be parsed before it fits.
     */
    private float columnWidth;
    private String fieldFormatColumn;
    /**
     * This is a boxed Boolean, so it can be null; unboxing the getter's result in that case throws
     * a NullPointerException.
     */
    private Boolean isContractingPartyField;
    /**
     * This is a boxed Integer, so unlike the int alignments it can be null, and unboxing it to
     * compare orders would then throw.
     */
    private Integer columnOrder;
    
	/**
	 * The arguments go in field order, with the width as a float rather than the annotation's
	 * text.
	 */
	public ItextPropertiesDTO (String columnName, int titleColumnAlignment, int textColumnAlignment, float columnWidth, String fieldFormatColumn, Boolean isContractingPartyField, Integer columnOrder ){
		this.columnName = columnName; 
		this.titleColumnAlignment = titleColumnAlignment;
		this.textColumnAlignment = textColumnAlignment;
		this.columnWidth = columnWidth;
		this.fieldFormatColumn = fieldFormatColumn;
		this.isContractingPartyField = isContractingPartyField;
		this.columnOrder = columnOrder;
	}
	public String getColumnName() {
		return columnName;
	}
	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}
	public int getTitleColumnAlignment() {
		return titleColumnAlignment;
	}
	public void setTitleColumnAlignment(int titleColumnAlignment) {
		this.titleColumnAlignment = titleColumnAlignment;
	}
	public int getTextColumnAlignment() {
		return textColumnAlignment;
	}
	public void setTextColumnAlignment(int textColumnAlignment) {
		this.textColumnAlignment = textColumnAlignment;
	}
	public float getColumnWidth() {
		return columnWidth;
	}
	public void setColumnWidth(float columnWidth) {
		this.columnWidth = columnWidth;
	}
	public String getFieldFormatColumn() {
		return fieldFormatColumn;
	}
	public void setFieldFormatColumn(String fieldFormatColumn) {
		this.fieldFormatColumn = fieldFormatColumn;
	}
	public Boolean getIsContractingPartyField() {
		return isContractingPartyField;
	}
	public void setIsContractingPartyField(Boolean isContractingPartyField) {
		this.isContractingPartyField = isContractingPartyField;
	}
		public Integer getColumnOrder() {
			return columnOrder;
		}
		public void setColumnOrder(Integer columnOrder) {
			this.columnOrder = columnOrder;
		}

}
