/*
 * Read-only nullable price text, cheap flag and order id, fixed at construction.
 */
package com.client.common.databean

class OutWebPayBean(val price: String?, val isCheap: Boolean?, val orderId:String?)
