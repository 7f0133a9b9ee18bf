/*
 * Rounds Double values to at most two decimal places when they are written to or read from JSON.
 * The serializer formats with pattern "0.##" and writes the text as a number, and the deserializer
 * parses the text, formats it with "#.##" and parses it again. Both use Locale.ROOT symbols, so
 * the decimal separator is always '.', whatever the default locale.
 */
package com.g1.component.datasight.matcher.json;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class DoubleAdapter {
    public static class DoubleSerializer extends JsonSerializer<Double> {
        @Override
        public void serialize(Double aDouble, JsonGenerator jsonGenerator, SerializerProvider serializerProvider) throws IOException {
            if (aDouble != null) {
                // "0.##" keeps at least one integer digit and drops trailing zeros: 3.14159
                // becomes "3.14", 2.0 becomes "2" and 0.5 becomes "0.5".
                DecimalFormat df = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
                jsonGenerator.writeNumber(df.format(aDouble));
            }
        }
    }

    public static class DoubleDeserializer extends JsonDeserializer<Double> {

        @Override
        public Double deserialize(JsonParser jsonParser, DeserializationContext deserializationContext) throws IOException, JsonProcessingException {
            Double value  = Double.parseDouble(jsonParser.getText());
            // "#.##" may drop the leading zero, so 0.5 formats as ".5", which Double.parseDouble
            // still accepts.
            DecimalFormat df = new DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ROOT));
            return Double.parseDouble(df.format(value));
        }
    }
}
