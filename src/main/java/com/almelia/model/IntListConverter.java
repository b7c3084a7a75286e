/*
 * Stores a List<Integer> property as one JSON text column through a LoganSquare mapper and reads
 * it back. Null, empty or unconvertible values become null, so an empty list comes back as null.
 */
package com.almelia.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import io.objectbox.converter.PropertyConverter;

import java.util.List;

public class IntListConverter implements PropertyConverter<List<Integer>, String> {

    private static final JsonMapper<Integer> mapper;

    static{
        mapper = LoganSquare.mapperFor(Integer.class);
    }

    @Override
    public List<Integer> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) return null;

        try {
            return mapper.parseList(databaseValue);
        } catch (Throwable e){
            // Any failure, such as malformed JSON, yields null instead of an exception.
            return null;
        }
    }

    @Override
    public String convertToDatabaseValue(List<Integer> entityProperty) {
        if (entityProperty == null || entityProperty.isEmpty()){
            return null;
        }
        try {
            return mapper.serialize(entityProperty);
        } catch (Throwable throwable) {
            return null;
        }
    }

}
