/*
 * Describes one phone number's record as both a LoganSquare JSON object and an ObjectBox entity,
 * so the same instance can be parsed from a response and stored. Its JSON keys match the property
 * names. mergeFrom and resolvedFullListCount combine list data that one copy may lack.
 */
package com.almelia.model

import com.bluelinelabs.logansquare.annotation.JsonObject
import io.objectbox.annotation.Convert
import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id
import unnamed.IntMath

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS_AND_ACCESSORS)
@Entity
class PhoneData {
  /**
   * ObjectBox treats an id of 0 as not yet stored and assigns an id on put.
   */
  @Id
  var id: Long = 0
  var averageRate: Double? = null
  var bannedByCount: Int? = null
  var bannedByMe: Boolean? = null
  var bannedByMeReason: String? = null
  var code: Int? = null
  var data: String? = null
  var description: String? = null
  var displayName: String? = null
  var displayNameInMyContactList: String? = null
  var feed1: Int? = null
  var feed2: Int? = null
  var feed3: Int? = null
  var feed4: Int? = null
  var feed5: Int? = null
  /**
   * The list is kept in a String column, and NameStatListConverter converts it in both directions.
   */
  @Convert(converter = NameStatListConverter::class, dbType = String::class)
  var fullList: List<NameStat>? = null
  var fullListCount: Int? = null
  var infoStamp: String? = null
  @Convert(converter = FeedListConverter::class, dbType = String::class)
  var lastFeedBacks: List<FeedBack>? = null
  var spam: Boolean? = null
  @Convert(converter = TagListConverter::class, dbType = String::class)
  var tags: List<Tag>? = null
  var totalFeedbacksCount: Int? = null
  var updatedTime: Long? = null
  var userHavingContactAndBanned: Int? = null
  var userHavingContactCount: Int? = null
  var phone: String? = null
  var originalPhone: String? = null

  // Takes the full list and its count from [data] only where this instance has none.
  fun mergeFrom(data: PhoneData) {
    // This check and the count check below run independently, so the count can be taken while the
    // list is kept. The list is taken by reference, so both objects then share it: an empty
    // fullList and a three-item data.fullList leave this instance holding those three items.
    if(fullList.isNullOrEmpty() && !data.fullList.isNullOrEmpty()) {
      fullList = data.fullList
    }

    // A null count is treated as 0. With fullListCount null and data.fullListCount 4, the result
    // is 4; with data.fullListCount 0, nothing changes.
    if((fullListCount ?: 0) == 0 && (data.fullListCount ?: 0) > 0) {
      fullListCount = data.fullListCount
    }
  }

  // Combines the stored count with the size of the loaded list.
  val resolvedFullListCount: Int get() {
    // Missing values enter as 0, so no list and a null count pass (0, 0). The value is computed on
    // every read, since the getter has no backing field.
    return IntMath.resolve(fullListCount ?: 0, fullList?.size ?: 0)
  }

  override fun toString(): String {
    return "PhoneData(id=$id, phone=$phone, displayName=$displayName, infoStamp=$infoStamp)"
  }
}
