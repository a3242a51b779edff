/*
 * Event value that wraps a single contact id as a string.
 */
package com.client.common.databean

class ImUserInfoEvent(val contactId: String)
