/*
 * Record classes that GSONUtilsTest passes to the library, each built to exercise one
 * annotation-driven or setter-driven conversion path. Key names come from @SerializedName,
 * @ProgressColumn or Java field names, and class-level annotations set temp-table names, grouping
 * and domains. Several classes have only setters or package-private fields, so the library fills
 * them through setters and the tests read the fields directly. Field declaration order matters
 * wherever a test indexes into a produced list.
 */
package com.melratro.ems.healthcare.util.gson;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.map.annotate.JsonSerialize;

import com.google.gson.annotations.SerializedName;
import com.melratro.ems.healthcare.hfp.billet.annotation.LayoutConfiguratorElement;
import com.melratro.ems.healthcare.hfp.billet.annotation.LayoutConfiguratorElementDomain;
import com.melratro.ems.healthcare.util.gson.annotation.ProgressColumn;
import com.melratro.ems.healthcare.util.gson.annotation.ProgressFieldInfo;
import com.melratro.ems.healthcare.util.gson.annotation.ProgressIgnore;
import com.melratro.ems.healthcare.util.gson.annotation.ProgressInformation;
import com.melratro.ems.healthcare.util.gson.annotation.itext.ItextCustomLayoutInformation;
import com.melratro.ems.healthcare.util.gson.annotation.itext.ItextData;
import com.melratro.ems.healthcare.util.gson.annotation.itext.ItextLayoutInformation;

/**
 * Record classes as a caller of the library writes them.
 */
public class CallerRecords {

	public static class PersonDTO {
		@SerializedName("id") private Integer id;
		@SerializedName("person-name") private String name;
		@ProgressColumn(name = "balance") private BigDecimal balance;
		@SerializedName("active") private Boolean active;
		@SerializedName("birth") private Date birth;
		/**
		 * Although it has a serialized name, the tests expect this field to be skipped both ways:
		 * it stays null after parsing, and it is absent from written records.
		 */
		@ProgressIgnore @SerializedName("note") private String note;

		public Integer getId() { return id; }
		public void setId(Integer id) { this.id = id; }
		public String getName() { return name; }
		public void setName(String name) { this.name = name; }
		public BigDecimal getBalance() { return balance; }
		public void setBalance(BigDecimal balance) { this.balance = balance; }
		public Boolean getActive() { return active; }
		public void setActive(Boolean active) { this.active = active; }
		public Date getBirth() { return birth; }
		public void setBirth(Date birth) { this.birth = birth; }
		public String getNote() { return note; }
		public void setNote(String note) { this.note = note; }
	}

	/**
	 * The tempTableName matches the reply entry "ttOrder". Records with equal order-id merge into
	 * one OrderDTO only when they are adjacent: order-ids 1,1,2,1 give three orders.
	 */
	@ProgressInformation(tempTableName = "ttOrder", groupKeys = {"order-id"})
	public static class OrderDTO {
		@SerializedName("order-id") private Integer orderId;
		// Each merged record adds one ItemDTO, built from that record's "item" key.
		@ProgressFieldInfo(parseChildObject = true) private List<ItemDTO> items;
		// A single child: when records merge, the tests expect the later record's plan to remain
		// (p2, not p1).
		@ProgressFieldInfo(parseChildObject = true) private PlanDTO plan;

		public Integer getOrderId() { return orderId; }
		public void setOrderId(Integer orderId) { this.orderId = orderId; }
		public List<ItemDTO> getItems() { return items; }
		public void setItems(List<ItemDTO> items) { this.items = items; }
		public PlanDTO getPlan() { return plan; }
		public void setPlan(PlanDTO plan) { this.plan = plan; }
	}

	public static class PlanDTO {
		@SerializedName("plan") private String plan;

		public String getPlan() { return plan; }
		public void setPlan(String plan) { this.plan = plan; }
	}

	public static class ItemDTO {
		@SerializedName("item") private String item;

		public String getItem() { return item; }
		public void setItem(String item) { this.item = item; }
	}

	/**
	 * standardConversion lets unannotated fields map to hyphenated column names: firstName is read
	 * from "first-name".
	 */
	@ProgressInformation(standardConversion = true)
	public static class PatientRecordDAO {
		private String firstName;
		@ProgressColumn(name = "cpf") private String document;

