/*
 * Another final class with no fields, methods or data.
 */
package com.client.common.databean;

public final class EmptyDataBean {
}
