/*
 * An ObjectBox entity for a stored record with a phone, date, duration, file name, direction and
 * label. Outside the class these properties are read-only.
 */
package com.almelia.model

import io.objectbox.annotation.Entity
import io.objectbox.annotation.Id

@Entity
public class Record
{
	// An id of 0 marks an object that has not been stored yet. ObjectBox assigns the id when the
	// object is put.
	@Id
	public var id: Long = 0
	var date : Long? = null
		private set
	var duration : Long? = null
		private set
	var fileName : String? = null
		private set
	var incoming : Boolean? = null
		private set
	var label : String? = null
		private set
	var phone : String? = null
		private set
}
