/*
 * Mutable version config; the text fields start null and force starts false.
 */
package com.client.common.databean

class VersionCfgBean {
  var downloadUrl: String? = null
  var version: String? = null
  var description: String? = null
  var force = false;
}
