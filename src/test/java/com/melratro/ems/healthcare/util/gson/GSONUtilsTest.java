/*
 * Round-trip tests of GSONUtils against the CallerRecords classes. Each test builds its input by
 * hand, calls one GSONUtils method, and checks the result value by value. The inputs are Progress
 * JSON replies, parameter lists to serialize, XML temp tables, HTML-form JSON and annotated report
 * classes. The reply helper builds the reply shape the parsers expect: an array of {name, value}
 * entries.
 */
package com.melratro.ems.healthcare.util.gson;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.StringReader;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.ObjectMapper;
import org.jdom2.Element;
import org.jdom2.input.SAXBuilder;
import org.junit.jupiter.api.Test;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melratro.ems.healthcare.util.gson.CallerRecords.BilletDTO;
import com.melratro.ems.healthcare.util.gson.CallerRecords.LayoutElementDTO;
import com.melratro.ems.healthcare.util.gson.CallerRecords.OrderDTO;
import com.melratro.ems.healthcare.util.gson.CallerRecords.PatientDTO;
import com.melratro.ems.healthcare.util.gson.CallerRecords.PatientRecordDAO;
import com.melratro.ems.healthcare.util.gson.CallerRecords.PersonDTO;
import com.melratro.ems.healthcare.util.gson.CallerRecords.ReportDTO;
import com.melratro.ems.healthcare.util.gson.CallerRecords.VisitDTO;
import com.melratro.ems.healthcare.util.gson.CallerRecords.VisitStatus;
import com.melratro.ems.healthcare.util.gson.dto.ClassPropertyGSON;
import com.melratro.ems.healthcare.util.gson.dto.ParametersGSON;

public class GSONUtilsTest {

	/** A Progress reply with one entry whose value holds the records; ' stands for " in them. */
	private static String reply(String name, String records) {
		JsonObject entry = new JsonObject();
		entry.addProperty("name", name);
		// The entry's value is a JSON string containing {"records": [...]}, not a nested object,
		// so the records are parsed from text inside text.
		entry.addProperty("value", "{\"records\":" + records.replace('\'', '"') + "}");
		JsonArray reply = new JsonArray();
		reply.add(entry);
		return reply.toString();
	}

	private static String format(String pattern, Date date) {
		// Returns null for a null date, so a missing birth can be checked without throwing. The
		// default time zone is used, as in the SimpleDateFormat calls that build input dates.
		return date == null ? null : new SimpleDateFormat(pattern).format(date);
	}

	@Test
	public void parseJsonToTempTableMergesAdjacentGroupKeysIntoChildren() throws Exception {
		// Order-ids 1,1,2,1: the first two rows merge (items a, b), 2 stands alone (c), and the
		// final 1 starts a new order (d), so there are three orders.
		String json = reply("ttOrder", "[{'order-id':1,'item':'a','plan':'p1'},{'order-id':1,'item':'b','plan':'p2'},"
				+ "{'order-id':2,'item':'c','plan':'p3'},{'order-id':1,'item':'d','plan':'p4'}]");

		List<OrderDTO> orders = new GSONUtils<OrderDTO>().parseJsonToTempTable(json, OrderDTO.class);

		assertEquals(3, orders.size());
		assertEquals(1, orders.get(0).getOrderId());
		assertEquals("a", orders.get(0).getItems().get(0).getItem());
		assertEquals("b", orders.get(0).getItems().get(1).getItem());
		assertEquals("p2", orders.get(0).getPlan().getPlan());
		assertEquals(2, orders.get(1).getOrderId());
		assertEquals(1, orders.get(1).getItems().size());
		assertEquals("d", orders.get(2).getItems().get(0).getItem());
	}

