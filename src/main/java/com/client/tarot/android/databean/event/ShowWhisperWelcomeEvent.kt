/*
 * Event class with no fields, so only its type carries meaning.
 */
package com.client.tarot.android.databean.event

class ShowWhisperWelcomeEvent
