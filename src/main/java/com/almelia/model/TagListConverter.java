/*
 * Stores a list of Tag as one JSON string through LoganSquare and parses it back. Any serialise or
 * parse failure is turned into null.
 */
package com.almelia.model;

import com.bluelinelabs.logansquare.JsonMapper;
import com.bluelinelabs.logansquare.LoganSquare;

import io.objectbox.converter.PropertyConverter;

import java.util.List;

public class TagListConverter implements PropertyConverter<List<Tag>, String> {
    private static final JsonMapper<Tag> mapper = LoganSquare.mapperFor(Tag.class);

    @Override
    public String convertToDatabaseValue(List<Tag> entityProperty) {
        // An empty list is written as null, so it reads back as null rather than as an empty list.
        if (entityProperty == null || entityProperty.isEmpty()) return null;
        try {
            return mapper.serialize(entityProperty);
        } catch (Throwable e) {
            // serialization failure is stored as null
        }
        return null;
    }

    @Override
    public List<Tag> convertToEntityProperty(String databaseValue) {
        if (databaseValue == null) return null;
        try {
            return mapper.parseList(databaseValue);
        } catch (Throwable e) {
            // unparseable value is read as null
        }
        return null;
    }
}
