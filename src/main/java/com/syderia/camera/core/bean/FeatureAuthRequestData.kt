/*
 * Request body for ConfigApi.featureAuth. All three fields are nullable and default to null.
 */
package com.syderia.camera.core.bean

import com.lib.base.annotation.NotProguard

@NotProguard
data class FeatureAuthRequestData(var type: String? = null,
                                  var statisticsType: String? = null,
                                  var fromSType: String? = null)
