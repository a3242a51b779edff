/*
 * Final class with no fields or methods, so its instances carry no data.
 */
package com.client.common.databean;

public final class EmptyBean {
}