		public String getFirstName() { return firstName; }
		public void setFirstName(String firstName) { this.firstName = firstName; }
		public String getDocument() { return document; }
		public void setDocument(String document) { this.document = document; }
	}

	/** Read from HTML-form JSON: fullName and age have no field, so their setters are called. */
	public static class PatientDTO {
		/**
		 * Package-private with no getters, so the test asserts on these fields directly.
		 */
		String name;
		Integer years;
		Date admission;
		VisitStatus status;
		AddressDTO address;
		List<AddressDTO> addresses;
		/**
		 * A map of lists, so conversion has to reach the PhoneDTO element type inside two generic
		 * levels.
		 */
		Map<String, List<PhoneDTO>> phones;
		String label;

		/**
		 * The JSON key is "fullName", which matches no field, so only this setter can store it
		 * into name.
		 */
		public void setFullName(String fullName) { this.name = fullName; }
		public void setAge(Integer age) { this.years = age; }
		/**
		 * The test expects this to run after the other values are set. It throws
		 * NullPointerException if addresses was never filled.
		 */
		public void afterJsonDeserialize() { label = name + " (" + addresses.size() + ")"; }
	}

	public static class AddressDTO {
		String city;

		/**
		 * The key "town" reaches city only through this setter.
		 */
		public void setTown(String town) { this.city = town; }
	}

	public static class PhoneDTO {
		String number;

		public void setDigits(String digits) { this.number = digits; }
	}

	/**
	 * The JSON text "CLOSED" converts to the constant of the same name.
	 */
	public enum VisitStatus { OPEN, CLOSED }

	public static class ReportDTO {
		/**
		 * For a List, the tests expect the reported property type to be the element type,
		 * java.lang.String, and the getter to be getNames.
		 */
		@ItextData private List<String> names;
		/**
		 * The width is text; the tests expect it read as the float 2.5.
		 */
		@ItextLayoutInformation(columnName = "Name", columnWidth = "2.5", titleColumnAlignment = 1) private String name;
		/**
		 * Declared before "First" on purpose: the tests expect the custom layout list sorted by
		 * columnOrder (1, then 2), not by declaration order.
		 */
		@ItextCustomLayoutInformation(columnName = "Second", columnWidth = "1", columnOrder = 2) private String second;
		@ItextCustomLayoutInformation(columnName = "First", columnWidth = "1", columnOrder = 1) private String first;

		public List<String> getNames() { return names; }
		public String getName() { return name; }
		public String getSecond() { return second; }
		public String getFirst() { return first; }
	}

	public static class VisitDTO {
		/**
		 * 86400000 ms is one day after the epoch. Both date kinds hold the same instant, so their
		 * serialized text can be compared.
		 */
		private Date seen = new Date(86400000L);
		private java.sql.Date day = new java.sql.Date(86400000L);

		/**
		 * The serializer sits on the getters, which Jackson uses to find these private fields.
		 */
		@JsonSerialize(using = CustomJsonDateSerializer.class)
		public Date getSeen() { return seen; }
		@JsonSerialize(using = CustomJsonDateSerializer.class)
		public java.sql.Date getDay() { return day; }
	}

	/**
	 * The domain "billet" is copied into every element produced from this class.
	 */
	@LayoutConfiguratorElementDomain(domain = "billet")
	public static class BilletDTO {
		/**
		 * progressField comes from the serialized name "due-date", dataType from the simple class
		 * name "Date", and the description from the annotation.
		 */
		@LayoutConfiguratorElement(fieldDescription = "Due date") @SerializedName("due-date") private Date dueDate;
		@LayoutConfiguratorElement(fieldDescription = "Amount") @SerializedName("amount") private BigDecimal amount;
		@SerializedName("internal") private String internal;
	}

	/**
	 * Instances are filled through the setters only; the test then reads the package-private
	 * fields.
	 */
	public static class LayoutElementDTO {
		String domain;
		String progressField;
		String dataType;
		String variableDescription;

		public void setDomain(String domain) { this.domain = domain; }
		public void setProgressField(String progressField) { this.progressField = progressField; }
		public void setDataType(String dataType) { this.dataType = dataType; }
		public void setVariableDescription(String variableDescription) { this.variableDescription = variableDescription; }
	}
}
