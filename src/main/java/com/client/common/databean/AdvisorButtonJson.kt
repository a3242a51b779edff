/*
 * Mutable button text and link pair, both null until assigned.
 */
package com.client.common.databean

class AdvisorButtonJson {
    /**
     * 按钮文案
     */
    var button: String? = null

    /**
     * 点击跳转的地址
     */
    var link: String? = null
}
