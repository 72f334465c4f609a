/*
 * A Jackson deserializer that reads the current token as text and returns it after passing it
 * through Simple2Tradition.toTradition. For tokens that aren't strings, numbers or booleans,
 * getValueAsString yields null, and that null is what gets passed on.
 */
package com.dramedex.lib.net;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.dramedex.lib.utils.Simple2Tradition;

import java.io.IOException;

public class TranslationDeserializer extends JsonDeserializer<String> {

    @Override
    public String deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
        final String value = p.getValueAsString();
        return Simple2Tradition.toTradition(value);
    }

}