	@Test
	public void parseJsonToTempTableConvertsByProgressType() throws Exception {
		// The rows cover formatted numbers ("1,234.56"), Progress date-time text with a four-digit
		// fraction, nulls, the unknown value "?" and a plain ISO date.
		String json = reply("tmpPerson", "[{'id':1,'person-name':'Ana','balance':'1,234.56','active':true,"
				+ "'birth':'25/12/2020 10:30:00:0000','note':'kept out'},"
				+ "{'id':null,'person-name':null,'balance':null,'active':null,'birth':'?'},"
				+ "{'id':3,'person-name':'Bia','balance':2,'active':false,'birth':'2021-01-31'}]");

		List<PersonDTO> people = new GSONUtils<PersonDTO>().parseJsonToTempTable(json, PersonDTO.class);

		assertEquals(3, people.size());
		assertEquals("Ana", people.get(0).getName());
		assertEquals(new BigDecimal("1234.56"), people.get(0).getBalance());
		assertTrue(people.get(0).getActive());
		assertEquals("2020-12-25 10:30", format("yyyy-MM-dd HH:mm", people.get(0).getBirth()));
		assertNull(people.get(0).getNote());
		// Nulls become type defaults: 0, "", zero BigDecimal and false. A birth of "?" becomes
		// null instead.
		assertEquals(0, people.get(1).getId());
		assertEquals("", people.get(1).getName());
		assertEquals(0, people.get(1).getBalance().signum());
		assertFalse(people.get(1).getActive());
		assertNull(people.get(1).getBirth());
		assertEquals("2021-01-31", format("yyyy-MM-dd", people.get(2).getBirth()));
		// When no entry matches the class's table name, the result is null, not an empty list; the
		// XML reader returns an empty list.
		assertNull(new GSONUtils<PersonDTO>().parseJsonToTempTable(reply("tmpOther", "[]"), PersonDTO.class));
	}

	@Test
	public void parseJsonToTempTableNamesColumnsByStandardConversion() throws Exception {
		// "first-name" exercises the standard conversion; "cpf" exercises the explicit column.
		String json = reply("tmpPatientRecord", "[{'first-name':'Caio','cpf':'123'}]");

		PatientRecordDAO patient = new GSONUtils<PatientRecordDAO>().parseJsonToTempTable(json, PatientRecordDAO.class).get(0);

		assertEquals("Caio", patient.getFirstName());
		assertEquals("123", patient.getDocument());
	}

	@Test
	public void parseJsonToVariableReadsOneOutputParameter() {
		String json = "[{\"name\":\"pMessage\",\"value\":\"OK\"}]";

		assertEquals("OK", new GSONUtils<String>().parseJsonToVariable(json, "pMessage"));
		// A name with no matching entry gives null.
		assertNull(new GSONUtils<String>().parseJsonToVariable(json, "pOther"));
	}

	@Test
	public void convertToJsonBuildsTempTableAndScalarParameters() throws Exception {
		// Only id, birth and note are set, to show which defaults are written for the null fields.
		PersonDTO person = new PersonDTO();
		person.setId(5);
		person.setBirth(new SimpleDateFormat("dd/MM/yyyy HH:mm").parse("25/12/2020 10:30"));
		person.setNote("kept out");
		OrderDTO order = new OrderDTO();
		order.setOrderId(9);

		String json = new GSONUtils<PersonDTO>().convertToJson(Arrays.asList(
				new ParametersGSON("ttPerson", "input", "temptable", PersonDTO.class, Arrays.asList(person)),
				new ParametersGSON("pCode", "input", "character", String.class, Arrays.asList("X1")),
				new ParametersGSON("ttOrder", "input", "temptable", OrderDTO.class, Arrays.asList(order))));

		JsonArray parameters = JsonParser.parseString(json).getAsJsonArray();
		JsonObject tempTable = parameters.get(0).getAsJsonObject();
		// The entry name comes from the record class (tmpPerson), not from the parameter name
		// ttPerson.
		assertEquals("tmpPerson", tempTable.get("name").getAsString());
		assertEquals("input", tempTable.get("parameterType").getAsString());
		assertEquals("temptable", tempTable.get("dataType").getAsString());
		// Five fields, not six, because the @ProgressIgnore note is left out.
		assertEquals(5, tempTable.get("fields").getAsJsonArray().size());
		// Index 1 is the second declared field. Its name and label are both the serialized name,
		// and its type is the Progress type "character".
		JsonObject field = tempTable.get("fields").getAsJsonArray().get(1).getAsJsonObject();
		assertEquals("person-name", field.get("name").getAsString());
		assertEquals("person-name", field.get("label").getAsString());
		assertEquals("character", field.get("type").getAsString());
		JsonObject record = tempTable.get("records").getAsJsonArray().get(0).getAsJsonObject();
		assertEquals(5, record.get("id").getAsInt());
		// Null values are written as defaults: "", 0 and false.
		assertEquals("", record.get("person-name").getAsString());
		assertEquals(0, record.get("balance").getAsInt());
		assertFalse(record.get("active").getAsBoolean());
		// Dates are written in the same dd/MM/yyyy HH:mm:ss:SSSS form that the reply parser reads.
		assertEquals("25/12/2020 10:30:00:0000", record.get("birth").getAsString());
		assertFalse(record.has("note"));
		JsonObject scalar = parameters.get(1).getAsJsonObject();
		assertEquals("pCode", scalar.get("name").getAsString());
		assertEquals("character", scalar.get("dataType").getAsString());
		assertEquals("X1", scalar.get("value").getAsString());
		// A scalar carries only value, and its null fields and records are omitted from the JSON.
		assertFalse(scalar.has("records"));
		JsonObject orderRecord = parameters.get(2).getAsJsonObject().get("records").getAsJsonArray().get(0).getAsJsonObject();
		assertEquals(9, orderRecord.get("order-id").getAsInt());
		// The child lists and objects of OrderDTO are not written into its record.
		assertFalse(orderRecord.has("item"));
	}

