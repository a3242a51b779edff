/*
 * Holds one card note; only note and position can change after construction.
 */
package com.client.common.databean

data class UserCardNoteBean constructor(
  val deleted: Boolean?,
  val id: Long?,
  val updateTime: Long?,
  var note: String?,
  var position: Int?
  )
