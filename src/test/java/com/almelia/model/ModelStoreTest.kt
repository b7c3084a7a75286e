/*
 * Checks the ObjectBox model in a throwaway store: each test opens a fresh store in a new temp
 * directory, and the store is deleted afterwards. Server-style JSON is parsed with LoganSquare,
 * put, and read back. Equality is judged by comparing the serialized JSON of both objects, so a
 * field the store or its converters lose shows up as a difference. The list converters are also
 * called directly to check their round trips and the cases where they return null.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.LoganSquare
import io.objectbox.BoxStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File
import java.nio.file.Files
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class ModelStoreTest {
    private lateinit var dir: File
    private lateinit var store: BoxStore

    @Before
    fun openStore() {
        dir = Files.createTempDirectory("box").toFile()
        // MyObjectBox is ObjectBox's generated builder for the model's entities. directory()
        // points the store at the temp directory, not the app's files.
        store = MyObjectBox.builder().directory(dir).build()
    }

    @After
    fun closeStore() {
        // The store is closed before deleteAllFiles, which ObjectBox refuses to run on the files
        // of a store that is still open.
        store.close()
        BoxStore.deleteAllFiles(dir)
    }

    @Test
    fun phoneDataFromServerJsonIsStoredAndReadBackEqual() {
        // unknownKey has no matching field, and parsing must skip it, nested array and all,
        // without failing.
        val json = """{"id":79001234567,"phone":"+79001234567","displayName":"Ivan","spam":true,
            "averageRate":4.5,"fullListCount":3,"unknownKey":{"x":[1,2]},
            "fullList":[{"displayName":"Ivan","cnt":5},{"displayName":"Vanya","cnt":2}],
            "tags":[{"id":7,"tag":"courier","type":1}]}"""
        val parsed = LoganSquare.parse(json, PhoneData::class.java)

        store.boxFor(PhoneData::class.java).put(parsed)
        val read = store.boxFor(PhoneData::class.java).get(79001234567L)

        // Comparing serialized forms checks every field LoganSquare writes, including the nested
        // lists, without relying on equals of PhoneData.
        assertEquals(LoganSquare.serialize(parsed), LoganSquare.serialize(read))
        assertEquals(listOf("Ivan", "Vanya"), read.fullList!!.map { it.displayName })
        assertEquals("courier", read.tags!!.single().tag)
        assertEquals(true, read.spam)
        // The expected 3 is the JSON's fullListCount, while fullList itself has only two entries.
        assertEquals(3, read.resolvedFullListCount)
    }

    @Test
    fun tariffAndRejectedCallKeepTheirFields() {
        val tariff = LoganSquare.parse("""{"id":12,"name":"year","price":99.5,"options":[1,3],
            "limits":[{"id":1,"day":10}],"prices":[{"id":2,"amount":99.5,"currency":"RUB"}],
            "expiryDate":"2099-01-01T00:00:00.000Z"}""", Tariff::class.java)
        store.boxFor(Tariff::class.java).put(tariff)
        // The id 12 from the JSON is kept as the ObjectBox id, so the row is read back by it.
        val read = store.boxFor(Tariff::class.java).get(12)
        assertEquals(LoganSquare.serialize(tariff), LoganSquare.serialize(read))
        // The four flags come from the parsed fields: this tariff must be active, have the full
        // list and extension, and not be changeable.
        assertEquals(true, read.isActive && read.isFullListAvailable && read.isExtendable && !read.isChangeable)

        // An id of 0 makes ObjectBox assign a new id on put; put returns that id and get uses it.
        val rejected = RejectedCall(0, 1000L, "+79001234567", 79001234567L, 1, 4)
        val id = store.boxFor(RejectedCall::class.java).put(rejected)
        val back = store.boxFor(RejectedCall::class.java).get(id)
        assertEquals(listOf(1000L, "+79001234567", 79001234567L, 1, 4),
            listOf(back.time, back.phone, back.phoneL, back.callType, back.rejectType))
    }

    @Test
    fun limitsWithoutIdAndWithTheSameFieldsAreOneInAHashSet() {
        val json = """{"day":10,"eventType":1,"month":2}"""
        // Neither object has an id, so a set holding one element means equals and hashCode go by
        // the remaining fields.
        assertEquals(1, hashSetOf(LoganSquare.parse(json, Limit::class.java), LoganSquare.parse(json, Limit::class.java)).size)
    }

    @Test
    fun listConvertersRoundTripAndStoreEmptyAsNull() {
        val names = listOf(NameStat().apply { displayName = "A"; cnt = 1 })
        val nameConverter = NameStatListConverter()
        val stored = nameConverter.convertToDatabaseValue(names)
        assertEquals("A", nameConverter.convertToEntityProperty(stored)!!.single().displayName)
        // An empty list is stored as null rather than as an empty array, and text that is not JSON
        // reads back as null instead of throwing.
        assertNull(nameConverter.convertToDatabaseValue(emptyList()))
        assertNull(nameConverter.convertToEntityProperty("not json"))

        val tags = TagListConverter()
        val tag = Tag().apply { id = 3; this.tag = "taxi" }
        assertEquals("taxi", tags.convertToEntityProperty(tags.convertToDatabaseValue(listOf(tag)))!!.single().tag)
        val ints = IntListConverter()
        assertEquals(listOf(1, 2), ints.convertToEntityProperty(ints.convertToDatabaseValue(listOf(1, 2))))
        val feeds = FeedListConverter()
        // Date(0) is the epoch, which gives the stamp a fixed value for the round trip.
        val feed = FeedBack().apply { rate = 5; stamp = Date(0) }
        assertEquals(5, feeds.convertToEntityProperty(feeds.convertToDatabaseValue(listOf(feed)))!!.single().rate)
    }
}