	@Test
	public void parseXMLToTempTableReadsTheNamedTempTable() throws Exception {
		// The sibling tmpOther is passed over, and the unknown tag "extra" is ignored.
		String xml = "<root><tmpOther/><tmpPerson><register><id>7</id><person-name>Ana</person-name>"
				+ "<balance>10.5</balance><active>true</active><birth>2020-12-25</birth><extra>x</extra>"
				+ "</register></tmpPerson></root>";

		List<PersonDTO> people = new GSONUtils<PersonDTO>().parseXMLToTempTable(xml, PersonDTO.class);

		assertEquals(1, people.size());
		assertEquals(7, people.get(0).getId());
		assertEquals("Ana", people.get(0).getName());
		assertEquals(new BigDecimal("10.5"), people.get(0).getBalance());
		assertTrue(people.get(0).getActive());
		assertEquals("2020-12-25", format("yyyy-MM-dd", people.get(0).getBirth()));
		assertTrue(new GSONUtils<PersonDTO>().parseXMLToTempTable("<root><tmpOther/></root>", PersonDTO.class).isEmpty());
	}

	@Test
	public void generateReturnXMLWritesOneRegisterPerRecord() throws Exception {
		PersonDTO person = new PersonDTO();
		person.setId(3);
		person.setName("Ana");
		person.setBirth(new SimpleDateFormat("yyyy-MM-dd").parse("2020-12-25"));
		OrderDTO order = new OrderDTO();
		order.setOrderId(9);

		String xml = new GSONUtils<PersonDTO>().generateReturnXML(
				new ParametersGSON("ttPerson", "output", "temptable", PersonDTO.class, Arrays.asList(person)),
				new ParametersGSON("ttOrder", "output", "temptable", OrderDTO.class, Arrays.asList(order)));

		Element root = new SAXBuilder().build(new StringReader(xml)).getRootElement();
		// All parameters go under one root element named "retorno".
		assertEquals("retorno", root.getName());
		Element register = root.getChild("tmpPerson").getChild("register");
		assertEquals("3", register.getChildText("id"));
		// The writer uses the Java field name "name", while the reader matched the tag
		// "person-name".
		assertEquals("Ana", register.getChildText("name"));
		// A null BigDecimal is written as "0", and dates as dd/MM/yyyy only.
		assertEquals("0", register.getChildText("balance"));
		assertEquals("false", register.getChildText("active"));
		assertEquals("25/12/2020", register.getChildText("birth"));
		assertNull(register.getChild("note"));
		// The temp table is named from @ProgressInformation, but the tag is the field name
		// orderId, not its serialized name.
		assertEquals("9", root.getChild("ttOrder").getChild("register").getChildText("orderId"));
		assertNull(root.getChild("ttOrder").getChild("register").getChild("item"));
	}

