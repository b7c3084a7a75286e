/*
 * Converts a List<NameStat> property to and from a JSON string with a LoganSquare mapper. Null and
 * empty lists are written as null, and any conversion error in either direction also yields null.
 */
package com.almelia.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import io.objectbox.converter.PropertyConverter;

import java.util.List;

public class NameStatListConverter implements PropertyConverter<List<NameStat>, String> {

    private static final JsonMapper<NameStat> mapper;

    static{
        mapper = LoganSquare.mapperFor(NameStat.class);
    }

    @Override
    public List<NameStat> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) return null;

        try {
            return mapper.parseList(databaseValue);
        } catch (Throwable e){
            // Catching Throwable means even unexpected errors during parsing are mapped to a null
            // list.
            return null;
        }
    }

    @Override
    public String convertToDatabaseValue(List<NameStat> entityProperty) {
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
