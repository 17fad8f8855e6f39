/*
 * Jackson serializer that writes every Date as the text of java.util.Date.toString(), so
 * java.sql.Date values come out in the same long format as plain dates.
 */
package com.melratro.ems.healthcare.util.gson;

import java.io.IOException;
import java.util.Date;

import org.codehaus.jackson.JsonGenerator;
import org.codehaus.jackson.JsonProcessingException;
import org.codehaus.jackson.map.JsonSerializer;
import org.codehaus.jackson.map.SerializerProvider;

public class CustomJsonDateSerializer extends JsonSerializer<Date> {
    public void serialize(Date date, JsonGenerator gen,
            SerializerProvider provider) throws IOException,
            JsonProcessingException {

    	// A java.sql.Date is copied at the same millisecond first, because its own toString prints
    	// only yyyy-mm-dd.
    	if (date instanceof java.sql.Date){
    		gen.writeString((new Date(date.getTime())).toString());
    	}
    	else{
    		gen.writeString(date.toString());
    	}
    }
}