	@Test
	public void fromHtmlJsonCallsSettersHooksAndNestedConversions() {
		String patientJson = "{\"fullName\":\"Ana\",\"age\":40,\"admission\":0,\"status\":\"CLOSED\",\"address\":{\"town\":\"Recife\"},"
				+ "\"addresses\":[{\"town\":\"Natal\"},{\"town\":\"Olinda\"}],\"phones\":{\"home\":[{\"digits\":\"5581\"}]}}";

		PatientDTO patient = (PatientDTO) new GSONUtils<PatientDTO>().fromHtmlJson(patientJson, PatientDTO.class);
		List<PatientDTO> patients = (List<PatientDTO>) new GSONUtils<PatientDTO>()
				.fromHtmlJson("[[" + patientJson + "]," + patientJson + "]", PatientDTO.class);

		assertEquals("Ana", patient.name);
		assertEquals(40, patient.years);
		assertEquals(VisitStatus.CLOSED, patient.status);
		assertEquals("5581", patient.phones.get("home").get(0).number);
		// A number for a Date is read as epoch milliseconds.
		assertEquals(0L, patient.admission.getTime());
		assertEquals("Recife", patient.address.city);
		assertEquals("Olinda", patient.addresses.get(1).city);
		// "Ana (2)" shows that the hook ran after both addresses were read.
		assertEquals("Ana (2)", patient.label);
		assertEquals(2, patients.size());
		assertEquals("Ana (2)", patients.get(0).label);
	}

	@Test
	public void itextClassPropertiesListReportColumnsInColumnOrder() throws Exception {
		GSONUtils<ReportDTO> gsonUtils = new GSONUtils<ReportDTO>();

		List<ClassPropertyGSON> data = gsonUtils.getItextClassProperties(ReportDTO.class);
		List<ClassPropertyGSON> layout = gsonUtils.getItextLayoutInformationClassProperties(ReportDTO.class);
		List<ClassPropertyGSON> custom = gsonUtils.getItextCustomLayoutInformationClassProperties(ReportDTO.class);

		assertEquals(1, data.size());
		assertEquals("getNames", data.get(0).getGetMethodName());
		assertEquals("java.lang.String", data.get(0).getPropertyType());
		assertEquals(1, layout.size());
		assertEquals("Name", layout.get(0).getItextProperty().getColumnName());
		// The annotation text "2.5" is parsed to a float.
		assertEquals(2.5f, layout.get(0).getItextProperty().getColumnWidth());
		assertEquals(1, layout.get(0).getItextProperty().getTitleColumnAlignment());
		// The contracting-party flag defaults to false when the annotation does not set it.
		assertFalse(layout.get(0).getItextProperty().getIsContractingPartyField());
		// Sorted by columnOrder, so First (1) precedes Second (2) despite the declaration order.
		assertEquals("First", custom.get(0).getItextProperty().getColumnName());
		assertEquals("Second", custom.get(1).getItextProperty().getColumnName());
		assertEquals(2, custom.get(1).getItextProperty().getColumnOrder());
	}

	@Test
	public void getLayoutConfiguratorClassPropertiesListsMarkedFields() throws Exception {
		List<LayoutElementDTO> elements = new GSONUtils<LayoutElementDTO>()
				.getLayoutConfiguratorClassProperties(BilletDTO.class, LayoutElementDTO.class);

		assertEquals(2, elements.size());
		assertEquals("billet", elements.get(0).domain);
		assertEquals("due-date", elements.get(0).progressField);
		assertEquals("Date", elements.get(0).dataType);
		assertEquals("Due date", elements.get(0).variableDescription);
		assertEquals("billet", elements.get(1).domain);
		assertEquals("amount", elements.get(1).progressField);
		assertEquals("BigDecimal", elements.get(1).dataType);
		assertEquals("Amount", elements.get(1).variableDescription);
	}

	@Test
	public void customJsonDateSerializerWritesBothDateKindsAsDateText() throws Exception {
		// The value is serialized and then read back as a tree, so the assertions see the exact
		// text written.
		JsonNode visit = new ObjectMapper().readTree(new ObjectMapper().writeValueAsString(new VisitDTO()));

		assertEquals(new Date(86400000L).toString(), visit.get("seen").getTextValue());
		// The java.sql.Date is also written in java.util.Date.toString form, not in its own
		// yyyy-MM-dd form.
		assertEquals(new Date(86400000L).toString(), visit.get("day").getTextValue());
	}
}
