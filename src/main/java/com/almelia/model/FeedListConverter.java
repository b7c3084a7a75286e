/*
 * Stores a List<FeedBack> property as one JSON string through a LoganSquare mapper and parses it
 * back when read. Null, empty and unconvertible values all end up as null, so an empty list is
 * read back as null rather than as an empty list.
 */
package com.almelia.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import io.objectbox.converter.PropertyConverter;

import java.util.List;

public class FeedListConverter implements PropertyConverter<List<FeedBack>, String> {

    /**
     * Built once and shared, since mapperFor looks the mapper up by class.
     */
    private static final JsonMapper<FeedBack> mapper = LoganSquare.mapperFor(FeedBack.class);

    @Override
    public List<FeedBack> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) {
            return null;
        }
        try {
            // Malformed JSON is caught below and yields null instead of failing the read.
            return mapper.parseList(databaseValue);
        } catch (Throwable throwable) {
            return null;
        }
    }

    @Override
    public String convertToDatabaseValue(List<FeedBack> entityProperty) {
        // Example: an empty list stores null, and that null reads back as a null list.
        if (entityProperty == null || entityProperty.isEmpty()) {
            return null;
        }
        try {
            return mapper.serialize(entityProperty);
        } catch (Throwable throwable) {
            return null;
        }
    }
}
