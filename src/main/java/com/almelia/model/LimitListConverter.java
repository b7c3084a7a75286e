/*
 * Keeps a List<Limit> property as JSON text using a LoganSquare mapper built once for Limit. A
 * null or empty list is saved as null, so an empty list reads back as null.
 */
package com.almelia.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import io.objectbox.converter.PropertyConverter;

import java.util.List;

public class LimitListConverter implements PropertyConverter<List<Limit>, String> {

    private static final JsonMapper<Limit> mapper;

    static{
        mapper = LoganSquare.mapperFor(Limit.class);
    }

    @Override
    public List<Limit> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) return null;

        try {
            return mapper.parseList(databaseValue);
        } catch (Throwable e){
            // Every parse failure is swallowed and turned into null, so callers never see an
            // exception here.
            return null;
        }
    }

    @Override
    public String convertToDatabaseValue(List<Limit> entityProperty) {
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
